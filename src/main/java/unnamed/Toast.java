package unnamed;

public class Toast {
    public static void show(String text, int frames) {
        
    }
    public String[] lines;
    public int frames;
}
