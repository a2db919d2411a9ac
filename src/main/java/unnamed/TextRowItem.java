/*
 * Draws a 25-pixel list row showing the title, or "title - subtitle" when the subtitle is not
 * blank, with an optional icon. The highlighted look is used only when the caller passes focused
 * and the item's own focused flag is also set; it draws a bar and slides over-long text back and
 * forth. Otherwise a background strip and gray text are drawn. The caller's clip is saved first
 * and restored at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class TextRowItem extends ListMenuItem {


	private int xofs=0;
	private int xdir=-1;//direction of the scroll: -1 means move left



	
	public TextRowItem(){
		height=25;
		}

	/**
	 * The subtitle must not be null, because paint calls trim on it.
	 */
	public TextRowItem(String name,String description){
		title=name;
		subtitle=description;
		height=25;
		}




	public final void paint(Graphics g,int y,boolean focused){
		CanvasScreen.saveClip();
		if(focused && this.focused){
			int text_width;
			if(subtitle.trim().length()>0)
			text_width=TextRenderer.textWidth(title+" - "+subtitle);
			else{
			text_width=TextRenderer.textWidth(title);
		}
				// Scrolling starts once the text is over 200 pixels, but it bounces against
				// screenWidth-40: xofs moves one pixel every other frame and reverses when it
				// rises above 0 or the text end comes inside that width.
				if(text_width>200)
				if((StorageEventListener.paintCount % 2) == 0){//scroll on every other frame
					xofs+=xdir;
					if(xofs>0 || text_width+xofs<ImageAssets.screenWidth-40){
						xdir=-xdir;
					}
				}
			
			// The bar area is 32 pixels tall, starting 3 pixels above the row, so it extends past
			// the 25-pixel row.
			CanvasScreen.intersectClip(0, y-3, ImageAssets.screenWidth, 32);
			g.drawImage(ImageAssets.sliderImage, 0, y-3-1, 0x14);
			g.drawRegion(ImageAssets.sliderImage, 0, 0,
					ImageAssets.sliderImage.getWidth(), ImageAssets.sliderImage.getHeight(),
					Sprite.TRANS_MIRROR, ImageAssets.screenWidth - 20, y-3-1, 0x14);
			for (int i = 0; i < (ImageAssets.screenWidth - 40) / 20; i++) {
				g.drawImage(ImageAssets.sliderFillImage, 20 + i * 20, y-3-1, 0x14);
			}
			if(this.icon!=null){
				g.drawImage(this.icon, 5, y+5, 0x14);
			}
			// The text column starts at 25 with an icon and at 10 without; focused text is drawn
			// one pixel further right than unfocused text.
			if(this.icon!=null){
			CanvasScreen.intersectClip(25, y, ImageAssets.screenWidth-35, 25);
			}else{
			CanvasScreen.intersectClip(10, y, ImageAssets.screenWidth-20, 25);
			}
			g.setColor(0xffffff);
			if(subtitle.trim().length()>0)
				TextRenderer.drawText(title+" - "+subtitle,  (this.icon==null?11:26)+xofs, y+7,0x14 , g);
			else
				TextRenderer.drawText(title,  (this.icon==null?11:26)+xofs, y+7,0x14 , g);
		}else{
			// The background strip is clipped one pixel inside the row's top and bottom.
			CanvasScreen.intersectClip(0, y+1, ImageAssets.screenWidth, 23);

			for (int j = 0; j < ImageAssets.screenWidth / 320 + 1; j++) {
				g.drawImage(ImageAssets.listBackgroundImage, j * 320, y, 0x14);
			}
			if(this.icon!=null){
				g.drawImage(this.icon, 5, y+5, 0x14);
			}
			CanvasScreen.intersectClip(10, y, ImageAssets.screenWidth-20, 25);
			g.setColor(0xcccccc);
			if(subtitle.trim().length()>0)
				TextRenderer.drawText(title+" - "+subtitle,  this.icon==null?10:25, y+7,0x14 , g);
			else
				TextRenderer.drawText(title,  this.icon==null?10:25, y+7,0x14 , g);
		}
		CanvasScreen.restoreClip();
	}

}
