package unnamed;

final class AddTaskThread extends java.lang.Thread {
  AddTaskThread(AddTaskAction owner) { this.owner = owner; }

  public final void run() {
    String url = "";
    // If several items are marked "pl", the URL from the last one is used; when none is, location
    // stays empty.
    for (int i = 0; i < ListMenuAction.getItems(AddTaskAction.getTarget(this.owner)).size(); i++) {
      if (((XmlNode)ListMenuAction.getItems(AddTaskAction.getTarget(this.owner)).elementAt(i)).getAttribute("at", "").equals("pl"))
      {
        url = ((XmlNode)ListMenuAction.getItems(AddTaskAction.getTarget(this.owner)).elementAt(i)).getAttribute("url", "");
      }
    }

    Song song1 = new Song();
    song1.title = ListMenuAction.getLabel1(AddTaskAction.getTarget(this.owner));
    song1.artist = ListMenuAction.getLabel2(AddTaskAction.getTarget(this.owner));
    song1.serverId = ListMenuAction.getLabel3(AddTaskAction.getTarget(this.owner));
    song1.online = true;

    song1.trackIndex = new StringBuffer().append("").append(ListMenuAction.getIndex(AddTaskAction.getTarget(this.owner))).toString();
    song1.url = url;
    song1.session = SearchPage.playSession;
    // Position is 1-based: list offset plus the selected row plus one.
    song1.position = (ListMenuAction.getOwner(AddTaskAction.getTarget(this.owner)).offset + ListMenuAction.getOwner(AddTaskAction.getTarget(this.owner)).resultList.selectedIndex + 1);

    Song song2 = Catalog.addSong(song1, true);
    // The song stored by the catalog, not song1, goes into the playlist chosen by the owner's
    // count.
    Catalog.userLists[AddTaskAction.getCount(this.owner)].addSong(song2);
    MusicListScreen.buildMainMenu();
    MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
  }

  private final AddTaskAction owner;
}
