package unnamed;

public class WorkerThreadA extends Thread {
    public WorkerThreadA(WorkerLauncherA p0) {
    }
}
