package unnamed;

final class SyncNoCompareThread extends Thread {
    private final AccountScreen downloader;

    SyncNoCompareThread(AccountScreen downloader) {
        this.downloader = downloader;
    }

    /**
     * Same as SyncThread but without copying name to mail, and it reloads the catalog instead of
     * resetting the session.
     */
    public final void run() {
        CanvasScreen.busy = true;
        if (this.downloader.register()) {
            AppState.loggedIn = true;
            AppState.playerScreen.bringToFront();
            AccountScreen.createBackground();
            Catalog.reload();
        }

        CanvasScreen.busy = false;
    }
}
