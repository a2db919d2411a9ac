package unnamed;

final class ProfileUploadThread extends Thread
{
    private final StartProfileUploadAction action;
    
    ProfileUploadThread(final StartProfileUploadAction action) {
        this.action = action;
    }
    
    /**
     * When several entries have at "pl", the url from the last one wins; with none, the url stays
     * empty.
     */
    @Override
    public final void run() {
        String attribute = "";
        for (int n = 0; n < BuildMenuAction.getEntries(StartProfileUploadAction.getTarget(this.action)).size(); ++n) {
            if (((XmlNode)BuildMenuAction.getEntries(StartProfileUploadAction.getTarget(this.action)).elementAt(n)).getAttribute("at", "").equals("pl")) {
                attribute = ((XmlNode)BuildMenuAction.getEntries(StartProfileUploadAction.getTarget(this.action)).elementAt(n)).getAttribute("url", "");
            }
        }
        final Song song;
        (song = new Song()).title = BuildMenuAction.getTitle(StartProfileUploadAction.getTarget(this.action));
        song.artist = BuildMenuAction.getArtist(StartProfileUploadAction.getTarget(this.action));
        song.serverId = BuildMenuAction.getAlbum(StartProfileUploadAction.getTarget(this.action));
        song.online = true;
        song.trackIndex = "" + BuildMenuAction.getPosition(StartProfileUploadAction.getTarget(this.action));
        song.url = attribute;
        final Song addSong = Catalog.addSong(song, true);
        Catalog.playQueue.addSong(addSong);
        MusicListScreen.buildMainMenu();
        MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
    }
}
