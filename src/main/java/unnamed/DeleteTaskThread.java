package unnamed;

/**
 * "Delete task" on a pending task: after a confirm, stops the task if it is the one downloading,
 * removes its partial ".tmp" file and takes it off the queue.
 */
final class DeleteTaskThread extends Thread {
    private final DeleteTaskAction owner;

    DeleteTaskThread(DeleteTaskAction owner) {
        this.owner = owner;
    }

    public final void run() {
        DownloadManager list = DeleteTaskAction.getList(owner);
        // Row 0 is not a task, so row i is tasks[i - 1]. The task is taken before the dialog.
        DownloadTask task = list.tasks[list.list.selectedIndex - 1];
        MessageDialog.show("Delete the download task?", "Confirm", "Cancel");
        if (!MessageDialog.waitForResult()) {
            return;
        }
        // Only the task that is downloading is stopped. Clearing both flags is what ends its
        // transfer.
        if (list.downloading && task == list.currentTask) {
            list.downloading = false;
            list.paused = false;
            // Gives the running download time to close the file before it is deleted.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
        // An empty path means the download never started, so no .tmp file exists.
        if (task.path.length() > 0) {
            list.deleteFile(new StringBuffer().append(task.path).append(".tmp").toString());
        }
        // The task is found again by identity, because its index may have changed during the
        // dialog and the wait.
        for (int i = 0; i < list.tasks.length; i++) {
            if (list.tasks[i] == task) {
                list.removeTask(i);
                break;
            }
        }
        ToastLayer.show("Task deleted", 50);
    }
}
