package unnamed;

/**
 * "Delete task" on a finished task: after a confirm, takes it off the list of downloaded tasks.
 * The file stays, as it is in the library.
 */
final class DeleteDownloadedThread extends Thread {
    private final DeleteDownloadedAction owner;

    DeleteDownloadedThread(DeleteDownloadedAction owner) {
        this.owner = owner;
    }

    public final void run() {
        MessageDialog.show("Delete the download task?", "Confirm", "Cancel");
        // Only a true result removes the task. Otherwise the list stays as it was.
        if (MessageDialog.waitForResult()) {
            // The index was fixed when the action was built and is not checked again after the
            // dialog.
            DeleteDownloadedAction.getManager(owner).removeCompleted(DeleteDownloadedAction.getTaskIndex(owner));
            ToastLayer.show("Task deleted", 50);
        }
    }
}
