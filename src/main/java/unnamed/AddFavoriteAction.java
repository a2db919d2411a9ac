/*
 * Adds the owner's current song to favourites and rebuilds the main menu; does nothing without a
 * song.
 */
package unnamed;

final class AddFavoriteAction implements Action
{
  private final MusicPlayer owner;


  AddFavoriteAction(MusicPlayer owner) {
    this.owner = owner;
  }


  public final void execute() {
    if (this.owner.currentSong != null) {
      Catalog.addFavorite(this.owner.currentSong);
      MusicListScreen.buildMainMenu();
    }
  }
}
