/*
 * Calls probe on the owner of the given NetworkTimeoutThread, on a thread of its own.
 */
package unnamed;

final class GatewayProbeThread extends Thread {
    private final NetworkTimeoutThread task;

    GatewayProbeThread(NetworkTimeoutThread task) {
        this.task = task;
    }


    public final void run() {
        NetworkTimeoutThread.getOwner(task).probe();
    }
}
