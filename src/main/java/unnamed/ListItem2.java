package unnamed;

import javax.microedition.lcdui.*;

public class ListItem2 {
    public int type;
    public byte kind;
    public String text;
    public String detail;
    public String title;
    public String subtitle;
    public String url;
    public Image icon;
    public int height;
    public boolean selectable;
    public boolean enabled;
    public boolean focused;
    public void paint(Graphics g, int y, boolean focused) {
        
    }
}
