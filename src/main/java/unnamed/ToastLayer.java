/*
 * Holds pop-up messages and draws them above the bottom bar, each for a set number of paint calls.
 * show trims the text, drops an ERR:<code>: prefix, wraps it to the screen width less 20, and
 * clears the queue first, so only the newest toast is kept. paint decrements each toast's count as
 * it draws it, removes toasts whose count has reached zero, and stacks toasts upward.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ToastLayer {
    /**
     * Shared static queue that both paint and show modify.
     */
    private static Vector messages = new Vector();

    public static void paint(Graphics graphics) {
        int offset = 0;
        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); ++i) {
                Toast toast;
                if ((toast = (Toast) messages.elementAt(i)).frames > 0) {
                    int width;
                    // Multi-line toasts use a fixed width of 220 pixels, a single line uses its
                    // measured width, and the frame adds 20 to either.
                    if (toast.lines.length > 1) {
                        width = 220;
                    } else {
                        width = TextRenderer.textWidth(toast.lines[0]);
                    }

                    --((Toast) messages.elementAt(i)).frames;
                    // The box is 20 pixels per line, with its bottom offset pixels above the
                    // bottom bar. For example, 2 lines, a bar height of 30, a 320 screen and
                    // offset 0 give y 250.
                    CanvasScreen.drawFrame(0, ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight() - offset - 20 * toast.lines.length, width + 20, 20 * toast.lines.length);
                    graphics.setColor(ImageAssets.backgroundColor);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                    for (int line = 0; line < toast.lines.length; ++line) {
                        TextRenderer.drawText(toast.lines[line], 10, ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight() - offset - 20 * toast.lines.length + 4 + line * 20, 20, graphics);
                    }

                    offset += toast.lines.length * 20 + 5;
                } else {
                    messages.removeElementAt(i);
                    // Steps back so the element that shifted into slot i is not skipped.
                    --i;
                }
            }

        }
    }

    public static void show(String text, int frames) {
        String message = text.trim();

        try {
            // drop an "ERR:<code>:" style prefix
            if (message.toUpperCase().startsWith("ERR:")) {
                // Keeps the text after the first colon at or beyond index 4, so "ERR:12: Busy"
                // becomes "Busy". Without such a colon, indexOf returns -1 and the whole message
                // stays.
                message = message.substring(message.indexOf(":", 4) + 1, message.length()).trim();
            }
        } catch (Exception e) {
        }

        Toast toast;
        (toast = new Toast()).lines = TextRenderer.wrap(message, ImageAssets.screenWidth - 20);
        toast.frames = frames;
        messages.removeAllElements();
        messages.addElement(toast);
    }

}
