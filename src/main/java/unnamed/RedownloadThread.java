package unnamed;

/**
 * "Re-download" on a finished task: after a confirm, moves it back to the queue, where it is
 * downloaded again from the start (after the purchase check) and replaces the file.
 */
final class RedownloadThread extends Thread {
    private final RedownloadAction owner;

    RedownloadThread(RedownloadAction owner) {
        this.owner = owner;
    }

    public final void run() {
        // This runs on its own thread because waitForResult waits for the answer.
        MessageDialog.show("Download the task again?", "Confirm", "Cancel");
        if (MessageDialog.waitForResult()) {
            DownloadManager list = RedownloadAction.getManager(owner);
            // The task is taken before removeCompleted, so its fields are still at hand for the
            // new queue entry.
            DownloadTask task = list.completedTasks[RedownloadAction.getTaskIndex(owner)];
            list.removeCompleted(RedownloadAction.getTaskIndex(owner));
            list.addTaskChecked(task.url, task.name, task.typeName, task.artist, task.id, task.roadIds,
                    task.state, task.type, task.index, false);
        }
    }
}
