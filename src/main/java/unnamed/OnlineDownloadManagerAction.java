package unnamed;

/**
 * The online tab's "Dload Manager" entry: opens the download manager, with Back leading to the
 * online tab.
 */
final class OnlineDownloadManagerAction implements Action {

    public final void execute() {
        // parent is set before bringToFront so that Back leads to the online tab.
        AppState.downloadScreen.parent = AppState.onlineScreen;
        AppState.downloadScreen.bringToFront();
    }
}
