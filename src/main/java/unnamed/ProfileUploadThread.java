package unnamed;

final class ProfileUploadThread extends Thread
{
    private final StartUploadAction action;
    
    ProfileUploadThread(final StartUploadAction action) {
        this.action = action;
    }
    
    /**
     * When several entries have at "pl", the url from the last one wins; with none, the url stays
     * empty.
     */
    @Override
    public final void run() {
        String attribute = "";
        for (int n = 0; n < BuildMenuAction.getEntries(StartUploadAction.getTarget(this.action)).size(); ++n) {
            if (((XmlNode)BuildMenuAction.getEntries(StartUploadAction.getTarget(this.action)).elementAt(n)).getAttribute("at", "").equals("pl")) {
                attribute = ((XmlNode)BuildMenuAction.getEntries(StartUploadAction.getTarget(this.action)).elementAt(n)).getAttribute("url", "");
            }
        }
        final Song song;
        (song = new Song()).title = BuildMenuAction.getTitle(StartUploadAction.getTarget(this.action));
        song.artist = BuildMenuAction.getArtist(StartUploadAction.getTarget(this.action));
        song.album = BuildMenuAction.getAlbum(StartUploadAction.getTarget(this.action));
        song.flagged = true;
        song.position = "" + BuildMenuAction.getPosition(StartUploadAction.getTarget(this.action));
        song.url = attribute;
        final Song addSong = Catalog.addSong(song, true);
        Catalog.library.add(addSong);
        MusicListScreen.buildMainMenu();
        MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
    }
}
