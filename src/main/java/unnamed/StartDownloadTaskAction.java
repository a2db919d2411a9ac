package unnamed;

final class StartDownloadTaskAction implements Action {
    StartDownloadTaskAction(MusicListScreen owner) {
        this.owner = owner;
    }

    /**
     * The refresh runs on its own thread so execute returns at once.
     */
    public final void execute() {
        (new RefreshThread(this)).start();
    }

    static MusicListScreen getOwner(StartDownloadTaskAction action) {
        return action.owner;
    }

    private final MusicListScreen owner;
}
