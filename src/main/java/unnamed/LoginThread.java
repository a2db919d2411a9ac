package unnamed;

final class LoginThread extends Thread {
    /**
     * The screen argument is not used; login is static.
     */
    LoginThread(AccountScreen screen) {
    }

    /**
     * A successful login marks the user logged in and redraws the main screen.
     */
    public final void run() {
        CanvasScreen.busy = true;
        // Only a successful login changes state; a failed one just clears the busy flag.
        if (AccountScreen.login(true)) {
            AppState.loggedIn = true;
            // The player screen comes to the front before the background is built.
            AppState.playerScreen.bringToFront();
            AccountScreen.createBackground();
        }

        CanvasScreen.busy = false;
    }
}
