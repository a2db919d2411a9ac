package unnamed;

final class LoadDataAction implements Action {
    private final DownloadManager list;

    LoadDataAction(DownloadManager list) {
        this.list = list;
    }

    /**
     * Loading runs off the UI thread.
     */
    public final void execute() {
        (new LoadThread(this)).start();
    }

    static DownloadManager getList(LoadDataAction action) {
        return action.list;
    }
}
