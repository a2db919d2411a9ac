package unnamed;

/**
 * Loads the next page of the online list for key 9, with the busy overlay shown meanwhile.
 */
final class AltListThread extends Thread {
	private final OnlineMusicScreen owner;

	AltListThread(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		CanvasScreen.busy = true;
		owner.nextPage();
		CanvasScreen.busy = false;
	}
}
