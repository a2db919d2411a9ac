package unnamed;

/**
 * "Now Playing" on a song row of the online tab: adds the song to the catalog and the play queue
 * and streams it, as EnqueueAction does for a search result.
 */
final class NowPlayingAction implements Action {
	private final String title;
	private final String url;
	private final String id;
	private final String artist;
	private final int seconds;

	NowPlayingAction(String title, String url, String id, String artist, int seconds) {
		this.title = title;
		this.url = url;
		this.id = id;
		this.artist = artist;
		this.seconds = seconds;
	}

	public final void execute() {
		Song song = new Song();
		song.title = this.title;
		song.online = true;
		song.url = this.url;
		song.serverId = this.id;
		song.artist = this.artist;
		// The length in seconds is kept as text, e.g. 215 becomes "215".
		song.trackIndex = "" + this.seconds;
		song.session = OnlineMusicScreen.pageSession;
		// Position is 1-based across pages, as in the search tab.
		song.position = AppState.onlineScreen.listOffset + AppState.onlineScreen.pageList.selectedIndex + 1;
		// Later steps use the song that addSong returns, not the one built here, because the queue
		// finds songs by identity.
		Song save = Catalog.addSong(song, true);
		Catalog.playQueue.addSong(save, true, false);
		MusicPlayer.setPlaylist(Catalog.playQueue);
		// indexOf gives -1 when the queue does not hold save; that shows the error toast instead
		// of playing.
		int songIndex = Catalog.playQueue.indexOf(save);
		if (songIndex >= 0) {
			AppState.playerScreen.playIndex(songIndex);
			((CanvasScreen) AppState.playerScreen).bringToFront();
		} else
			ToastLayer.show("加入播放队列出错", 50);
		MusicListScreen.refreshSongFlags();
		MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
	}
}
