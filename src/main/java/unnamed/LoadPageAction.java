package unnamed;

/**
 * Loads a search page on its own thread.
 */
final class LoadPageAction implements Action {
	private final SearchPage screen;

	LoadPageAction(SearchPage searchPage) {
		this.screen = searchPage;
	}

	public final void execute() {
		new LoadPageThread(this).start();
	}

	/**
	 * Accessor the load thread uses to reach the screen.
	 */
	static SearchPage getScreen(LoadPageAction loadPageAction) {
		return loadPageAction.screen;
	}
}
