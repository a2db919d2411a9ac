package unnamed;

final class SaveDataThread extends Thread
{
    private final SearchPage owner;
    
    SaveDataThread(final SearchPage owner) {
        this.owner = owner;
    }
    
    /**
     * Loads the next page on a background thread, with the busy overlay shown meanwhile.
     */
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        this.owner.loadNextPage();
        CanvasScreen.busy = false;
    }
}
