/*
 * Builds an online Song from the search result captured at construction, registers it with Catalog
 * and appends the returned song to the play queue. If the queue then contains that song, it is
 * played on the player screen and that screen is brought forward; otherwise a toast is shown. The
 * music list screen is refreshed in either case.
 */
package unnamed;

final class EnqueueAction implements Action {
	private final String songTitle;
	private final String sourceUrl;
	private final String songServerId;
	private final String artist;
	private final int songSeconds;
	private final SearchPage screen;

	EnqueueAction(SearchPage searchPage, String songTitle, String sourceUrl,
			String songServerId, String artist, int songSeconds) {
		this.screen = searchPage;
		this.songTitle = songTitle;
		this.sourceUrl = sourceUrl;
		this.songServerId = songServerId;
		this.artist = artist;
		this.songSeconds = songSeconds;
	}

	public final void execute() {
		Song song;
		(song = new Song()).title = this.songTitle;
		song.online = true;
		song.url = this.sourceUrl;
		song.serverId = this.songServerId;
		song.artist = this.artist;
		song.trackIndex = "" + this.songSeconds;
		song.session = SearchPage.playSession;
		// The position is counted from 1 across pages: offset 10 with selectedIndex 2 gives 13.
		song.position = this.screen.offset + this.screen.resultList.selectedIndex + 1;
		Song save = Catalog.addSong(song, true);
		Catalog.playQueue.addSong(save, true, false);
		MusicPlayer.setPlaylist(Catalog.playQueue);
		int songIndex;
		if ((songIndex = Catalog.playQueue.indexOf(save)) >= 0) {
			AppState.playerScreen
					.playIndex(songIndex);
			((CanvasScreen) AppState.playerScreen)
					.bringToFront();
		} else
			ToastLayer.show("加入播放队列出错", 50);
		MusicListScreen.refreshSongFlags();
		MusicListScreen
.showPlaylist(MusicListScreen.currentPlaylist);


	}
}
