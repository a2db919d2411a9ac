package unnamed;

final class SearchPrevPageRowThread extends Thread
{
    private final SearchPage owner;
    
    SearchPrevPageRowThread(final SearchPage owner) {
        this.owner = owner;
    }
    
    /**
     * Loads the previous page on a background thread, the same as SearchPrevPageThread.
     */
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        this.owner.loadPrevPage();
        CanvasScreen.busy = false;
    }
}
