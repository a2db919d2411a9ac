/*
 * Builds an online Song from the owner action's title, artist, song id and seconds, plus the url
 * of its entry tagged pl. It adds the song to the catalog and favourites, then refreshes the main
 * menu and the current playlist.
 */
package unnamed;

final class OnlineAddToFavoritesThread extends Thread
{
  private final OnlineAddToFavoritesAction owner;


  OnlineAddToFavoritesThread(OnlineAddToFavoritesAction owner) {
    this.owner = owner;
  }


  public final void run() {
    Song song;
    String url = "";

    // Scans every entry; when several have at equal to pl, the last one's url wins, and with none
    // the url stays empty.
    for(int i = 0; i < this.owner.entries.size(); ++i) {
      if(((XmlNode) this.owner.entries.elementAt(i)).getAttribute("at", "").equals("pl")) {
        url = ((XmlNode) this.owner.entries.elementAt(i)).getAttribute("url", "");
      }
    }

    (song = new Song()).title = this.owner.title;
    song.artist = this.owner.artist;
    song.serverId = this.owner.songId;
    song.online = true;
    // trackIndex takes the seconds value as text.
    song.trackIndex = "" + this.owner.seconds;
    song.url = url;
    Catalog.addFavorite(Catalog.addSong(song, true));
    MusicListScreen.buildMainMenu();
    MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
  }
}
