package unnamed;

/**
 * Menu entry "Open" of the online tab: does what fire does on the selected row.
 */
final class OpenItemAction implements Action {
	private final OnlineMusicScreen owner;

	OpenItemAction(OnlineMusicScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		// -5 is the code that onAction takes for fire.
		owner.onAction(-5);
	}
}
