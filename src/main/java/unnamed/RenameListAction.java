package unnamed;

import javax.microedition.lcdui.Display;

/**
 * "Rename": the name box (at most 10 characters, as for a new list) filled with the selected user
 * list's name; RenameListListener reads it back through getOwner().
 */
final class RenameListAction implements Action {
    private final MusicListScreen owner;

    RenameListAction(MusicListScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.nameForm = new TextInputForm(new RenameListListener(this));
        this.owner.nameForm.textBox.setMaxSize(10);
        // The first five playlist menu rows are not user lists, so row 5 is userLists[0].
        this.owner.nameForm.textBox.setString(Catalog.userLists[MusicListScreen.playlistMenu.selectedIndex - 5].name);
        Display.getDisplay(AppState.canvas.midlet).setCurrent(this.owner.nameForm.textBox);
    }

    /**
     * Lets RenameListListener reach the screen and its nameForm.
     */
    static MusicListScreen getOwner(RenameListAction action) {
        return action.owner;
    }
}
