package unnamed;

import javax.microedition.lcdui.*;

public class CommandMenu {
    public static int itemHeight;
    public MenuItem[] items;
    public int selectedIndex;
    public int mode;
    public boolean visible;
    public void open() {
        
    }
    public void addItem(MenuItem item) {
        
    }
    public void paint(Graphics g) {
        
    }
    public void deactivate() {
        
    }
    public void handleKey(int key) {
        
    }
    public void pointerPressed(int x, int y) {
        
    }
    public void pointerDragged(int x, int y) {
        
    }
    public void pointerHeld(int x, int y) {
        
    }
    public void pointerClicked(int x, int y) {
        
    }
}
