package unnamed;

final class SearchNextPageRowThread extends Thread
{
    private final SearchPage owner;
    
    SearchNextPageRowThread(final SearchPage owner) {
        this.owner = owner;
    }
    
    /**
     * Loads the next page on a background thread, the same as SearchNextPageThread.
     */
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        this.owner.loadNextPage();
        CanvasScreen.busy = false;
    }
}
