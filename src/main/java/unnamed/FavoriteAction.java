package unnamed;

/**
 * "Current song > Favorite songs": the selected song goes into favourites.
 */
final class FavoriteAction implements Action {
    public final void execute() {
        Catalog.addFavorite(MusicListScreen.currentPlaylist.songs[MusicListScreen.songMenu.selectedIndex - 1]);
        MusicListScreen.buildMainMenu();
    }
}
