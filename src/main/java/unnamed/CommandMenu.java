package unnamed;

import javax.microedition.lcdui.*;

public class CommandMenu {
    public static int itemHeight;
    public MenuItem[] items;
    public int selectedIndex;
    public int mode;
    public boolean visible;
    public boolean open;
    public void open() {
        
    }
    public void addItem(MenuItem item) {
        
    }
    public void add(MenuItem item) {
        
    }
    public void addChild(MenuItem item) {
        
    }
    public void paint(Graphics g) {
        
    }
    public void draw(Graphics g) {
        
    }
    public void deactivate() {
        
    }
    public void handleKey(int key) {
        
    }
    public void onKey(int key) {
        
    }
    public void onEvent(int key) {
        
    }
    public void pointerPressed(int x, int y) {
        
    }
    public void onPointerPressed(int x, int y) {
        
    }
    public void press(int x, int y) {
        
    }
    public void selectAt(int x, int y) {
        
    }
    public void pointerDragged(int x, int y) {
        
    }
    public void onPointerDragged(int x, int y) {
        
    }
    public void drag(int x, int y) {
        
    }
    public void activateAt(int x, int y) {
        
    }
    public void pointerHeld(int x, int y) {
        
    }
    public void onPointerHeld(int x, int y) {
        
    }
    public void hold(int x, int y) {
        
    }
    public void tapAt(int x, int y) {
        
    }
    public void pointerClicked(int x, int y) {
        
    }
    public void clickAt(int x, int y) {
        
    }
}
