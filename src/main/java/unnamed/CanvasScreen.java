/*
 * Base class for the app's screens, plus static drawing helpers that all paint through the shared
 * graphics field, which must be set before any helper runs. Screens override the empty paint and
 * input hooks, and bringToFront marks one entry of AppState.screens as the front screen. The
 * helpers tile background and frame images, draw rounded borders, draw the bottom softkey bar with
 * its clock, and draw a modal loading bar whose fill follows the static progress value. Clip
 * handling is shared: intersectClip narrows the current clip, and saveClip/restoreClip keep one
 * saved rectangle, so a nested save overwrites the outer one.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CanvasScreen {
	
	public CanvasScreen parent = null;

	/**
	 * Every static helper below dereferences this without a null check.
	 */
	public static Graphics graphics = null;

	/**
	 * Raised by background work such as a page reload and lowered when it finishes.
	 */
	public static boolean busy = false;

	public static boolean showCancel = true;

	public static boolean paused = false;

	/**
	 * Percent, 0 to 100; drawLoadingProgress uses it for the bar fill and the knob position, and
	 * also advances it.
	 */
	public static int progress = 0;

	/**
	 * Chooses the pressed image for the left softkey in drawSoftKeys; rightSoftKeyPressed does the
	 * same for the right key.
	 */
	public static boolean leftSoftKeyPressed = false;

	public static boolean rightSoftKeyPressed = false;

	public boolean inFront = false;

	/**
	 * Single saved clip slot, written by saveClip and read by restoreClip.
	 */
	private static int cx = 0;
	private static int cy = 0;
	private static int cw = 0;
	private static int ch = 0;

	public int downX=0;
	public int downY=0;
	public int upX=0;
	public int upY=0;

		public void paint(){

		}

		/**
		 * Returns null instead of throwing when the resource is missing or cannot be decoded, so
		 * callers must check for null.
		 */
		public static Image loadImage(String fn){
		try{
			return Image.createImage(fn);
		}catch(Exception e){
			return null;
		}
		}

		/**
		 * Like loadImage, any failure yields null.
		 */
		public static Image loadImageLogged(String fn){
		try{
			return Image.createImage(fn);
		}catch(Exception e){
				new StringBuffer().append("createimage:").append(e).append(" ").append(fn).toString();
		}
		return null;
		}

		
		/**
		 * Clears the flag on every registered screen and then sets it here, so only this screen
		 * stays in front; every array entry must be non-null.
		 */
		public void bringToFront(){
		if(AppState.screens!=null) {
			for(int i=0;i<AppState.screens.length;i++)
			AppState.screens[i].inFront=false;
		}
		this.inFront=true;
		}

		// set a clipping region that starts at the top edge
			public static void setClipRect(int clipx, int width, int height) {
			graphics.setClip(clipx, 0, width, height);
		}

		/**
		 * Shrinks the requested rectangle to its overlap with the current clip and installs it, so
		 * nested drawing can only narrow the clip. Example: with clip (0,0,240,320), a request of
		 * (-5,10,50,20) becomes x=0, w=45, giving (0,10,45,20).
		 */
		public static void intersectClip(int x, int y, int w, int h) {
		if (graphics.getClipX() > x) {
			w = w + x - graphics.getClipX();
			x = graphics.getClipX();
		}

		if (graphics.getClipY() > y) {
			h = h + y - graphics.getClipY();
			y = graphics.getClipY() ;
		}

		// Trim the right and bottom edges to the clip's far edges.
		if (x + w > graphics.getClipX() + graphics.getClipWidth()) {
			w = graphics.getClipX() + graphics.getClipWidth() - x;
		}
		if (y + h > graphics.getClipY() + graphics.getClipHeight()) {
			h = graphics.getClipY() + graphics.getClipHeight() - y;
		}
		graphics.setClip(x ,y, w, h);
	}

		// set clipping region to the whole screen
			public static void resetClip() {
			graphics.setClip(0, 0, ImageAssets.screenWidth, ImageAssets.screenHeight);
		}

		// save the current clipping region
		public static void saveClip() {
			cx = graphics.getClipX();
			cy = graphics.getClipY();
			cw = graphics.getClipWidth();
			ch = graphics.getClipHeight();
		}

		// restore clipping region
		public static void restoreClip() {
			graphics.setClip(cx, cy, cw, ch);
		}

		/**
		 * The default hooks do nothing; screens override them.
		 */
		public void onEvent(int e){
		
		}
		
		public void onAction(int a){
		
		}
		
		/**
		 * The pointer hooks return true for every event by default.
		 */
		public boolean onPointerPressed(int x,int y){
			return true;
		}

		public boolean onPointerDragged(int x,int y){
			return true;
		}

		public boolean onPointerReleased(int x,int y){
 			return true;
		}

		public boolean onPointerHeld(int x,int y){
 			return true;
		}

		
	public static void drawBackground() {
		try {
			// Full-screen clip, so the tiles cover everything whatever the previous clip was.
			graphics.setClip(0, 0, ImageAssets.screenWidth, ImageAssets.screenHeight);

			// If the image is not loaded yet, start loading it and skip drawing for this frame.
			if (ImageAssets.backgroundImage == null) {
				ImageAssets.loadBackground();
				return;
			}
			// Tiles in steps of 320 across and 30 down, with one extra row and column for any
			// remainder; a 240x320 screen gets 11 rows and 1 column. Any exception while drawing
			// is swallowed.
			for (int i = 0; i < ImageAssets.screenHeight / 30 + 1; i++) {
				for (int j = 0; j < ImageAssets.screenWidth / 320 + 1; j++) {
					graphics.drawImage(ImageAssets.backgroundImage, j * 320, i * 30,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		} catch (Exception e) {
		}
	}

		public static void drawSoftKeys(String left, String right) {

		// draw the bar at the bottom of the screen
		graphics.setClip(0, ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight(), ImageAssets.screenWidth,
				ImageAssets.progressBarImage.getHeight());
		// Repeats the bar image across the width, anchored bottom-left (36 is BOTTOM|LEFT); the
		// count uses integer division, so a 240-wide screen with a 40-wide image gets six copies.
		for (int i = 0; i < ImageAssets.screenWidth / ImageAssets.progressBarImage.getWidth(); i++) {
			graphics.drawImage(ImageAssets.progressBarImage, i * ImageAssets.progressBarImage.getWidth(),
					ImageAssets.screenHeight, 36);
		}

		// use medium proportional font from now on
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));


		// draw the labels on the softkeys
		graphics.setColor(0xcccccc);
		// Known confirm-style labels get the OK image, highlighted while leftSoftKeyPressed is
		// set; any other label, including an empty one, goes through TextRenderer.
		if (left.equals("Confirm") || left.equals("Ok") || left.equals("Yes") || left.equals("Delete")) {
			if (leftSoftKeyPressed) {
				graphics.drawImage(ImageAssets.menuOkPressedImage, 5, ImageAssets.screenHeight - 1, 36);
			} else {
				graphics.drawImage(ImageAssets.menuOkImage, 5, ImageAssets.screenHeight - 1, 36);
			}
		} else if (left.equals("Menu") || left.equals("Options")) {
			if (leftSoftKeyPressed) {
				// The pressed menu image is optional; if it is absent, nothing is drawn while the
				// key is held.
				if (ImageAssets.menuMainPressedImage != null) {
					graphics.drawImage(ImageAssets.menuMainPressedImage, 5, ImageAssets.screenHeight - 1, 36);
				}
			} else {
				graphics.drawImage(ImageAssets.menuMainImage, 5, ImageAssets.screenHeight - 1, 36);
			}
		} else {
			TextRenderer.drawText(left, 5, ImageAssets.screenHeight - 7, 68, graphics);
		}

		// The right key mirrors the left: anchor 40 is BOTTOM|RIGHT, so images sit 5 pixels in
		// from the right edge.
		if (right.equals("Cancel") || right.equals("Back") || right.equals("No") || right.equals("Back") || right.equals("Player")) {
			if (rightSoftKeyPressed) {
				if (ImageAssets.menuBackPressedImage != null) {
					graphics.drawImage(ImageAssets.menuBackPressedImage, ImageAssets.screenWidth - 5, ImageAssets.screenHeight - 1, 40);
				}
			} else {
				graphics.drawImage(ImageAssets.menuBackImage, ImageAssets.screenWidth - 5, ImageAssets.screenHeight - 1, 40);
			}
		} else if (right.equals("Exit")) {
			if (rightSoftKeyPressed) {
				graphics.drawImage(ImageAssets.menuExitPressedImage, ImageAssets.screenWidth - 5, ImageAssets.screenHeight - 1, 40);
			} else {
				graphics.drawImage(ImageAssets.menuExitImage, ImageAssets.screenWidth - 5, ImageAssets.screenHeight - 1, 40);
			}
		} else {
			TextRenderer.drawText(right, ImageAssets.screenWidth - 5, ImageAssets.screenHeight - 7, 72, graphics);
		}

		// draw the clock in the center
		int center_x = (ImageAssets.screenWidth) / 2;
		int center_y = ImageAssets.screenHeight - 7;
		{

		// The clock uses the fixed GMT+8 zone, not the device zone, and zero-pads both fields, so
		// 9:05 shows as 09:05.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		c.setTime(new Date( System.currentTimeMillis()));
		int h=c.get(Calendar.HOUR_OF_DAY);
		int m=c.get(Calendar.MINUTE);
		graphics.setColor(0xffffff);

		TextRenderer.drawText(
		((h>9)?""+h:"0"+h)+":" +
		((m>9)?""+m:"0"+m)
		, center_x, center_y, 65, graphics);
		}
	}

		// Draw a rectangular frame
	public static void drawFrame(int x, int y, int w, int h) {
		// The fill is inset one pixel on each side and two at the bottom, so it does not cover the
		// border drawn afterwards.
		graphics.setClip(x + 1, y + 1, w - 2, h - 2 - 1);

		// Rows are 25 pixels tall, and the <= adds a row for any remainder; h=50 draws rows at 0,
		// 25 and 50, the last one clipped.
		for (int i = 0; i <= (h) / 25; i++) {
			for (int j = 0; j < w / 320 + 1; j++) {
				graphics.drawImage(ImageAssets.listBackgroundImage, x + j * 320, y + i * 25, 20);
			}
		}

		// Restore the full frame clip before drawing the border on the outer pixels.
		graphics.setClip(x, y, w, h);

		// The border spans x to x+w inclusive, so width and height are reduced by one to stay
		// inside the frame.
		drawShadowBorder(x, y, w - 1, h - 1);
	}

		// draw a shadowed border with rounded corners
	public static void drawShadowBorder(int x, int y, int w, int h) {
		// The straight edges stop two pixels short of each corner, and four single-pixel lines
		// fill the diagonal step to round the corners; the right edge is at x+w, so the outline
		// covers w+1 columns.
		graphics.setColor(0x999999);
		graphics.drawLine(x + 2, y, x - 2 + w, y);
		graphics.drawLine(x + 2, y + h - 1, x - 2 + w, y + h - 1);
		graphics.drawLine(x, y + 2, x, y + h - 3);
		graphics.drawLine(x + w, y + 2, x + w, y + h - 3);
		graphics.drawLine(x + 1, y + 1, x + 1, y + 1);
		graphics.drawLine(x - 1 + w, y + 1, x - 1 + w, y + 1);
		graphics.drawLine(x + 1, y + h - 2, x + 1, y + h - 2);
		graphics.drawLine(x - 1 + w, y + h - 2, x - 1 + w, y + h - 2);
	}

		/**
		 * Same rounded outline as drawShadowBorder, in the highlight color.
		 */
		public static void drawHighlightBorder(int x, int y, int w, int h) {
		graphics.setColor(0x03c1ff);
		graphics.drawLine(x + 2, y, x - 2 + w, y);
		graphics.drawLine(x + 2, y + h - 1, x - 2 + w, y + h - 1);
		graphics.drawLine(x, y + 2, x, y + h - 3);
		graphics.drawLine(x + w, y + 2, x + w, y + h - 3);
		graphics.drawLine(x + 1, y + 1, x + 1, y + 1);
		graphics.drawLine(x - 1 + w, y + 1, x - 1 + w, y + 1);
		graphics.drawLine(x + 1, y + h - 2, x + 1, y + h - 2);
		graphics.drawLine(x - 1 + w, y + h - 2, x - 1 + w, y + h - 2);
	}

		/**
		 * Draw a scrollbar 
		 * 
		 * @param x
		 *            Scrollbar x coordinate
		 * @param y
		 *            Scrollbar y coordinate
		 * @param h
		 *            Scrollbar height
		 */
		public static void drawScrollbar(int x, int y, int h) {
		// Clips to a 15-pixel strip. A 200x10 region of the icon, rotated 270 degrees, makes a
		// vertical run from y to y+200, and a 70x10 region continues below it; h only limits the
		// clip.
		graphics.setClip(x, y, 15, h);
		graphics.drawRegion(ImageAssets.markIcon, 0, 0, 200, 10, Sprite.TRANS_ROT270, x ,
				y, Graphics.LEFT | Graphics.TOP);
		graphics.drawRegion(ImageAssets.markIcon, 0, 0, 70, 10, Sprite.TRANS_ROT270, x ,
				y + 200, Graphics.LEFT | Graphics.TOP);
	}

		/**
		 * Blink flag (used for effects in the UI)
		 * 
		 * @return boolean blink flag
		 */
		public static boolean isBlinkOn() {
			// Toggles every 10 paints: paintCount 0-9 gives false, 10-19 gives true, and so on.
			if ((StorageEventListener.paintCount / 10) % 2 == 0) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Draw the modal loading progress bar, dialog box and softkey divider
		 */
	public static void drawLoadingProgress() {
		// draw the frame
		int w = 240;
		int h = 50;
		// The box is 220 wide and centered: on a 240-wide screen x=10. It sits just above the
		// softkey bar.
		int x = ((ImageAssets.screenWidth - w) / 2) + 10;
		int y = ImageAssets.screenHeight - 50 - ImageAssets.progressBarImage.getHeight();

		drawFrame(x, y, w - 20, h);

		// draw the heading
		TextRenderer.drawText("Accessing, please wait ...", ImageAssets.screenWidth / 2, ImageAssets.screenHeight
		- 40 - ImageAssets.progressBarImage.getHeight(), 17, graphics);
		// draw the progress bar

		graphics.drawImage(ImageAssets.rankButtonDownImage, (ImageAssets.screenWidth - ImageAssets.rankButtonDownImage.getWidth()) / 2,
				ImageAssets.screenHeight - 17 - ImageAssets.progressBarImage.getHeight(), 20);

		// The empty bar is drawn first, then the filled image clipped to progress percent of its
		// width; a 200-pixel bar at progress 25 shows 50 filled pixels.
		x = (ImageAssets.screenWidth - ImageAssets.rankButtonDownImage.getWidth()) / 2;
		w = (progress) * ImageAssets.rankButtonDownImage.getWidth() / 100;
		h = ImageAssets.screenHeight;
		graphics.setClip(x, 0, w, h);

		graphics.drawImage(ImageAssets.rankButtonFocusImage, (ImageAssets.screenWidth - ImageAssets.rankButtonDownImage.getWidth()) / 2,
				ImageAssets.screenHeight - 17 - ImageAssets.progressBarImage.getHeight(), 20);

		// Full clip again, so the knob can be drawn past the edge of the fill.
		graphics.setClip(0, 0, ImageAssets.screenWidth, ImageAssets.screenHeight);

		// The knob is centered (anchor 17 is TOP|HCENTER) on the right end of the fill.
		graphics.drawImage(ImageAssets.rankButtonImage, (ImageAssets.screenWidth - ImageAssets.rankButtonDownImage.getWidth())
				/ 2 + progress * ImageAssets.rankButtonDownImage.getWidth() / 100,
				ImageAssets.screenHeight - 25 - ImageAssets.progressBarImage.getHeight(), 17);

		// Moves forward one percent on every tenth paint, capped at 100, so the bar advances even
		// when nothing else updates progress.
		if ((progress < 100) && (StorageEventListener.paintCount % 10 == 0)) {
			progress++;
		}

		// Draw the softkeys
		if (showCancel) {
			// A Cancel label is shown only when showCancel is set; the left key stays blank.
			drawSoftKeys("", "Cancel");
		} else {
			drawSoftKeys("", "");
		}
	}
}
