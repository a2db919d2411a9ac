/*
 * Hides the owner's popup menu, then sends action -5 to the owner list screen.
 */
package unnamed;

final class OpenListAction implements Action
{
  private final MusicListScreen owner;


  OpenListAction(MusicListScreen owner) {
    this.owner = owner;
  }


  public final void execute() {
    this.owner.popupMenu.visible = false;
    this.owner.onAction(-5);
  }
}
