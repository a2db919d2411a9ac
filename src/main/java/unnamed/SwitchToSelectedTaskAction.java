package unnamed;

final class SwitchToSelectedTaskAction implements Action {
    private final DownloadManager list;

    SwitchToSelectedTaskAction(DownloadManager list) {
        this.list = list;
    }

    /**
     * Subtracts one from the list's selectedIndex as the task index; the list row is offset from the task array.
     */
    public final void execute() {
        this.list.downloading = false;
        this.list.paused = false;
        // Row 1 maps to task 0. Both flags are cleared before the task starts.
        this.list.startAt(this.list.list.selectedIndex - 1);
        ToastLayer.show("开始下载", 50);
    }
}
