/*
 * Action that starts a DeleteTaskThread and passes itself, so the thread reaches the download
 * manager through the static getList accessor.
 */
package unnamed;

final class DeleteTaskAction implements Action {
    private final DownloadManager list;

    DeleteTaskAction(DownloadManager list) {
        this.list = list;
    }

    public final void execute() {
        (new DeleteTaskThread(this)).start();
    }

    static DownloadManager getList(DeleteTaskAction action) {
        return action.list;
    }
}
