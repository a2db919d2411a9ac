/*
 * Builds an online Song from the search row held by the target ListMenuAction and registers it
 * with the catalog. It adds the catalog's song to the user list at listIndex, then rebuilds the
 * library menu and the open list.
 */
package unnamed;

final class SearchAddToListThread extends java.lang.Thread {
  SearchAddToListThread(SearchAddToListAction owner) { this.owner = owner; }

  public final void run() {
    String url = "";
    // Every item is checked, so the last one whose "at" is "pl" gives the url. With no such item
    // the url stays empty.
    for (int i = 0; i < ListMenuAction.getItems(SearchAddToListAction.getTarget(this.owner)).size(); i++) {
      if (((XmlNode)ListMenuAction.getItems(SearchAddToListAction.getTarget(this.owner)).elementAt(i)).getAttribute("at", "").equals("pl"))
      {
        url = ((XmlNode)ListMenuAction.getItems(SearchAddToListAction.getTarget(this.owner)).elementAt(i)).getAttribute("url", "");
      }
    }

    Song song1 = new Song();
    song1.title = ListMenuAction.getRowTitle(SearchAddToListAction.getTarget(this.owner));
    song1.artist = ListMenuAction.getRowSinger(SearchAddToListAction.getTarget(this.owner));
    song1.serverId = ListMenuAction.getRowSongId(SearchAddToListAction.getTarget(this.owner));
    song1.online = true;

    song1.trackIndex = new StringBuffer().append("").append(ListMenuAction.getIndex(SearchAddToListAction.getTarget(this.owner))).toString();
    song1.url = url;
    song1.session = SearchPage.playSession;
    // The position counts results from 1 across pages: offset 20 with selected index 3 gives 24.
    song1.position = (ListMenuAction.getOwner(SearchAddToListAction.getTarget(this.owner)).offset + ListMenuAction.getOwner(SearchAddToListAction.getTarget(this.owner)).resultList.selectedIndex + 1);

    // The Song that addSong returns, not song1, is the one put into the list.
    Song song2 = Catalog.addSong(song1, true);
    // addSong(Song) saves the lists and shows "added"; a song already in the list is not added
    // again, and the user is told it is already there.
    Catalog.userLists[SearchAddToListAction.getListIndex(this.owner)].addSong(song2);
    MusicListScreen.buildMainMenu();
    MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
  }

  private final SearchAddToListAction owner;
}
