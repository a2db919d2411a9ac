package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * "Next Screen (9)": pages the song list down, as key 9 does.
 */
final class NextScreenAction implements Action {
    public final void execute() {
        // Sends key 9 to the list screen, whichever screen is showing.
        AppState.listScreen.onEvent(Canvas.KEY_NUM9);
    }
}
