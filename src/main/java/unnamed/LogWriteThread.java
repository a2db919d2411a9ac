package unnamed;

public class LogWriteThread extends Thread {
    public LogWriteThread(String p0) {
    }
}
