package unnamed;

final class AutoLoginThread extends Thread {
    /**
     * The screen argument is not used; login is static.
     */
    AutoLoginThread(AccountScreen screen) {
    }

    /**
     * A successful automatic login marks the user logged in and redraws the main screen.
     */
    public final void run() {
        CanvasScreen.busy = true;
        if (AccountScreen.login(true)) {
            AppState.loggedIn = true;
            AppState.playerScreen.bringToFront();
            AccountScreen.createBackground();
        }

        CanvasScreen.busy = false;
    }
}
