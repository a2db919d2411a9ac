package unnamed;

/** One message of ToastLayer: its wrapped lines and how many more paints it stays. */
public class Toast {
    public String[] lines;
    /**
     * Counts down by one per paint; the toast is removed once it reaches zero.
     */
    public int frames;
}
