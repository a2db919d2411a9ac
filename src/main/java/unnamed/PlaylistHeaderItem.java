/*
 * Paints the header row inside a saved clip 32 pixels tall that starts 3 pixels above y, and
 * restores the clip at the end. It draws a highlight strip or a tiled background, then the
 * right-aligned action label, and last the title, clipped so it stops before the label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Row 0 of a song list: the list's title on the left and what fire on it does ("Shuffle", or
 * "Dload Manager" in downloads) on the right.
 */
public final class PlaylistHeaderItem extends ListMenuItem {
    public String actionLabel = "";

    public final void paint(Graphics g, int y, boolean focused) {
        CanvasScreen.saveClip();
        CanvasScreen.intersectClip(0, y - 3, ImageAssets.screenWidth, 32);
        // The highlight needs both the caller's focus flag and the row's own focused field; either
        // one false gives the plain background.
        if (focused && this.focused) {
            g.drawImage(ImageAssets.sliderImage, 0, y - 4, 0x14);
            g.drawRegion(ImageAssets.sliderImage, 0, 0, ImageAssets.sliderImage.getWidth(),
                    ImageAssets.sliderImage.getHeight(), Sprite.TRANS_MIRROR, ImageAssets.screenWidth - 20, y - 4, 0x14);
            // Fills the gap between the two 20-pixel caps. A width of 240 gives (240 - 40) / 20 =
            // 10 tiles covering x 20 to 219.
            for (int i = 0; i < (ImageAssets.screenWidth - 40) / 20; i++) {
                g.drawImage(ImageAssets.sliderFillImage, 20 + i * 20, y - 4, 0x14);
            }
            g.setColor(0xffffff);
        } else {
            // Background tiles are 320 wide: a width of 240 takes 240 / 320 + 1 = 1 tile, and 480
            // takes 2.
            for (int j = 0; j < ImageAssets.screenWidth / 320 + 1; j++) {
                g.drawImage(ImageAssets.listBackgroundImage, j * 320, y, 0x14);
            }
            g.setColor(0xcccccc);
        }
        TextRenderer.drawText(actionLabel, ImageAssets.screenWidth - 10, y + 7, Graphics.RIGHT | Graphics.TOP, g);
        // The label ends at screenWidth - 10, so this clip ends at screenWidth - 20 - labelWidth,
        // which leaves 10 pixels between a long title and the label.
        CanvasScreen.intersectClip(10, y, ImageAssets.screenWidth - 30 - TextRenderer.textWidth(actionLabel), 25);
        TextRenderer.drawText(title, 10, y + 7, Graphics.LEFT | Graphics.TOP, g);
        CanvasScreen.restoreClip();
    }
}
