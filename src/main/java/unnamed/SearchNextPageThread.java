/*
 * Loads the next search page on its own thread and holds CanvasScreen.busy true meanwhile, so the
 * loading overlay shows.
 */
package unnamed;

final class SearchNextPageThread extends Thread
{
    private final SearchPage owner;
    
    SearchNextPageThread(final SearchPage owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        this.owner.loadNextPage();
        CanvasScreen.busy = false;
    }
}
