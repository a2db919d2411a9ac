package unnamed;

import javax.microedition.lcdui.*;

/** One picture of a WML page: its URL, and once WmlImageLoader has fetched it, the image and its height. */
public class ImageRequest {
    public String url;
    public Image image;
    /**
     * This stays 0 until the image has been fetched.
     */
    public int height;
}
