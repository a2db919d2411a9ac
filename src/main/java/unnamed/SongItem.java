package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Song row of the online and search lists: the song name, and below it the singer with the
 * service's rating ("dv": a label and 0 to 5 stars). Focused rows scroll names too wide for the
 * text area back and forth, as FolderItem does.
 */
public final class SongItem extends ListMenuItem {
	public String singer = "";
	public String description = "";
	public String detailText = "";
	public int detailValue = 0;
	public boolean fromSearch = false;
	public String source = "";

	private int xofs = 0;
	private int xdir = -1;

	public SongItem() {
		height = 45;
		icon = ImageAssets.musicItemImage;
	}

	public final void paint(Graphics g, int y, boolean focused) {
		CanvasScreen.saveClip();
		int w = ImageAssets.screenWidth;
		if (focused) {
			int textWidth = TextRenderer.textWidth(title);
			if (textWidth > w - 60 && (StorageEventListener.paintCount % 2) == 0) {
				xofs += xdir;
				if (xofs > 0 || textWidth + xofs < w - 60)
					xdir = -xdir;
			}
			g.drawImage(ImageAssets.scrollBarImage, 0, y - 1, 0x14);
			g.drawRegion(ImageAssets.scrollBarImage, 0, 0, ImageAssets.scrollBarImage.getWidth(),
					ImageAssets.scrollBarImage.getHeight(), Sprite.TRANS_MIRROR, w - 20, y - 1, 0x14);
			for (int i = 0; i < (w - 40) / 20; i++)
				g.drawImage(ImageAssets.scrollBarEndImage, 20 + i * 20, y - 1, 0x14);
		} else {
			xofs = 0;
			CanvasScreen.drawShadowBorder(2, y, w - 4, height);
		}
		if (icon != null)
			g.drawImage(icon, 8, y + 6, 0x14);
		// 评分: 文字和五颗星
		CanvasScreen.intersectClip(30, y, w - 40, height);
		for (int i = 0; i < 5; i++)
			g.drawImage(i < detailValue ? ImageAssets.starItemImage : ImageAssets.starDimItemImage,
					w - 10 - (5 - i) * 16, y + 24, 0x14);
		g.setColor(0x999999);
		TextRenderer.drawText(detailText, w - 95, y + 24, Graphics.RIGHT | Graphics.TOP, g);
		g.setColor(focused ? 0xffffff : 0xcccccc);
		TextRenderer.drawText(title, 32 + xofs, y + 4, 0x14, g);
		CanvasScreen.restoreClip();
		CanvasScreen.intersectClip(30, y, w - 135 - TextRenderer.textWidth(detailText), height);
		g.setColor(0x999999);
		TextRenderer.drawText(singer, 32, y + 24, 0x14, g);
		CanvasScreen.restoreClip();
	}
}
