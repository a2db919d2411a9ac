package unnamed;

final class SearchNextPageMenuThread extends Thread
{
    private final SearchNextPageAction owner;
    
    SearchNextPageMenuThread(final SearchNextPageAction owner) {
        this.owner = owner;
    }
    
    /**
     * Loads the next page on a background thread, the same as SearchNextPageThread ("Next (9)" in the
     * menu).
     */
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        SearchNextPageAction.getScreen(this.owner).loadNextPage();
        CanvasScreen.busy = false;
    }
}
