package unnamed;

/**
 * Menu entry "Previous (3)" of the online tab: loads the previous page on its own thread.
 */
final class ItemUpdater implements Action {
	private final OnlineMusicScreen owner;

	ItemUpdater(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		new ItemUpdateThread(this).start();
	}

	static OnlineMusicScreen getOwner(ItemUpdater a) {
		return a.owner;
	}
}
