/*
 * Sets AppState.actionRequested, then calls refresh(false) on StartFullScanAction.getOwner(owner),
 * on this thread.
 */
package unnamed;

final class FullScanThread extends Thread {

	private final StartFullScanAction owner;

	FullScanThread(StartFullScanAction owner) {
		this.owner = owner;
	}

	public final void run() {
		AppState.actionRequested = true;
		StartFullScanAction.getOwner(owner).refresh(false);
	}
}
