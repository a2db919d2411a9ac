package unnamed;

/**
 * A format entry of the search tab's download menu: queues the song in that format. The purchase
 * check has just allowed it, so the download manager skips its own check for this task.
 */
final class DownloadSourceAction implements Action {
    private final SearchPage owner;
    private final String url;
    private final String name;
    private final String type;
    private final int index;

    DownloadSourceAction(SearchPage owner, String url, String name, String type, int index) {
        this.owner = owner;
        this.url = url;
        this.name = name;
        this.type = type;
        this.index = index;
    }

    public final void execute() {
        // This is a static shared flag, set just before addTask so it applies to this task.
        DownloadManager.skipAuth = true;
        // sourceId goes where the online tab passes its purchase key. "m" marks a song task.
        AppState.downloadScreen.addTask(url, name, type, owner.selectedSinger, owner.sourceId,
                SearchPage.playSession, "F", "m", index);
    }
}
