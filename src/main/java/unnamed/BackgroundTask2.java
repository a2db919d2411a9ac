package unnamed;

final class BackgroundTask2 extends Thread {
	private final ListReloadAction owner;
	BackgroundTask2(ListReloadAction owner) {
		this.owner = owner;
	}

	public final void run() {
	// The busy flag is set for the whole reload; an exception in loadPrevPage leaves it true.
	CanvasScreen.busy = true;
		ListReloadAction.getScreen(owner).loadPrevPage();
		CanvasScreen.busy = false;

	}
}
