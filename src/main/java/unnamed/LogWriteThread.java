package unnamed;

/** Appends one usage-log line to LogStore.logBuffer and saves the log, off the caller's thread. */
public class LogWriteThread extends Thread {
    private final String line;

    public LogWriteThread(String line) {
        this.line = line;
    }

    public final void run() {
        // Writers holding this lock cannot overwrite each other's lines in the buffer.
        synchronized (LogStore.class) {
            LogStore.logBuffer = LogStore.logBuffer + line + "\n";
            LogStore.saveLog();
        }
    }
}
