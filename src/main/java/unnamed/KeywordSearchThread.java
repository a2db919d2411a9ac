/*
 * Runs the search for the selected popular-search entry, without its first character, on its own
 * thread, then builds the result list unless the canvas is paused.
 */
package unnamed;

final class KeywordSearchThread extends Thread {
	private final SearchPage screen;

	KeywordSearchThread(SearchPage searchPage) {
		this.screen = searchPage;
	}

	public final void run() {
		screen.search(
				screen.popularSearches[screen.selectedRow][screen.selectedCol]
						.substring(
								1,
								screen.popularSearches[screen.selectedRow][screen.selectedCol]
										.length()), "s", 0, 10);
		if (!CanvasScreen.paused)
			screen.buildResultList();
	}
}
