package unnamed;

/**
 * "Current song > Out of list": takes the selected song out of the open list and saves it.
 */
final class RemoveSongAction implements Action {
    public final void execute() {
        // Song rows are offset by one in songMenu, so the song index is selectedIndex - 1.
        MusicListScreen.currentPlaylist.removeSong(MusicListScreen.songMenu.selectedIndex - 1);
        Catalog.saveLists();
        MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
        MusicListScreen.buildMainMenu();
    }
}
