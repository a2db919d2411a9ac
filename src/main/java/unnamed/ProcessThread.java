package unnamed;

/**
 * Runs openDownloadMenu off the calling thread.
 */
final class ProcessThread extends Thread {
	private final StartLoginAction owner;
	ProcessThread(StartLoginAction owner) {
		this.owner = owner;
	}

	public final void run() {
		StartLoginAction.getOwner(owner).openDownloadMenu();
	}
}
