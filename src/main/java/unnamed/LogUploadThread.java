/*
 * Posts the log as UTF-8, clears it if any response bytes come back, then saves it either way.
 */
package unnamed;

final class LogUploadThread extends Thread {

	public final void run() {


		try {
			HttpFetcher hr = new HttpFetcher();
			byte[] response = hr.fetch(NetworkClient.url, LogStore.logBuffer.getBytes("UTF-8"),true);
			if (response != null && response.length > 0) {
				LogStore.clearLog();
			}

		} catch (Exception e) {
		}

		LogStore.saveLog();


	}

}
