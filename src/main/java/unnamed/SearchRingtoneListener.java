package unnamed;

final class SearchRingtoneListener implements DownloadLinkListener {

    public final void onDownloadLink() {
        owner.browser.visible =
                false;
        AppState.downloadScreen.addTask(owner.browser.song.name,
                new StringBuffer().append("铃声-").append(title).toString(),
                "",
                artist,
                id,
                SearchPage.playSession,
                "F",
                "R",
                -1);
    }
    private final String title;
    private final String artist;
    private final String id;
    private final SearchPage owner;

    SearchRingtoneListener(SearchPage owner, String title, String artist, String id) {
        this.owner = owner;
        this.title = title;
        this.artist = artist;
        this.id = id;
    }
}
