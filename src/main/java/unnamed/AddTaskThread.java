package unnamed;

final class AddTaskThread extends java.lang.Thread {
  AddTaskThread(AddToPlaylistAction owner) { this.owner = owner; }

  public final void run() {
    String url = "";
    // If several items are marked "pl", the URL from the last one is used; when none is, location
    // stays empty.
    for (int i = 0; i < ListMenuAction.getItems(AddToPlaylistAction.getTarget(this.owner)).size(); i++) {
      if (((XmlNode)ListMenuAction.getItems(AddToPlaylistAction.getTarget(this.owner)).elementAt(i)).getAttribute("at", "").equals("pl"))
      {
        url = ((XmlNode)ListMenuAction.getItems(AddToPlaylistAction.getTarget(this.owner)).elementAt(i)).getAttribute("url", "");
      }
    }

    Song song1 = new Song();
    song1.title = ListMenuAction.getTitle(AddToPlaylistAction.getTarget(this.owner));
    song1.artist = ListMenuAction.getArtist(AddToPlaylistAction.getTarget(this.owner));
    song1.id = ListMenuAction.getSongId(AddToPlaylistAction.getTarget(this.owner));
    song1.online = true;

    song1.trackIndex = new StringBuffer().append("").append(ListMenuAction.getIndex(AddToPlaylistAction.getTarget(this.owner))).toString();
    song1.location = url;
    song1.session = SearchPage.playSession;
    // Position is 1-based: list offset plus the selected row plus one.
    song1.position = (ListMenuAction.getOwner(AddToPlaylistAction.getTarget(this.owner)).offset + ListMenuAction.getOwner(AddToPlaylistAction.getTarget(this.owner)).list.selectedIndex + 1);

    Song song2 = Catalog.addSong(song1, true);
    // The song stored by the catalog, not song1, goes into the playlist chosen by the owner's
    // count.
    Catalog.playlists[AddToPlaylistAction.getCount(this.owner)].addSong(song2);
    MusicListScreen.buildMainMenu();
    MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
  }

  private final AddToPlaylistAction owner;
}
