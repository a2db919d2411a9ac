/*
 * Draws a 53-pixel folder row with an icon, a title and a subtitle. When focused, it draws a
 * highlight bar and slides an over-long title back and forth; otherwise it draws a shadow border
 * and dimmer text. The caller's clip is saved first and restored at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class FolderItem extends ListMenuItem {
	/**
	 * Marquee state kept between paints; xofs is the title's current offset in pixels.
	 */
	private int xofs=0;
	private int xdir=-1;//direction of the scroll: -1 means move left
	
	
	public FolderItem(){
		// Height 53 marks this item type.
		height=53;
	}


	public final void paint(Graphics g,int y,boolean focused){
		CanvasScreen.saveClip();
		if(focused){
			int text_width=TextRenderer.textWidth(title);
			if(text_width>ImageAssets.screenWidth-60)
				if((StorageEventListener.paintCount % 2) == 0){//scroll on every other frame
				xofs+=xdir;
				// Reverses when the left edge passes 0 or the text end comes inside the
				// screenWidth-60 area; at width 240 with a 250-pixel title, xofs runs down to -71,
				// then back up to 1.
				if(xofs>0 || text_width+xofs<ImageAssets.screenWidth-60){
					xdir=-xdir;
				}
			}
			// Highlight bar: a left cap, a mirrored cap over the last 20 pixels, and 20-pixel
			// middle tiles.
			g.drawImage(ImageAssets.scrollBarImage, 0, y-1, 0x14);
			g.drawRegion(ImageAssets.scrollBarImage, 0, 0,
					ImageAssets.scrollBarImage.getWidth(), ImageAssets.scrollBarImage.getHeight(),
					Sprite.TRANS_MIRROR, ImageAssets.screenWidth - 20, y-1, 0x14);
			for (int i = 0; i < (ImageAssets.screenWidth - 40) / 20; i++) {
				g.drawImage(ImageAssets.scrollBarEndImage, 20 + i * 20, y-1, 0x14);
			}
			if(icon!=null){
				// Falls back to the app icon when the item has none; y-50+56 places it 6 pixels
				// below the row top.
				g.drawImage(this.icon, 5,  y - 50 + 56, 0x14);
			}else
				g.drawImage(ImageAssets.appIcon, 5, y - 50 + 56, 0x14);
			// Text is clipped to the column right of the icon, so a scrolling title never covers
			// the icon.
			CanvasScreen.intersectClip(47, y, ImageAssets.screenWidth-57, 50);
			g.setColor(0xffffff);
			TextRenderer.drawText( title, 50+xofs, y - 50 + 58,0x14 , g);

			TextRenderer.drawText( subtitle, 50, y - 50 + 80, 0x14 , g);
		}else{
			if(this.icon!=null){
				g.drawImage(this.icon, 5, y - 50 + 56, 0x14);
			}else
				g.drawImage(ImageAssets.appIcon, 5, y - 50 + 56, 0x14);
			CanvasScreen.drawShadowBorder(2, y, ImageAssets.screenWidth - 4, 50);
			CanvasScreen.intersectClip(47, y, ImageAssets.screenWidth-57, 50);
			g.setColor(0xcccccc);
			TextRenderer.drawText(title, 49, y - 50 + 58,0x14 , g);

			g.setColor(0x999999);
			TextRenderer.drawText(subtitle, 49, y - 50 + 80, 0x14 , g);
		}
		CanvasScreen.restoreClip();
	}
	

}
