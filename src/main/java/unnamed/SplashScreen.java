package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The start screen (AppState.splashScreen): the logo and the start-up progress while
 * StartupRegisterThread runs; that thread then shows AppState.fallbackScreen, the player, unless
 * a dialog is pending here.
 */
public final class SplashScreen extends CanvasScreen {
    /** A prompt the start screen still has to show; nothing sets one yet. */
    public Object pendingDialog;
    private final Image logo = loadImage("/img/logo.png");

    public final void paint() {
        resetClip();
        drawBackground();
        if (logo != null) {
            graphics.drawImage(logo, ImageAssets.screenWidth / 2, ImageAssets.screenHeight / 2 - 20, Graphics.HCENTER | Graphics.BOTTOM);
        }
        graphics.setColor(ImageAssets.backgroundColor);
        TextRenderer.drawText("Loading ...", ImageAssets.screenWidth / 2, ImageAssets.screenHeight / 2, Graphics.HCENTER | Graphics.TOP, graphics);
        int x = (ImageAssets.screenWidth - ImageAssets.rankButtonDownImage.getWidth()) / 2;
        graphics.drawImage(ImageAssets.rankButtonDownImage, x, ImageAssets.screenHeight / 2 + 25, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(x, 0, progress * ImageAssets.rankButtonDownImage.getWidth() / 100, ImageAssets.screenHeight);
        graphics.drawImage(ImageAssets.rankButtonFocusImage, x, ImageAssets.screenHeight / 2 + 25, Graphics.TOP | Graphics.LEFT);
        resetClip();
    }

    /** The start-up is done: the bar shows full. */
    public void finish() {
        progress = 100;
    }
}
