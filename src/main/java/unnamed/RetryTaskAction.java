/*
 * Turns the selected list row into a task index (row minus one) and hands it to a
 * RetryDownloadThread, which reaches the manager through getList.
 */
package unnamed;

final class RetryTaskAction implements Action {
    private final DownloadManager list;

    RetryTaskAction(DownloadManager list) {
        this.list = list;
    }

    public final void execute() {
        int taskIndex = this.list.list.selectedIndex - 1;
        (new RetryDownloadThread(this, taskIndex)).start();
    }

    static DownloadManager getList(RetryTaskAction action) {
        return action.list;
    }
}
