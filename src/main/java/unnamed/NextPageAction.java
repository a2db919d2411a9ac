package unnamed;

/**
 * Menu entry "Next (9)" of the online tab: loads the next page on its own thread.
 */
final class NextPageAction implements Action {
	private final OnlineMusicScreen owner;

	NextPageAction(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		new RefreshThread2(this).start();
	}

	static OnlineMusicScreen getList(NextPageAction a) {
		return a.owner;
	}
}
