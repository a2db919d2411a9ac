package unnamed;

import javax.microedition.lcdui.*;

public class TextRenderer {
    public static void drawText(String s, int x, int y, int anchor, Graphics g) {
        
    }
    public static int textWidth(String s) {
        return 0;
    }
    public static String[] wrap(String s, int width) {
        return null;
    }
    public static Image scaleImage(Image img) {
        return null;
    }
}
