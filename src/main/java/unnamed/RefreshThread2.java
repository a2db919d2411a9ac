package unnamed;

final class RefreshThread2 extends Thread {
    private final NextPageAction synchronizer;

    RefreshThread2(NextPageAction synchronizer) {
        this.synchronizer = synchronizer;
    }

    /**
     * busy stays set for the duration of the page load.
     */
    public final void run() {
        CanvasScreen.busy = true;
        NextPageAction.getList(this.synchronizer).nextPage();
        CanvasScreen.busy = false;
    }
}
