package unnamed;

public class ListItem3 extends ListItem2 {
    public long progress;
    public long total;
    public boolean expanded;
}
