package unnamed;

/**
 * Menu entry "Refresh" of the online tab: loads the current page again from the service.
 */
final class RefreshAction implements Action {
	private final OnlineMusicScreen owner;

	RefreshAction(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	/**
	 * Starts a new thread on every run, so the reload does not block the menu.
	 */
	public final void execute() {
		new ListRefreshThread(owner).start();
	}
}
