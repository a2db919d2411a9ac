package unnamed;

final class TaskDispatchThread extends Thread {
    private final NetworkTimeoutThread task;

    TaskDispatchThread(NetworkTimeoutThread task) {
        this.task = task;
    }


    public final void run() {
        if (AppState.offlineMode) {
            NetworkTimeoutThread.getOwner(task).onTimeout();
        } else {
            NetworkTimeoutThread.getOwner(task).onFailure();
        }
    }
}
