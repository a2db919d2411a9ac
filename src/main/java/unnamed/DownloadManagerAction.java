package unnamed;

/**
 * The player's "Dload Manager" entry: opens the download manager, with Back leading to the player.
 */
final class DownloadManagerAction implements Action {

    public final void execute() {
        // This is set before showing, so Back from the manager returns to the player.
        AppState.downloadScreen.parent = AppState.playerScreen;
        AppState.downloadScreen.bringToFront();
    }
}
