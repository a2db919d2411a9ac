package unnamed;

/**
 * Sets the global actionRequested flag before update(false), which runs on this thread rather than
 * the caller's.
 */
final class DownloadStarter extends Thread {

	private final StartNetworkTaskAction owner;

	DownloadStarter(StartNetworkTaskAction owner) {
		this.owner = owner;
	}

	public final void run() {
		AppState.actionRequested = true;
		StartNetworkTaskAction.getOwner(owner).refresh(false);
	}
}
