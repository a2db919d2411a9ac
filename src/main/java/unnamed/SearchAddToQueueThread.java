/*
 * Builds an online Song from the search row of the target ListMenuAction and registers it with the
 * catalog. It appends the catalog's song to Catalog.playQueue, then rebuilds the library menu and
 * redraws the open list.
 */
package unnamed;

final class SearchAddToQueueThread extends Thread {

    SearchAddToQueueThread(SearchAddToQueueAction owner) {
        this.owner = owner;
    }

    public final void run() {
        String songUrl = "";
        // All items are scanned, so the url comes from the last "pl" item, or stays empty when
        // there is none.
        for (int i = 0; i < ListMenuAction.getItems(SearchAddToQueueAction.getTarget(owner)).size(); ++i) {
            if (((XmlNode) ListMenuAction.getItems(SearchAddToQueueAction.getTarget(owner)).elementAt(i)).getAttribute("at", "").equals("pl")) {
                songUrl = ((XmlNode) ListMenuAction.getItems(SearchAddToQueueAction.getTarget(owner)).elementAt(i)).getAttribute("url", "");
            }
        }

        Song tempSong = new Song();
        tempSong.title = ListMenuAction.getRowTitle(SearchAddToQueueAction.getTarget(owner));
        tempSong.artist = ListMenuAction.getRowSinger(SearchAddToQueueAction.getTarget(owner));
        tempSong.serverId = ListMenuAction.getRowSongId(SearchAddToQueueAction.getTarget(owner));
        tempSong.online = true;
        tempSong.trackIndex = "" + ListMenuAction.getIndex(SearchAddToQueueAction.getTarget(owner));
        tempSong.url = songUrl;
        tempSong.session = SearchPage.playSession;
        // The position is the 1-based result number across pages: offset 10 plus selected index 0
        // plus 1 gives 11.
        tempSong.position = ListMenuAction.getOwner(SearchAddToQueueAction.getTarget(owner)).offset + ListMenuAction.getOwner(SearchAddToQueueAction.getTarget(owner)).resultList.selectedIndex + 1;
        // tempSong is replaced by the catalog's returned Song, which is the one queued.
        tempSong = Catalog.addSong(tempSong, true);
        // Saves the lists and shows "added". A song already in the queue is not added twice; only
        // the "already there" toast shows.
        Catalog.playQueue.addSong(tempSong, true, true);
        MusicListScreen.buildMainMenu();
        MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
    }

    private final SearchAddToQueueAction owner;
}
