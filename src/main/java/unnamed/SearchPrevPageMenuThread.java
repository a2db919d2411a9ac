package unnamed;

final class SearchPrevPageMenuThread extends Thread {
	private final SearchPrevPageAction owner;
	SearchPrevPageMenuThread(SearchPrevPageAction owner) {
		this.owner = owner;
	}

	public final void run() {
	// The busy flag is set for the whole reload; an exception in loadPrevPage leaves it true.
	CanvasScreen.busy = true;
		SearchPrevPageAction.getScreen(owner).loadPrevPage();
		CanvasScreen.busy = false;

	}
}
