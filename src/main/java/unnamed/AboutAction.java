package unnamed;

/** The player's "Help > About": shows about.txt, with Back leading to the player. */
final class AboutAction implements Action {
    /**
     * Back on the about screen goes to the player because parent is set before bringToFront.
     */
    public final void execute() {
        AppState.aboutScreen.parent = AppState.playerScreen;
        AppState.aboutScreen.bringToFront();
    }
}
