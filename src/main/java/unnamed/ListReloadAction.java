package unnamed;

/**
 * Reloads the search page's list on a background thread.
 */
final class ListReloadAction implements Action {
	private final SearchPage screen;

	ListReloadAction(SearchPage searchPage) {
		this.screen = searchPage;
	}

	public final void execute() {
		new BackgroundTask2(this).start();
	}

	/**
	 * Accessor the background task uses to reach the screen.
	 */
	static SearchPage getScreen(ListReloadAction listReloadAction) {
		return listReloadAction.screen;
	}
}
