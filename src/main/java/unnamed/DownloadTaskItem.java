/*
 * Paints one task row. A focused row is built from the slider image, its mirror and tiled fill
 * strips, and other rows get a shadow border. The title and percentage are clipped apart, and
 * expanded rows add a bar and byte counts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A task row of the download manager: its icon, the song name and how much of it is downloaded.
 * Expanded rows (fire on the section's header) also show a progress bar and the bytes.
 */
public class DownloadTaskItem extends ListMenuItem {
    /**
     * Bytes done and the file's size; when total is 0 the percent is hidden and the bar stays
     * empty.
     */
    public long progress;
    public long total;
    public boolean expanded;

    public DownloadTaskItem() {
        height = 33;
    }

    public void paint(Graphics g, int y, boolean focused) {
        // Height is set on every paint, so the rows after this one follow expanded at once, and
        // ListMenu's scroll total catches up on the next paint.
        height = expanded ? 50 : 33;
        CanvasScreen.saveClip();
        int w = ImageAssets.screenWidth;
        if (focused) {
            g.drawImage(ImageAssets.sliderImage, 0, y, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(ImageAssets.sliderImage, 0, 0, ImageAssets.sliderImage.getWidth(),
                    ImageAssets.sliderImage.getHeight(), Sprite.TRANS_MIRROR, w - 20, y, Graphics.LEFT | Graphics.TOP);
            // Fill strips are 20 px wide: w=240 gives 10 strips from x=20 to 220, between the left
            // cap and the mirrored cap at w-20.
            for (int i = 0; i < (w - 40) / 20; i++) {
                g.drawImage(ImageAssets.sliderFillImage, 20 + i * 20, y, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            CanvasScreen.drawShadowBorder(2, y, w - 4, height - 1);
        }
        if (icon != null) {
            g.drawImage(icon, 5, y + 9, Graphics.LEFT | Graphics.TOP);
        }
        // Long arithmetic avoids overflow: 512000 of 2048000 bytes gives 25%.
        String percent = total > 0 ? new StringBuffer().append(progress * 100 / total).append("%").toString() : "";
        CanvasScreen.intersectClip(25, y, w - 80, height);
        g.setColor(focused ? 0xffffff : 0xcccccc);
        TextRenderer.drawText(title, 26, y + 10, Graphics.LEFT | Graphics.TOP, g);
        CanvasScreen.restoreClip();
        CanvasScreen.intersectClip(10, y, w - 20, height);
        TextRenderer.drawText(percent, w - 10, y + 10, Graphics.RIGHT | Graphics.TOP, g);
        if (expanded) {
            int barWidth = w - 130;
            g.setColor(0x666666);
            g.drawRect(26, y + 34, barWidth, 6);
            g.setColor(0x03c1ff);
            // With w=240, barWidth is 110, so a half-done task fills 54 px inside the outline.
            g.fillRect(27, y + 35, total > 0 ? (int) ((barWidth - 1) * progress / total) : 0, 5);
            g.setColor(0x999999);
            TextRenderer.drawText(new StringBuffer().append(progress / 1024).append("K/").append(total / 1024).append("K").toString(),
                    w - 10, y + 30, Graphics.RIGHT | Graphics.TOP, g);
        }
        CanvasScreen.restoreClip();
    }
}
