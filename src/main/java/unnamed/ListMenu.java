package unnamed;

import javax.microedition.lcdui.*;
import java.util.*;

public class ListMenu {
    public Vector items;
    public int selectedIndex;
    public int selected;
    public int lastIndex;
    public int focusIndex;
    public int topIndex;
    public int scrollOffset;
    public int offsetY;
    public int originY;
    public int scrollY;
    public int top;
    public void moveUp() {
        
    }
    public void selectPrevious() {
        
    }
    public void moveDown() {
        
    }
    public void selectNext() {
        
    }
    public void paint(int top, int width, int bottom, Graphics g) {
        
    }
    public void draw(int top, int width, int bottom, Graphics g) {
        
    }
    public void pointerPressed(int y) {
        
    }
    public void pressAt(int y) {
        
    }
    public void pointerReleased(int y) {
        
    }
    public void releaseAt(int y) {
        
    }
    public boolean clickAt(int y) {
        return false;
    }
    public boolean isItemHit(int y) {
        return false;
    }
    public boolean isItemTapped(int y) {
        return false;
    }
    public boolean isSelectedAt(int y) {
        return false;
    }
    public int selectedY() {
        return 0;
    }
    public int getSelectedY() {
        return 0;
    }
}
