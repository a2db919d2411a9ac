/*
 * Provides a single, shared confirmation dialog. show wraps the message and makes it visible,
 * paint draws it above the softkey bar, onKey and handleTouch close it and record the choice, and
 * waitForResult blocks until it closes and then returns that choice. waitForResult returns only
 * after another thread clears visible, so it must not run on the thread that delivers keys or
 * touches.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageDialog {

	/**
	 * Volatile because the input thread writes it and the thread in waitForResult reads it.
	 */
	private static volatile boolean confirmed = false;

	private static String[] messageLines = null;

	private static String okLabel = "";

	private static String cancelLabel = "";

	public static volatile boolean visible = false;

	private static int touchX = 0;

	private static int touchY = 0;

	/**
	 * Show the confirmation dialog
	 * 
	 * @param message
	 *            message string
	 * @param ok
	 *            label for the confirm button
	 * @param cancel
	 *            label for the cancel button
	 */
	public static void show(String message, String ok, String cancel) {
		// Wraps to the screen width less 20, matching the 10-pixel text margins used in paint.
		messageLines = TextRenderer.wrap(message, (ImageAssets.screenWidth - 20));
		visible = true;
		okLabel = ok;
		cancelLabel = cancel;
	}

	/**
	 * Polls every 100 ms; interruptions are ignored and the loop keeps waiting.
	 */
	public static boolean waitForResult() {
		while (visible) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {

			}
		}
		return confirmed;
	}

	/**
	 * Draw the confirm dialog
	 * 
	 * @param g
	 *            game graphics object
	 */
	public static void paint(Graphics g) {
		// Do nothing if dialog is not visible
		if (!visible)
			return;

		// Do nothing on empty message
		if (messageLines == null)
			return;

		// Size the dialog to the message lines
		if (messageLines.length >= 4)
			CanvasScreen.drawFrame(0, ImageAssets.screenHeight
							- (messageLines.length * 20) - (15 + ImageAssets.progressBarImage.getHeight()),
					ImageAssets.screenWidth, messageLines.length * 20 + 15);
		else {
			// Up to three lines fit a fixed 75-pixel box; from four lines on, the box above grows
			// to 20 per line plus 15, so 5 lines give 115.
			CanvasScreen.drawFrame(0, ImageAssets.screenHeight
							- (75 + ImageAssets.progressBarImage.getHeight()), ImageAssets.screenWidth,
					75 );
		}

		// Write the question
		g.setColor(ImageAssets.backgroundColor);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		int i = 0;
		// Lines are 20 pixels apart, starting 10 pixels below the box top in either layout.
		for (i = 0; i < messageLines.length; i++) {
			if (messageLines.length >= 4)
			TextRenderer.drawText(messageLines[i], 10, ImageAssets.screenHeight
					- (messageLines.length * 20) - (5 + ImageAssets.progressBarImage.getHeight()) + i * 20, 20, g);
			else {
				TextRenderer.drawText(messageLines[i], 10, ImageAssets.screenHeight
						- (65 + ImageAssets.progressBarImage.getHeight()) + i * 20, 20, g);
			}
		}

		// Draw the softkeys

		CanvasScreen.drawSoftKeys(okLabel, cancelLabel);

	}

	public static void onKey(int keyCode) {
		try {
			if (!visible) {
				return;
			}

			switch (keyCode) {

				// Codes -6 and -5 confirm; -7 cancels only when a cancel label was given, so a
				// dialog with an empty cancel label can only be confirmed.
				case -6:
				case -5:
					confirmed = true;
					visible = false;
					break;

				case -7:
					if (cancelLabel.length() > 0) {
						confirmed = false;
						visible = false;
					}
					break;
			}
		} catch (Exception e) {
			ToastLayer.show("Confirm error:" + e.toString(), 50);
		}
	}

	/**
	 * Press position, compared by handleTouch on release.
	 */
	public static void setTouchOrigin(int x, int y) {
		touchX = x;
		touchY = y;
	}

	public static void handleTouch(int x, int y) {
		// Counts as a tap only if the pointer moved less than 15 pixels on both axes and was
		// lifted in the bottom 25 pixels; the left 100 pixels confirm, and the right 100 cancel
		// only when a cancel label exists.
		if (Math.abs(x - touchX) < 15 && Math.abs(y - touchY) < 15
				&& y > ImageAssets.screenHeight - 25) {
			if (x < 100) {
				confirmed = true;
				visible = false;
			}

			if (x > ImageAssets.screenWidth - 100) {
				if (cancelLabel.length() > 0) {
					confirmed = false;
					visible = false;
				}
			}
		}
	}

}
