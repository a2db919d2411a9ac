package unnamed;

/**
 * "Previous (3)" of the online tab (menu entry, row and key 3): loads the previous page on its own
 * thread.
 */
final class OnlinePrevPageAction implements Action {
	private final OnlineMusicScreen owner;

	OnlinePrevPageAction(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	/**
	 * Every call starts a new thread; busy is set by that thread, not here.
	 */
	public final void execute() {
		new OnlinePrevPageThread(this).start();
	}

	static OnlineMusicScreen getOwner(OnlinePrevPageAction a) {
		return a.owner;
	}
}
