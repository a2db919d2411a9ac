package unnamed;

final class CompleteRegistrationThread extends Thread {
    private final AccountScreen registrationScreen;

    CompleteRegistrationThread(AccountScreen registrationScreen) {
        this.registrationScreen = registrationScreen;
    }

    /**
     * Same as RegisterThread but without copying name to mail, and it reloads the catalog instead of
     * resetting the session.
     */
    public final void run() {
        // busy is raised for the whole exchange, and the last line clears it whether register()
        // succeeds or not.
        CanvasScreen.busy = true;
        if (this.registrationScreen.register()) {
            AppState.loggedIn = true;
            AppState.playerScreen.bringToFront();
            AccountScreen.createBackground();
            Catalog.reload();
        }

        CanvasScreen.busy = false;
    }
}
