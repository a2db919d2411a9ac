/*
 * Starts the downloads when any task exists, setting paused to true before startDownloads. With no
 * tasks, it shows the menuLabels[82] toast instead.
 */
package unnamed;

final class StartAllAction implements Action {
    private final DownloadManager list;

    StartAllAction(DownloadManager list) {
        this.list = list;
    }

    public final void execute() {
        if (this.list.tasks.length > 0) {
            this.list.paused = true;
            this.list.startDownloads();
        } else {
            ToastLayer.show(LocaleStrings.menuLabels[82], 50);
        }
    }
}
