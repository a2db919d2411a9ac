package unnamed;

final class RefreshDataThread extends Thread
{
    private final SearchPage owner;
    
    RefreshDataThread(final SearchPage owner) {
        this.owner = owner;
    }
    
    /**
     * Loads the next page on a background thread, the same as SaveDataThread.
     */
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        this.owner.loadNextPage();
        CanvasScreen.busy = false;
    }
}
