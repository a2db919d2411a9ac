package unnamed;

final class StartFullScanAction implements Action {

    StartFullScanAction(MusicListScreen owner) {
        this.owner = owner;
    }

    /**
     * The scan runs on its own thread so the UI thread is never blocked.
     */
    public final void execute() {
        (new FullScanThread(this)).start();
    }

    static MusicListScreen getOwner(StartFullScanAction action) {
        return action.owner;
    }

    private final MusicListScreen owner;
}
