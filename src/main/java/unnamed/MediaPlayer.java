package unnamed;

import javax.microedition.lcdui.*;

public class MediaPlayer {
    public static String basePath;
    public static String siteRoot;
    public static String currentUrl;
    public static String contentType;
    public boolean visible;
    public Song song;
    public void setListener(MessageAction listener) {
        
    }
    public void reset() {
        
    }
    public void prepare() {
        
    }
    public void load(String url) {
        
    }
    public void play(String url) {
        
    }
    public void paint(Graphics g, int y) {
        
    }
    public void scrollUp() {
        
    }
    public void scrollDown() {
        
    }
    public void select() {
        
    }
    public void keyUp() {
        
    }
    public void keyDown() {
        
    }
    public void keyFire() {
        
    }
    public void setContent(byte[] data) {
        
    }
    public void onContentLoaded() {
        
    }
}
