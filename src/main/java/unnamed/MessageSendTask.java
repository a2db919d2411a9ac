package unnamed;

final class MessageSendTask implements MessageAction {

    public final void sendMessage() {
        owner.progressBar.visible =
                false;
        AppState.downloadScreen.addTask(owner.progressBar.song.name,
                new StringBuffer().append("铃声-").append(title).toString(),
                "",
                body,
                extra,
                SearchPage.playSession,
                "F",
                "R",
                -1);
    }
    private final String title;
    private final String body;
    private final String extra;
    private final SearchPage owner;

    MessageSendTask(SearchPage owner, String title, String body, String extra) {
        this.owner = owner;
        this.title = title;
        this.body = body;
        this.extra = extra;
    }
}
