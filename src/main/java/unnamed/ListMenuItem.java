package unnamed;

import javax.microedition.lcdui.*;

/**
 * A row of a ListMenu: its height in pixels, texts, icon and flags. Subclasses paint it; the base
 * row paints nothing.
 */
public class ListMenuItem {
    /**
     * Title and subtitle start empty rather than null; url and icon start null.
     */
    public String title = "";
    public String subtitle = "";
    public String url;
    public Image icon;
    public int height = 25;
    /** False rows are skipped by the selection. */
    public boolean selectable = true;
    /** Rows highlight their selection only while this is set. */
    public boolean focused = true;

    /**
     * The focused argument, not the field, tells a single paint call whether to highlight.
     */
    public void paint(Graphics g, int y, boolean focused) {
    }
}
