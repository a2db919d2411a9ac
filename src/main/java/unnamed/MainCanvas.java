package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Main game/application canvas implementing the game loop.
 * Extends Canvas and implements Runnable for the rendering thread.
 */
public final class MainCanvas extends Canvas implements Runnable {

    /** The owning MIDlet */
    public MIDlet midlet;

    /** The rendering thread */
    private Thread thread;

    /** Timestamp of the last frame for delta time calculation */
    private static long lastFrameTime = 0L;

    /** Time elapsed since the last frame in milliseconds */
    private static int frameTime = 0;

    /**
     * Creates a new MainCanvas with full screen mode enabled and starts the rendering thread.
     *
     * @param midlet the owning MIDlet
     */
    public MainCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Default constructor for MainCanvas.
     */
    public MainCanvas() {
    }

    /**
     * Paints the current screen content.
     * Stores the Graphics object, clears the screen and delegates the drawing.
     *
     * @param g the Graphics object to paint to
     */
    public final void paint(Graphics g) {
        // Keeps this paint's Graphics so other code can draw with it through CanvasScreen.graphics.
        CanvasScreen.graphics = g;
        // Resets the clip each frame, because menus narrow it with setClip, before clearing to
        // black.
        g.setClip(0, 0, ImageAssets.screenWidth, ImageAssets.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, ImageAssets.screenWidth, ImageAssets.screenHeight);
        StorageEventListener.paintScreen();
    }

    /**
     * Main game loop that runs in a separate thread.
     * Maintains a target frame rate of 20 FPS (50ms per frame).
     */
    public final void run() {
        // Runs for the life of the application, since there is no exit condition.
        while (true) {
            lastFrameTime = System.currentTimeMillis();
            repaint();
            // Blocks until the paint has finished, so the measured frameTime includes drawing
            // time.
            serviceRepaints();
            frameTime = (int) (System.currentTimeMillis() - lastFrameTime);
            // A frame that takes longer than 50 ms is capped so the sleep below is never negative.
            // Such a frame gets a zero sleep instead of an IllegalArgumentException.
            if (frameTime > 50) {
                frameTime = 50;
            }
            try {
                Thread.sleep(50 - frameTime);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Handles key press events.
     *
     * @param keyCode the key code
     */
    public final void keyPressed(int keyCode) {
        // Every key and pointer event is forwarded to AppState.router, so that field must
        // be set before input arrives.
        AppState.router.onKeyPressed(keyCode);
    }

    /**
     * Handles key release events.
     *
     * @param keyCode the key code
     */
    public final void keyReleased(int keyCode) {
        AppState.router.onKeyReleased(keyCode);
    }

    /**
     * Handles pointer (touch) press events.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public final void pointerPressed(int x, int y) {
        AppState.router.onPointerPressed(x, y);
    }

    /**
     * Handles pointer (touch) release events.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public final void pointerReleased(int x, int y) {
        AppState.router.onPointerReleased(x, y);
    }

    /**
     * Handles pointer (touch) drag events.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public final void pointerDragged(int x, int y) {
        AppState.router.onPointerDragged(x, y);
    }

    /**
     * Called when the canvas is hidden.
     */
    public final void hideNotify() {
    }

    /**
     * Called when the canvas is shown.
     */
    public final void showNotify() {
    }
}
