/*
 * Keeps log text in the static logBuffer, writes it to and reads it from the "log" record of the
 * app's DataStore, and hands writing and uploading to worker threads.
 */
package unnamed;

public final class LogStore {

	public static String logBuffer = "";

	public static void log(String info) {

		// The caller does not wait for the write thread.
		LogWriteThread t = new LogWriteThread(info);
		t.start();
	}

	public static void uploadLog() {
		// Nothing is uploaded while the buffer is null or empty.
		if (logBuffer == null || logBuffer.length() <= 0) {
			return;
		}

		LogUploadThread r = new LogUploadThread();
		r.start();
	}

	/**
	 * Empties the stored log record too, which saveLog (skipping an empty buffer) would not.
	 */
	public static void clearLog() {
		logBuffer = "";
		new DataStore(AppState.appName).write("log", new byte[0]);
	}

	public static void saveLog() {
		if (logBuffer == null || logBuffer.length() <= 0) {
			return;
		}
		try {
			DataStore store = new DataStore(AppState.appName);
			store.write("log", logBuffer.getBytes("UTF-8"));
			store.close();
		} catch (Exception e) {
		}
	}

	public static void loadLog() {
		// Cleared first, so a missing record or a failed read leaves an empty buffer.
		logBuffer = "";
		try {
			DataStore store = new DataStore(AppState.appName);
			byte record[] = store.read("log");
			if (record != null && record.length > 0) {
				logBuffer = new String(record, "UTF-8");
			}
			store.close();
		} catch (Exception e) {
		}
	}
}
