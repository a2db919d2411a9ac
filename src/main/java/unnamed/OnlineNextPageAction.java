package unnamed;

/**
 * "Next (9)" of the online tab (menu entry, row and key 9): loads the next page on its own thread.
 */
final class OnlineNextPageAction implements Action {
	private final OnlineMusicScreen owner;

	OnlineNextPageAction(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	/**
	 * Every call starts a new thread; that thread sets busy and clears it.
	 */
	public final void execute() {
		new OnlineNextPageThread(this).start();
	}

	static OnlineMusicScreen getOwner(OnlineNextPageAction a) {
		return a.owner;
	}
}
