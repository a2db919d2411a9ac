package unnamed;

final class LoadPageThread extends Thread
{
    private final LoadPageAction owner;
    
    LoadPageThread(final LoadPageAction owner) {
        this.owner = owner;
    }
    
    /**
     * Loads the next page on a background thread, the same as SaveDataThread ("Next (9)" in the
     * menu).
     */
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        LoadPageAction.getScreen(this.owner).loadNextPage();
        CanvasScreen.busy = false;
    }
}
