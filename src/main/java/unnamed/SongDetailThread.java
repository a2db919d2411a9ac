package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Fetches the lyrics ("Lyrics ON") and the album picture ("Download album chart") of a streamed
 * song from the service ("songdetail" by the song's id), while the song is still the one playing.
 */
final class SongDetailThread extends Thread {
	private final MusicPlayer owner;
	private final Song song;

	SongDetailThread(MusicPlayer owner, Song song) {
		this.owner = owner;
		this.song = song;
	}

	public final void run() {
		boolean lyrics = AppState.lyricsOn && song.lyrics == null;
		boolean picture = AppState.albumChartOn && song.albumImage == null;
		if ((!lyrics && !picture) || song.serverId.length() == 0)
			return;
		try {
			XmlNode request = new XmlNode();
			request.setName("c");
			request.addField("k", "songdetail");
			request.addField("id", song.serverId);
			XmlNode response = NetworkClient.send(request, false, null);
			XmlNode nd = response == null ? null : response.getChild("nd");
			if (nd == null || owner.currentSong != song)
				return;
			String lrc = nd.getAttribute("lrc", "");
			if (lyrics && lrc.length() > 0)
				song.lyrics = Lyrics.parse(lrc);
			String pic = nd.getAttribute("pic", "");
			if (picture && pic.length() > 0) {
				byte[] data = new HttpFetcher().fetch(pic, null, false);
				if (owner.currentSong == song)
					song.albumImage = Image.createImage(data, 0, data.length);
			}
		} catch (Exception e) {
		}
	}
}
