package unnamed;

import javax.microedition.lcdui.*;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Options menu: rows of MenuItems drawn above the soft-key bar at the left, 120 pixels wide.
 * An item with children opens them as a sub-menu at its right (mode 1); any other item closes the
 * menu and runs its action. MenuItem.checked shows as a check mark.
 */
public class CommandMenu {
    public static int itemHeight = 20;
    public MenuItem[] items = new MenuItem[0];
    public int selectedIndex;
    /** 0 at the top level, 1 while the selected item's sub-menu is open. */
    public int mode;
    private int subIndex;
    public boolean visible;

    public void addItem(MenuItem item) {
        MenuItem[] old = items;
        items = new MenuItem[old.length + 1];
        System.arraycopy(old, 0, items, 0, old.length);
        items[old.length] = item;
    }

    private int topY() {
        // The rows stack up from the top of the soft-key bar, e.g. screen 320, bar 30, 5 items:
        // 320 - 30 - 100 = 190.
        return ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight() - items.length * itemHeight;
    }

    /**
     * The sub-menu starts level with the selected row but is lifted so it never runs into the bar.
     * With selectedIndex 4 and 3 children in the example above, min(270, 230) = 230.
     */
    private int subY() {
        return Math.min(topY() + selectedIndex * itemHeight, ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight() - items[selectedIndex].children.length * itemHeight);
    }

    public void paint(Graphics g) {
        if (!visible || items.length == 0) {
            return;
        }
        paintLevel(g, items, selectedIndex, 0, topY());
        if (mode == 1) {
            paintLevel(g, items[selectedIndex].children, subIndex, 120, subY());
        }
        // paintLevel leaves its own clip set, so the clip is reset for whatever paints next.
        CanvasScreen.resetClip();
    }

    private void paintLevel(Graphics g, MenuItem[] level, int selected, int x, int y) {
        g.setClip(x, y, 120, level.length * itemHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = 0; i < level.length; i++) {
            int rowY = y + i * itemHeight;
            g.drawImage(ImageAssets.menuBannerImage, x, rowY, Graphics.TOP | Graphics.LEFT);
            if (i == selected) {
                // The highlight is drawn before the icon, check mark and text, so they stay on top
                // of it.
                g.drawImage(ImageAssets.listBackgroundImage, x + 2, rowY, Graphics.TOP | Graphics.LEFT);
            }
            if (level[i].icon != null) {
                g.drawImage(level[i].icon, x + 5, rowY + 2, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(ImageAssets.backgroundColor);
            if (level[i].checked) {
                g.drawLine(x + 6, rowY + 10, x + 9, rowY + 14);
                g.drawLine(x + 9, rowY + 14, x + 16, rowY + 5);
            }
            if (level[i].children != null) {
                TextRenderer.drawText(">", x + 112, rowY + 4, Graphics.TOP | Graphics.RIGHT, g);
            }
            TextRenderer.drawText(level[i].label, x + 25, rowY + 4, Graphics.TOP | Graphics.LEFT, g);
        }
        g.setColor(0x666666);
        g.drawRect(x, y, 119, level.length * itemHeight - 1);
        // The clip is widened by 10 pixels for the edge strip at x + 120. The rotated 200×10
        // region fills 10 wide and up to 200 high, and markIcon must be at least 200×10 or
        // drawRegion throws.
        g.setClip(x, y, 130, level.length * itemHeight);
        g.drawRegion(ImageAssets.markIcon, 0, 0, 200, 10, Sprite.TRANS_ROT270, x + 120, y, Graphics.TOP | Graphics.LEFT);
    }

    public void deactivate() {
        visible = false;
        mode = 0;
    }

    /**
     * Up/down move in the open level; fire, the left soft key and right open a sub-menu or run the
     * item; the right soft key and left leave the sub-menu, and the right soft key closes the menu.
     */
    public void handleKey(int key) {
        if (items.length == 0) {
            deactivate();
            return;
        }
        // There is only one level of sub-menu: in mode 1, an item with children is run like any
        // other item.
        MenuItem[] level = mode == 0 ? items : items[selectedIndex].children;
        int n = level.length;
        switch (key) {
            case -1:
            case -2:
                // Adding n - 1 instead of subtracting 1 keeps the result from going negative, e.g.
                // up from row 0 of 4 gives row 3.
                int i = ((mode == 0 ? selectedIndex : subIndex) + (key == -1 ? n - 1 : 1)) % n;
                if (mode == 0) {
                    selectedIndex = i;
                } else {
                    subIndex = i;
                }
                break;
            case -4:
                // Right only opens a sub-menu. In a sub-menu or on a plain item it does nothing,
                // otherwise it falls through to fire.
                if (mode == 1 || items[selectedIndex].children == null) {
                    break;
                }
            case -5:
            case -6:
                MenuItem item = level[mode == 0 ? selectedIndex : subIndex];
                if (item.children != null && mode == 0) {
                    mode = 1;
                    subIndex = 0;
                } else {
                    // The menu closes before the action runs, so the action can show other screens
                    // or menus.
                    deactivate();
                    if (item.action != null) {
                        item.action.execute();
                    }
                }
                break;
            case -3:
            case -7:
                if (mode == 1) {
                    mode = 0;
                } else if (key == -7) {
                    deactivate();
                }
                break;
        }
    }

    /** The row under the pointer at the open level (1) or the top level (0), or -1. */
    private int rowAt(int x, int y, int level) {
        // The top level is at x 0 to 119 and the sub-menu at 120 to 239. E.g. y 35 with rowY 0
        // gives row 1.
        int left = level * 120;
        int rows = level == 0 ? items.length : items[selectedIndex].children.length;
        int rowY = level == 0 ? topY() : subY();
        if (x < left || x >= left + 120 || y < rowY || y >= rowY + rows * itemHeight) {
            return -1;
        }
        return (y - rowY) / itemHeight;
    }

    /** Press: selects the row under the pointer; a press on another top row leaves the sub-menu. */
    public void pointerPressed(int x, int y) {
        int row;
        if (mode == 1 && (row = rowAt(x, y, 1)) >= 0) {
            subIndex = row;
        } else if ((row = rowAt(x, y, 0)) >= 0 && (mode == 0 || row != selectedIndex)) {
            selectedIndex = row;
            mode = 0;
        }
    }

    /**
     * Release: on the selected row it opens or runs that row; outside the menu it closes the menu.
     * Releases on the soft-key bar are left to pointerHeld.
     */
    public void pointerDragged(int x, int y) {
        if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
            return;
        }
        // A release runs a row only if the press already selected it, so a press on one row and a
        // release on another does nothing.
        if (mode == 1 && rowAt(x, y, 1) >= 0) {
            if (rowAt(x, y, 1) == subIndex) {
                handleKey(-5);
            }
        } else if (rowAt(x, y, 0) >= 0) {
            if (mode == 0 && rowAt(x, y, 0) == selectedIndex) {
                handleKey(-5);
            }
        } else {
            deactivate();
        }
    }

    /** Tap: the left and right 100 pixels of the soft-key bar act as the soft keys. */
    public void pointerHeld(int x, int y) {
        if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
            // On screens under 200 pixels wide the two ranges overlap, and the left soft key wins.
            // Taps in the middle of the bar do nothing.
            if (x < 100) {
                handleKey(-6);
            } else if (x > ImageAssets.screenWidth - 100) {
                handleKey(-7);
            }
        }
    }
}
