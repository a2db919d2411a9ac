package unnamed;

import javax.microedition.lcdui.*;

public class ImageLoader {
    public static Image load(String path) {
        return null;
    }
    public static String encode(String s) {
        return null;
    }
}
