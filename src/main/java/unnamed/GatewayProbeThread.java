package unnamed;

final class GatewayProbeThread extends Thread {
    private final NetworkTimeoutThread task;

    GatewayProbeThread(NetworkTimeoutThread task) {
        this.task = task;
    }


    public final void run() {
        if (AppState.offlineMode) {
            NetworkTimeoutThread.getOwner(task).probe();
        } else {
            NetworkTimeoutThread.getOwner(task).probe();
        }
    }
}
