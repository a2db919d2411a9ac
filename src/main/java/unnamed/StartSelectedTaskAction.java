package unnamed;

final class StartSelectedTaskAction implements Action {
    private final DownloadManager list;

    StartSelectedTaskAction(DownloadManager list) {
        this.list = list;
    }

    /**
     * Like SwitchToSelectedTaskAction but leaves the downloading flag alone and requests a refresh.
     */
    public final void execute() {
        this.list.paused = false;
        this.list.startAt(this.list.list.selectedIndex - 1);
        ToastLayer.show("开始下载", 50);
        PurchaseState.refreshNeeded = true;
    }
}
