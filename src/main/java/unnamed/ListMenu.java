package unnamed;

import javax.microedition.lcdui.*;
import java.util.*;

/**
 * A scrolling list of ListMenuItem rows. scrollOffset is the pixel shift of the first row (0 or
 * less); the area of the last paint is kept for the hit tests and for keeping the selection in
 * view.
 */
public class ListMenu {
    public Vector items = new Vector();
    public int selectedIndex;
    public int scrollOffset;
    private int top;
    private int height;
    private int pressY;
    private int pressOffset;

    public void moveUp() {
        move(-1);
    }

    public void moveDown() {
        move(1);
    }

    /** Steps to the next selectable row, wrapping at both ends. */
    private void move(int step) {
        int n = items.size();
        // At most n tries are made. With no selectable row it ends back on the starting row; with
        // no rows nothing changes.
        for (int k = 0; k < n; k++) {
            // Adding n keeps the index from going negative. For example, from 0 with step -1 and 5
            // rows it gives 4.
            selectedIndex = (selectedIndex + step + n) % n;
            if (item(selectedIndex).selectable) {
                break;
            }
        }
        int y = selectedY();
        // With no rows, h is 0 and item() is never called.
        int h = n == 0 ? 0 : item(selectedIndex).height;
        // This scrolls so the row's top sits at 0 or its bottom at the area's height. Before the
        // first paint height is 0, which skips the second case.
        if (y - h < 0) {
            scrollOffset -= y - h;
        } else if (height > 0 && y > height) {
            scrollOffset -= y - height;
        }
    }

    private ListMenuItem item(int i) {
        return (ListMenuItem) items.elementAt(i);
    }

    /** Paints the rows that show in the area from y=top, height pixels high. */
    public void paint(int top, int width, int height, Graphics g) {
        this.top = top;
        this.height = height;
        int total = 0;
        for (int i = 0; i < items.size(); i++) {
            total += item(i).height;
        }
        // This keeps the last row from floating above the bottom. For example, height 200 and
        // total 300 allows offsets down to -100; shorter lists pin to 0.
        if (scrollOffset < height - total) {
            scrollOffset = Math.min(0, height - total);
        }
        int y = top + scrollOffset;
        for (int i = 0; i < items.size(); i++) {
            if (y + item(i).height > top && y < top + height) {
                // The clip is set again for each row, because rows narrow it while they paint.
                g.setClip(0, top, width, height);
                item(i).paint(g, y, i == selectedIndex);
            }
            y += item(i).height;
        }
        if (total > height) {
            // For example, height 200, total 400 and offset -100 put the thumb at top + 50, 100 px
            // long.
            CanvasScreen.drawScrollbar(width - 10, top - scrollOffset * height / total, height * height / total);
        }
        CanvasScreen.resetClip();
    }

    /** Press: selects the row under the pointer and starts a drag. */
    public void pointerPressed(int y) {
        pressY = y;
        pressOffset = scrollOffset;
        int i = rowAt(y);
        if (i >= 0 && item(i).selectable) {
            selectedIndex = i;
        }
    }

    /** Pointer move: drags the rows; paint keeps the offset in range. */
    public void pointerReleased(int y) {
        // For example, pressed at 100 with offset -20, a move to 60 gives -60. Only the upper
        // bound 0 is enforced here.
        scrollOffset = Math.min(0, pressOffset + y - pressY);
    }

    /** Tap: true when it hits the selected row, which the caller then opens. */
    public boolean isItemHit(int y) {
        int i = rowAt(y);
        // pointerPressed has just selected the selectable row under the pointer, so a tap on that
        // same row hits.
        return i >= 0 && i == selectedIndex && item(i).selectable;
    }

    /** The bottom of the selected row relative to the list's top, with the scroll applied. */
    public int selectedY() {
        // For example, rows of 33, 33 and 50 with offset 0 and row 1 selected give 66.
        int y = scrollOffset;
        for (int i = 0; i <= selectedIndex && i < items.size(); i++) {
            y += item(i).height;
        }
        return y;
    }

    private int rowAt(int y) {
        // This uses the area of the last paint. Before any paint height is 0, so nothing hits.
        if (y < top || y >= top + height) {
            return -1;
        }
        int rowY = top + scrollOffset;
        for (int i = 0; i < items.size(); i++) {
            rowY += item(i).height;
            if (y < rowY) {
                return i;
            }
        }
        return -1;
    }
}
