/*
 * Loads the previous search page on its own thread and holds CanvasScreen.busy true meanwhile, so
 * the loading overlay shows.
 */
package unnamed;

final class SearchPrevPageThread extends Thread
{
    private final SearchPage owner;
    
    SearchPrevPageThread(final SearchPage owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        this.owner.loadPrevPage();
        CanvasScreen.busy = false;
    }
}
