/*
 * Stops downloading by clearing the downloading and paused flags and showing a stop toast. With no
 * tasks, it shows the same menuLabels[82] toast as StartAllAction.
 */
package unnamed;

final class StopDownloadsAction implements Action {
    private final DownloadManager list;

    StopDownloadsAction(DownloadManager list) {
        this.list = list;
    }

    public final void execute() {
        if (this.list.tasks.length > 0) {
            this.list.downloading = false;
            this.list.paused = false;
            ToastLayer.show(LocaleStrings.menuLabels[83], 50);
        } else {
            ToastLayer.show(LocaleStrings.menuLabels[82], 50);
        }
    }
}
