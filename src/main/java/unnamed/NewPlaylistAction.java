/*
 * Opens a text box, limited to 10 characters, for a new playlist name. The listener handles the
 * result.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class NewPlaylistAction implements Action
{
  private final MusicListScreen owner;


  NewPlaylistAction(MusicListScreen owner) {
    this.owner = owner;
  }


  public final void execute() {
    PlaylistNameListener listener = new PlaylistNameListener(this);
    // The form is kept on the list screen; PlaylistNameListener reads the entered name through
    // getOwner.
    this.owner.nameForm = new TextInputForm(listener);
    this.owner.nameForm.textBox.setMaxSize(10);
    Display.getDisplay(AppState.canvas.midlet).setCurrent(this.owner.nameForm.textBox);
  }

  MusicListScreen getOwner() {
    return this.owner;
  }
}
