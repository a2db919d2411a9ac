package unnamed;

import javax.microedition.lcdui.*;
import java.util.*;

public class ListMenu {
    public Vector items;
    public int selectedIndex;
    public int focusIndex;
    public int topIndex;
    public int scrollOffset;
    public void moveUp() {
        
    }
    public void moveDown() {
        
    }
    public void paint(int top, int width, int bottom, Graphics g) {
        
    }
    public void pointerPressed(int y) {
        
    }
    public void pointerReleased(int y) {
        
    }
    public boolean isItemHit(int y) {
        return false;
    }
    public int selectedY() {
        return 0;
    }
}
