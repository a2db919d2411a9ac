package unnamed;

/**
 * Menu entry "Next (9)" of the search tab: loads the next page on its own thread.
 */
final class SearchNextPageAction implements Action {
	private final SearchPage screen;

	SearchNextPageAction(SearchPage searchPage) {
		this.screen = searchPage;
	}

	public final void execute() {
		new SearchNextPageMenuThread(this).start();
	}

	/**
	 * Accessor the load thread uses to reach the screen.
	 */
	static SearchPage getScreen(SearchNextPageAction action) {
		return action.screen;
	}
}
