/*
 * Loads the online tab's previous page off the caller's thread, with busy set while previousPage
 * runs.
 */
package unnamed;

final class OnlinePrevPageThread extends Thread {
	private final OnlinePrevPageAction owner;

	OnlinePrevPageThread(OnlinePrevPageAction owner) {
		this.owner = owner;
	}

	public final void run() {
		CanvasScreen.busy = true;
		OnlinePrevPageAction.getOwner(owner).previousPage();
		CanvasScreen.busy = false;
	}
}
