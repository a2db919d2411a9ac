package unnamed;

/**
 * Thread of OnlineNextPageAction; the page work itself is the owner's nextPage.
 */
final class OnlineNextPageThread extends Thread {
    private final OnlineNextPageAction pageAction;

    OnlineNextPageThread(OnlineNextPageAction pageAction) {
        this.pageAction = pageAction;
    }

    /**
     * busy stays set for the duration of the page load.
     */
    public final void run() {
        CanvasScreen.busy = true;
        OnlineNextPageAction.getOwner(this.pageAction).nextPage();
        CanvasScreen.busy = false;
    }
}
