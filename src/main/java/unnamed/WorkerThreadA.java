package unnamed;

/**
 * "Delete task" on a finished task: after a confirm, takes it off the list of downloaded tasks.
 * The file stays, as it is in the library.
 */
final class WorkerThreadA extends Thread {
    private final WorkerLauncherA owner;

    WorkerThreadA(WorkerLauncherA owner) {
        this.owner = owner;
    }

    public final void run() {
        MessageDialog.show("Delete the download task?", "Confirm", "Cancel");
        if (MessageDialog.waitForResult()) {
            WorkerLauncherA.getDelegate(owner).removeCompleted(WorkerLauncherA.getIndex(owner));
            ToastLayer.show("Task deleted", 50);
        }
    }
}
