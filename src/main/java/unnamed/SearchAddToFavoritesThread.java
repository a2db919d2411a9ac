/*
 * Builds an online Song from the owner action's row title, singer, song id and index, plus the url
 * of its item tagged pl. It adds the song to the catalog and favourites, then refreshes the main
 * menu and the current playlist.
 */
package unnamed;

final class SearchAddToFavoritesThread extends Thread
{
  private final SearchAddToFavoritesAction owner;


  SearchAddToFavoritesThread(SearchAddToFavoritesAction owner) {
    this.owner = owner;
  }


  public final void run() {
    Song song;
    String url = "";

    // Scans every item; when several have at equal to pl, the last one's url wins, and with none
    // the url stays empty.
    for(int i = 0; i < this.owner.items.size(); ++i) {
      if(((XmlNode) this.owner.items.elementAt(i)).getAttribute("at", "").equals("pl")) {
        url = ((XmlNode) this.owner.items.elementAt(i)).getAttribute("url", "");
      }
    }

    (song = new Song()).title = this.owner.rowTitle;
    song.artist = this.owner.rowSinger;
    song.serverId = this.owner.rowSongId;
    song.online = true;
    // trackIndex takes the index value as text.
    song.trackIndex = "" + this.owner.index;
    song.url = url;
    Catalog.addFavorite(Catalog.addSong(song, true));
    MusicListScreen.buildMainMenu();
    MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
  }
}
