package unnamed;

/**
 * Opens a folder row of the online tab: loads the folder's first page and shows it. A load that
 * did not finish puts the id, offset and count back, as the page threads do.
 */
final class PlaylistFetchThread extends Thread {
	private final OnlineMusicScreen owner;
	private final String id;

	PlaylistFetchThread(OnlineMusicScreen owner, String id) {
		this.owner = owner;
		this.id = id;
	}

	public final void run() {
		CanvasScreen.busy = true;
		// The first page starts at offset 0 and holds 10 items.
		owner.loadList(id, 0, 10);
		if (owner.listLoaded) {
			owner.buildPageList();
		} else {
			owner.currentListId = owner.previousListId;
			owner.listOffset = owner.previousOffset;
			owner.pageItemCount = owner.previousItemCount;
		}
		// busy is cleared whether or not the list loaded.
		CanvasScreen.busy = false;
	}
}
