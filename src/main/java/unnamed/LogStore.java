package unnamed;

public final class LogStore {

	public static String logBuffer = "";

	/**
	 * Each entry is written by its own thread, so the caller never blocks on it.
	 */
	public static void log(String info) {

		LogWriteThread t = new LogWriteThread(info);
		t.start();
	}

	public static void uploadLog() {
		if (logBuffer == null || logBuffer.length() <= 0) {
			return;
		}

		StartupLoader r = new StartupLoader();
		r.start();
	}

	/**
	 * saveLog skips an empty buffer, so the old stored log record stays in place after clearing.
	 */
	public static void clearLog() {
		logBuffer = "";
		saveLog();
	}

	public static void saveLog() {
		if (logBuffer == null || logBuffer.length() <= 0) {
			return;
		}
		try {
			DataStore store = new DataStore(AppState.appName);
			store.put("log", logBuffer.getBytes("UTF-8"));
			store.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the buffer before reading, so it ends up empty when the read fails.
	 */
	public static void loadLog() {
		logBuffer = "";
		try {
			DataStore store = new DataStore(AppState.appName);
			byte record[] = store.get("log");
			if (record != null && record.length > 0) {
				logBuffer = new String(record, "UTF-8");
			}
			store.close();
		} catch (Exception e) {
		}
	}
}
