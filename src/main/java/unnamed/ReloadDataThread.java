package unnamed;

final class ReloadDataThread extends Thread
{
    private final SearchPage owner;
    
    ReloadDataThread(final SearchPage owner) {
        this.owner = owner;
    }
    
    /**
     * Loads the previous page on a background thread, the same as LoadDataThread.
     */
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        this.owner.loadPrevPage();
        CanvasScreen.busy = false;
    }
}
