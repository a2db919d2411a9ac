package unnamed;

final class ResumeLastTaskSilentAction implements Action {
    private final DownloadManager list;

    ResumeLastTaskSilentAction(DownloadManager list) {
        this.list = list;
    }

    /**
     * Like ResumeLastTaskAction but leaves the downloading flag alone and requests a refresh.
     */
    public final void execute() {
        this.list.paused = false;
        this.list.startAt(this.list.list.selectedIndex - 1);
        ToastLayer.show("开始下载", 50);
        PurchaseState.refreshNeeded = true;
    }
}
