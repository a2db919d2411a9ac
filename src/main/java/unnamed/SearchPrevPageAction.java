package unnamed;

/**
 * Menu entry "Previous (3)" of the search tab: loads the previous page on its own thread.
 */
final class SearchPrevPageAction implements Action {
	private final SearchPage screen;

	SearchPrevPageAction(SearchPage searchPage) {
		this.screen = searchPage;
	}

	public final void execute() {
		new SearchPrevPageMenuThread(this).start();
	}

	/**
	 * Accessor the background task uses to reach the screen.
	 */
	static SearchPage getScreen(SearchPrevPageAction action) {
		return action.screen;
	}
}
