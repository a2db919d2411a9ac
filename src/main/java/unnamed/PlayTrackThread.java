package unnamed;

final class PlayTrackThread extends Thread {

    PlayTrackThread(PlayTrackAction owner) {
        this.owner = owner;
    }

    public final void run() {
        // If several entries have "at" equal to "pl", the last one's url wins; if none has it, the
        // url stays empty.
        String songUrl = "";
        for (int i = 0; i < ListMenuAction.getItems(PlayTrackAction.getTarget(owner)).size(); ++i) {
            if (((XmlNode) ListMenuAction.getItems(PlayTrackAction.getTarget(owner)).elementAt(i)).getAttribute("at", "").equals("pl")) {
                songUrl = ((XmlNode) ListMenuAction.getItems(PlayTrackAction.getTarget(owner)).elementAt(i)).getAttribute("url", "");
            }
        }

        Song tempSong = new Song();
        tempSong.title = ListMenuAction.getLabel1(PlayTrackAction.getTarget(owner));
        tempSong.artist = ListMenuAction.getLabel2(PlayTrackAction.getTarget(owner));
        tempSong.serverId = ListMenuAction.getLabel3(PlayTrackAction.getTarget(owner));
        tempSong.online = true;
        tempSong.trackIndex = "" + ListMenuAction.getIndex(PlayTrackAction.getTarget(owner));
        tempSong.url = songUrl;
        tempSong.session = SearchPage.playSession;
        // The sequence is the list id base plus the selected item's one-based position, so base 20
        // with item 4 gives 25.
        tempSong.position = ListMenuAction.getOwner(PlayTrackAction.getTarget(owner)).offset + ListMenuAction.getOwner(PlayTrackAction.getTarget(owner)).resultList.selectedIndex + 1;
        tempSong = Catalog.addSong(tempSong, true);
        Catalog.playQueue.addSong(tempSong, true, true);
        MusicListScreen.buildMainMenu();
        // Rebuilds the main menu and re-shows the current playlist so the newly queued track
        // appears.
        MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
    }

    private final PlayTrackAction owner;
}
