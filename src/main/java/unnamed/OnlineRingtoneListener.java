package unnamed;

/**
 * Listener of the online tab's ringtone browser: the page's download link closes the browser and
 * adds a ringtone task for the link to the download manager.
 */
final class OnlineRingtoneListener implements DownloadLinkListener {
	private final OnlineMusicScreen owner;
	private final String title;
	private final String artist;
	private final String id;

	OnlineRingtoneListener(OnlineMusicScreen owner, String title, String artist, String id) {
		this.owner = owner;
		this.title = title;
		this.artist = artist;
		this.id = id;
	}

	public final void onDownloadLink() {
		// The browser is hidden before the task is added. The task title gets the "铃声-" prefix,
		// e.g. "Song" becomes "铃声-Song".
		owner.browser.visible = false;
		AppState.downloadScreen.addTask(owner.browser.song.name,
				new StringBuffer().append("铃声-").append(title).toString(),
				"",
				artist,
				id,
				OnlineMusicScreen.pageSession,
				"F",
				"R",
				-1);
	}
}
