package unnamed;

public class RedownloadThread extends Thread {
    public RedownloadThread(WorkerLauncherB p0) {
    }
}
