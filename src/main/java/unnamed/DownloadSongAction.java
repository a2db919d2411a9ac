package unnamed;

/**
 * A format entry of the online tab's download menu: queues the song in that format. The purchase
 * check has just allowed it, so the download manager skips its own check for this task.
 */
final class DownloadSongAction implements Action {
    private final OnlineMusicScreen owner;
    private final String url;
    private final String title;
    private final String desc;
    private final int index;

    DownloadSongAction(OnlineMusicScreen owner, String url, String title, String desc, int index) {
        this.owner = owner;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.index = index;
    }

    public final void execute() {
        // skipAuth is static and shared. Setting it just before addTask makes it apply to the task
        // queued here.
        DownloadManager.skipAuth = true;
        // "m" marks this as a song task. index is the format's place in the purchase reply.
        AppState.downloadScreen.addTask(url, title, desc, owner.selectedSinger, owner.purchaseKey,
                OnlineMusicScreen.pageSession, "F", "m", index);
    }
}
