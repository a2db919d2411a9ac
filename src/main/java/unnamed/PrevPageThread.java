package unnamed;

/**
 * Loads the previous page of the online list for the "Previous (3)" row, with the busy overlay shown meanwhile.
 */
final class PrevPageThread extends Thread {
	private final OnlineMusicScreen owner;

	PrevPageThread(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		CanvasScreen.busy = true;
		owner.previousPage();
		CanvasScreen.busy = false;
	}
}
