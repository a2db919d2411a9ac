package unnamed;

/**
 * Download entry of an online song row. openDownloadMenu runs on OnlineDownloadThread and reads
 * the owner fields set in execute.
 */
final class OnlineDownloadAction implements Action {

    OnlineDownloadAction(OnlineMusicScreen owner, String rowSongId, String rowSinger) {
        this.owner = owner;
        this.rowSongId = rowSongId;
        this.rowSinger = rowSinger;
    }

    public final void execute() {
        // The busy flag is set before the purchase check thread starts.
        CanvasScreen.busy = true;
        // The song id and singer are placed in owner fields for the worker thread to read.
        this.owner.purchaseKey = this.rowSongId;
        this.owner.selectedSinger = this.rowSinger;
        // Billing's returnState is set to the online tab before the thread starts.
        AppState.billing.returnState = AppState.onlineScreen;
        (new OnlineDownloadThread(this)).start();
    }

    static OnlineMusicScreen getOwner(OnlineDownloadAction owner) {
        return owner.owner;
    }

    private final String rowSongId;
    private final String rowSinger;
    private final OnlineMusicScreen owner;
}
