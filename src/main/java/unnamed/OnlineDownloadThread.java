/*
 * Started by OnlineDownloadAction.execute, which sets busy and the owner's purchaseKey and
 * selectedSinger before the start.
 */
package unnamed;

/**
 * Runs openDownloadMenu off the calling thread.
 */
final class OnlineDownloadThread extends Thread {
	private final OnlineDownloadAction owner;
	OnlineDownloadThread(OnlineDownloadAction owner) {
		this.owner = owner;
	}

	public final void run() {
		OnlineDownloadAction.getOwner(owner).openDownloadMenu();
	}
}
