package unnamed;

import javax.microedition.lcdui.*;

public class ImageRequest {
    public String url;
    public Image image;
    public int height;
}
