/*
 * Pauses downloading by clearing both the manager's downloading and paused flags, then shows a
 * toast for 50 frames.
 */
package unnamed;

final class PauseDownloadAction implements Action {
    private final DownloadManager list;

    PauseDownloadAction(DownloadManager list) {
        this.list = list;
    }

    public final void execute() {
        this.list.downloading = false;
        this.list.paused = false;
        ToastLayer.show("暂停下载", 50);
    }
}
