package unnamed;

/**
 * Loads the online tab's list. With nothing asked for yet it shows the home page, from the record
 * store when it was saved before. Otherwise it fetches the current page again from the service
 * (the home page when the last load failed) and saves the home page.
 */
final class ListRefreshThread extends Thread {
	private final OnlineMusicScreen owner;

	ListRefreshThread(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		CanvasScreen.busy = true;
		// With no list asked for yet, the home page is shown and nothing is fetched.
		if (owner.currentListId.length() == 0) {
			owner.loadHomepage();
		} else {
			String id = owner.currentListId;
			int offset = owner.listOffset;
			// Only the first home page is fetched with 20 items and saved; every other page takes
			// 10.
			boolean home = id.equals("homepage") && offset == 0;
			// Drops the cached reply so the page really comes from the service.
			NetworkClient.forget("ollist-" + id + "-start-" + offset);
			owner.loadList(id, offset, home ? 20 : 10);
			if (owner.listLoaded) {
				if (home)
					owner.saveHomepage();
				owner.buildPageList();
			} else {
				// On failure the previous list, offset and count come back, so the screen keeps
				// what it showed.
				owner.currentListId = owner.previousListId;
				owner.listOffset = owner.previousOffset;
				owner.pageItemCount = owner.previousItemCount;
			}
		}
		CanvasScreen.busy = false;
	}
}
