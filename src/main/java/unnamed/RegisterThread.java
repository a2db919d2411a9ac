/*
 * Registers on a background thread, with CanvasScreen.busy set for the duration. The name is
 * copied into mail first. On success, the user is marked logged in, the player screen is shown and
 * the session is reset.
 */
package unnamed;

final class RegisterThread extends Thread {
    private final AccountScreen registrationScreen;

    RegisterThread(AccountScreen registrationScreen) {
        this.registrationScreen = registrationScreen;
    }

    public final void run() {
        CanvasScreen.busy = true;
        AccountScreen.mail = AccountScreen.name;
        if (this.registrationScreen.register()) {
            AppState.loggedIn = true;
            AppState.playerScreen.bringToFront();
            AccountScreen.createBackground();
            AccountScreen.resetSession();
        }

        CanvasScreen.busy = false;
    }
}
