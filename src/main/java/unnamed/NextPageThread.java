package unnamed;

/**
 * Loads the next page of the online list for the "Next (9)" row, with the busy overlay shown meanwhile.
 */
final class NextPageThread extends Thread {
	private final OnlineMusicScreen owner;

	NextPageThread(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		CanvasScreen.busy = true;
		owner.nextPage();
		CanvasScreen.busy = false;
	}
}
