/*
 * Plain node for menu trees: public fields hold the label, icon, action, checked state and icon
 * index. The icon comes either from a ready Image or is loaded from a path through
 * CanvasScreen.loadImage.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem {
    public String label = "";
    public Image icon = null;
    public MenuItem[] children = null;
    public Action action = null;
    public boolean checked = false;
    public int iconIndex = -1;

    /**
     * children stays null until the first add. Each later add copies into a new array one slot
     * longer, keeping insertion order, so adding n children costs O(n²) copying.
     */
    public final void addChild(MenuItem child) {
        if (this.children == null) {
            this.children = new MenuItem[1];
            this.children[0] = child;
        } else {
            MenuItem[] oldChildren = this.children;
            this.children = new MenuItem[oldChildren.length + 1];
            System.arraycopy(oldChildren, 0, this.children, 0, oldChildren.length);
            this.children[this.children.length - 1] = child;
        }
    }

    public final void setName(String name) {
        this.label = name;
    }

    public final void setAction(Action action) {
        this.action = action;
    }

    public final void setImage(Image image) {
        this.icon = image;
    }

    public final void setIconPath(String path) {
        this.icon = CanvasScreen.loadImage(path);
    }
}
