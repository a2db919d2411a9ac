/*
 * Opens the download screen with the list screen set as its parent to return to.
 */
package unnamed;

final class ShowDownloadManagerAction implements Action {

    public final void execute() {
        AppState.downloadScreen.parent = AppState.listScreen;
        AppState.downloadScreen.bringToFront();
    }
}
