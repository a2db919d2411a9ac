/*
 * On its own thread, turns the menu target of an OnlineAddToQueueAction into an online Song, adds
 * it to the catalog and then to the play queue, and finally rebuilds the main menu and redraws the
 * current playlist.
 */
package unnamed;

final class OnlineAddToQueueThread extends Thread
{
    private final OnlineAddToQueueAction action;
    
    OnlineAddToQueueThread(final OnlineAddToQueueAction action) {
        this.action = action;
    }
    
    @Override
    public final void run() {
        String attribute = "";
        // Every entry is scanned, so the url of the last entry with at="pl" wins. With no such
        // entry, the url stays "".
        for (int n = 0; n < BuildMenuAction.getEntries(OnlineAddToQueueAction.getTarget(this.action)).size(); ++n) {
            if (((XmlNode)BuildMenuAction.getEntries(OnlineAddToQueueAction.getTarget(this.action)).elementAt(n)).getAttribute("at", "").equals("pl")) {
                attribute = ((XmlNode)BuildMenuAction.getEntries(OnlineAddToQueueAction.getTarget(this.action)).elementAt(n)).getAttribute("url", "");
            }
        }
        final Song song;
        (song = new Song()).title = BuildMenuAction.getTitle(OnlineAddToQueueAction.getTarget(this.action));
        song.artist = BuildMenuAction.getArtist(OnlineAddToQueueAction.getTarget(this.action));
        song.serverId = BuildMenuAction.getSongId(OnlineAddToQueueAction.getTarget(this.action));
        song.online = true;
        // trackIndex holds the duration in seconds as text, for example "215".
        song.trackIndex = "" + BuildMenuAction.getSeconds(OnlineAddToQueueAction.getTarget(this.action));
        song.url = attribute;
        // The queue receives the Song that Catalog.addSong returns, not the object built above.
        final Song addSong = Catalog.addSong(song, true);
        Catalog.playQueue.addSong(addSong);
        MusicListScreen.buildMainMenu();
        MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
    }
}
