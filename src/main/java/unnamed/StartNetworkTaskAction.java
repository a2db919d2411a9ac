package unnamed;

final class StartNetworkTaskAction implements Action {

    StartNetworkTaskAction(MusicListScreen owner) {
        this.owner = owner;
    }

    /**
     * The download runs on its own thread so the UI thread is never blocked.
     */
    public final void execute() {
        (new DownloadStarter(this)).start();
    }

    static MusicListScreen getOwner(StartNetworkTaskAction action) {
        return action.owner;
    }

    private final MusicListScreen owner;
}
