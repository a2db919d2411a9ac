/*
 * Empties the download manager's completed tasks, saves the empty array, then rebuilds the
 * displayed list.
 */
package unnamed;

final class ClearTasksAction implements Action {
    private final DownloadManager list;

    ClearTasksAction(DownloadManager list) {
        this.list = list;
    }

    public final void execute() {
        this.list.completedTasks = new DownloadTask[0];
        this.list.saveTasks();
        this.list.rebuildList();
    }
}
