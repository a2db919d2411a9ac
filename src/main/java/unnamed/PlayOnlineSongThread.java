package unnamed;

import java.util.Vector;

/**
 * Plays the selected online song of the library's open list. A synced song has only its id (which
 * stands in for its name), so its stream link, with its name, singer and length when they are
 * missing, is asked from the service first ("songdetail"); without a link it shows "Can not find
 * the song link".
 */
final class PlayOnlineSongThread extends Thread {

	public final void run() {
		Playlist list = MusicListScreen.currentPlaylist;
		// Row 0 of the song menu is the header, so row n is song n - 1.
		int index = MusicListScreen.songMenu.selectedIndex - 1;
		Song song = list.songs[index];
		if (song.url.length() == 0) {
			CanvasScreen.busy = true;
			// paused is cleared before the request and read after it. If it became set in the
			// meantime, the reply is dropped and nothing plays.
			CanvasScreen.paused = false;
			XmlNode request = new XmlNode();
			request.setName("c");
			request.addField("k", "songdetail");
			request.addField("id", song.serverId);
			XmlNode response = NetworkClient.send(request, false, null);
			CanvasScreen.busy = false;
			if (CanvasScreen.paused)
				return;
			XmlNode nd = response == null ? null : response.getChild("nd");
			if (nd != null && nd.getChild("tps") != null) {
				XmlNode tps = nd.getChild("tps");
				Vector sources = tps.getChildren("nd");
				for (int i = 0; i < sources.size(); i++) {
					XmlNode source = (XmlNode) sources.elementAt(i);
					// When several sources have at "pl", the last one's url is kept.
					if (source.getAttribute("at", "").equals("pl"))
						song.url = source.getAttribute("url", "");
				}
				if (song.title.length() == 0 || song.title.equals(song.serverId))
					song.title = nd.getAttribute("nm", "");
				if (song.artist.length() == 0)
					song.artist = tps.getAttribute("snm", "");
				if (song.trackIndex.length() == 0)
					song.trackIndex = tps.getAttribute("lo", "");
				// The fetched details are saved, so a later play needs no request.
				Catalog.saveSongs();
			}
			if (song.url.length() == 0) {
				ToastLayer.show(LocaleStrings.menuLabels[74], 50);
				return;
			}
		}
		MusicPlayer.setPlaylist(list);
		AppState.playerScreen.playIndex(index);
		AppState.playerScreen.parent = AppState.listScreen;
		AppState.playerScreen.bringToFront();
	}
}
