/*
 * Holds a list entry's position, selection, focus and kind, with an empty paint hook.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DrawableItem {
	
	public int x=0;
	public int y=0;

	public boolean selected=false;
	public boolean focused=false;

	public byte kind=0;
	

	public void paint(Graphics g,int a,int b){
	
	}

}
