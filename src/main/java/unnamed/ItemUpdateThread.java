package unnamed;

final class ItemUpdateThread extends Thread {
	private final ItemUpdater owner;

	ItemUpdateThread(ItemUpdater owner) {
		this.owner = owner;
	}

	public final void run() {
		CanvasScreen.busy = true;
		ItemUpdater.getOwner(owner).previousPage();
		CanvasScreen.busy = false;
	}
}
