package unnamed;

/**
 * Loads the previous page of the online list for key 3, with the busy overlay shown meanwhile.
 */
final class ScreenRefreshThread extends Thread {
	private final OnlineMusicScreen owner;

	ScreenRefreshThread(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		CanvasScreen.busy = true;
		owner.previousPage();
		CanvasScreen.busy = false;
	}
}
