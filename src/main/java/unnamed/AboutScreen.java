/*
 * Shows scrollable about text. The constructor reads a bundled UTF-8 resource, puts the version
 * string in place of its placeholder and wraps it to the screen width. paint draws a tiled title
 * bar, a title and a clipped window of 20-pixel rows starting at scrollOffset. Key codes and
 * pointer drags move scrollOffset, which always stays at or above 0 and, on forward moves, at most
 * the line count minus the number of rows that fit. The close action and a bottom-right tap return
 * to the parent screen, or to the player screen when there is no parent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class AboutScreen extends CanvasScreen {
  /**
   * Starts empty, so painting and scrolling still work if loading the resource fails.
   */
  private String[] lines = new String[0];
  /**
   * Index of the first wrapped line drawn in the text window.
   */
  private int scrollOffset = 0;
  private String version = "3.4.0";
  /**
   * scrollOffset captured at pointer press; a release computes the new offset from it.
   */
  private int pressOffset = 0;


  public AboutScreen() {
    InputStream stream = null;
    try {
      stream = this.getClass().getResourceAsStream("/about.txt");
      // the first three bytes are skipped (byte order mark)
      byte[] content = new byte[stream.available() - 3];
      stream.skip(3L);
      // The buffer was sized from available() minus the three skipped bytes, so readFully fills
      // exactly the remaining bytes as reported.
      new DataInputStream(stream).readFully(content);
      String text = new String(content, "UTF-8").trim();
      if (text.indexOf("${Version}") >= 0) {
        // Only the first placeholder is replaced; 10 is the length of "${Version}", so the text
        // resumes right after it.
        text = text.substring(0, text.indexOf("${Version}")) + this.version + text.substring(text.indexOf("${Version}") + 10, text.length());
      }

      // Lines are drawn at x = 10, so wrapping 15 pixels short of the screen width leaves a margin
      // on both sides.
      this.lines = TextRenderer.wrap(text, ImageAssets.screenWidth - 15);
    } catch (Exception e) {
      StringBuffer sb = new StringBuffer();
      sb.append("loadAbout:").append(e.toString());
      sb.toString();
    } finally {
      try {
        stream.close();
      } catch (Exception e) {
      }
    }
  }


  public final void paint() {
    CanvasScreen.resetClip();
    CanvasScreen.drawBackground();

    int i;
    // The loop count is the ceiling of width / 80, one tile per 80 pixels: width 240 gives 239 /
    // 80 + 1 = 3 tiles.
    for(i = 0; i < (ImageAssets.screenWidth - 1) / 80 + 1; ++i) {
      CanvasScreen.graphics.drawImage(ImageAssets.progressBarImage, i * 80, 0, 20);
    }

    // 16777215 is 0xFFFFFF, white.
    CanvasScreen.graphics.setColor(16777215);
    // Anchor 17 is HCENTER|TOP in MIDP Graphics, so the title is centred on x.
    TextRenderer.drawText(LocaleStrings.menuLabels[57], ImageAssets.screenWidth / 2, 7, 17, CanvasScreen.graphics);
    // The clip starts below the 30-pixel title area and stops 35 pixels above the bottom, so text
    // cannot overwrite the title or the soft-key strip.
    CanvasScreen.graphics.setClip(0, 30, ImageAssets.screenWidth, ImageAssets.screenHeight - 65);
    CanvasScreen.graphics.setColor(16777215);

    for(i = 0; i < this.lines.length; ++i) {
      // Draws rows scrollOffset through scrollOffset + (height - 70) / 20 inclusive. With height
      // 320 that is 250 / 20 = 12, so 13 rows, and the clip may cut the last one.
      if(i >= this.scrollOffset && i <= this.scrollOffset + (ImageAssets.screenHeight - 70) / 20) {
        TextRenderer.drawText(this.lines[i].trim(), 10, 30 + (i - this.scrollOffset) * 20, 20, CanvasScreen.graphics);
      }
    }

    // The left soft key has no label.
    CanvasScreen.drawSoftKeys("", LocaleStrings.menuLabels[21]);
  }


  /**
   * Key code -2 moves one line forward and -1 one line back; any other code is ignored.
   */
  public final void onEvent(int key) {
    switch(key) {
      case -2:
        ++this.scrollOffset;
        // The maximum is the line count minus the rows that fit. With 5 lines and height 320 it is
        // 5 - 12 = -7, and the next check pins it to 0.
        if(this.scrollOffset >= this.lines.length - (ImageAssets.screenHeight - 70) / 20) {
          this.scrollOffset = this.lines.length - (ImageAssets.screenHeight - 70) / 20;
        }

        if(this.scrollOffset < 0) {
          this.scrollOffset = 0;
        }
        break;
      case -1:
        --this.scrollOffset;
        if(this.scrollOffset < 0) {
          this.scrollOffset = 0;
        }
    }

  }

  /**
   * Action -7 leaves the screen; other events do nothing.
   */
  public final void onAction(int event) {
    switch(event) {
      case -7:
        if(this.parent != null) {
          this.parent.bringToFront();
        } else {
          AppState.playerScreen.bringToFront();
        }
    }
  }

  /**
   * Only the offset is saved here; the press position itself is the inherited downY read on
   * release.
   */
  public final boolean onPointerPressed(int x, int y) {
    this.pressOffset = this.scrollOffset;
    return true;
  }

  public final boolean onPointerReleased(int x, int y) {
    // Drag distance in 20-pixel rows, truncated toward zero. Dragging up scrolls forward: press
    // offset 4 and y 65 pixels above downY give 4 - (-65 / 20) = 4 + 3 = 7.
    this.scrollOffset = this.pressOffset - (y - this.downY) / 20;
    if(this.scrollOffset >= this.lines.length - (ImageAssets.screenHeight - 70) / 20) {
      this.scrollOffset = this.lines.length - (ImageAssets.screenHeight - 70) / 20;
    }

    if(this.scrollOffset < 0) {
      this.scrollOffset = 0;
    }

    return true;
  }

  public final boolean onPointerHeld(int x, int y) {
    // A tap in the bottom soft-key strip, within 100 pixels of the right edge, closes the
    // screen.
    if(y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
      if(x > ImageAssets.screenWidth - 100) {
        if(this.parent != null) {
          this.parent.bringToFront();
        } else {
          AppState.playerScreen.bringToFront();
        }
      }
    }

    return true;
  }
}
