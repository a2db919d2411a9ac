package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * "On Screen (3)": pages the song list up, as key 3 does.
 */
final class PreviousScreenAction implements Action {
    /**
     * Sends KEY_NUM3 to the list screen, so this menu entry and key 3 page the list the same way.
     */
    public final void execute() {
        AppState.listScreen.onEvent(Canvas.KEY_NUM3);
    }
}
