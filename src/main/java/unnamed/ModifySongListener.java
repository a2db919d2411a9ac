package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * OK on the "Modify Song" form writes the three fields into the selected song, saves the library
 * and shows the list again; Back only returns to the canvas.
 */
public final class ModifySongListener implements CommandListener {
    private final ShowSongDetailAction owner;

    public ModifySongListener(ShowSongDetailAction owner) {
        this.owner = owner;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            ModifySongForm view = ShowSongDetailAction.getOwner(owner).playerView;
            // Needs selectedIndex of at least 1, since index 1 is the playlist's first song.
            Song song = MusicListScreen.currentPlaylist.songs[MusicListScreen.songMenu.selectedIndex - 1];
            // Fields are trimmed; empty values are stored as they are.
            song.title = view.songField.getString().trim();
            song.artist = view.singerField.getString().trim();
            song.album = view.albumField.getString().trim();
            // Saved before the list is rebuilt, which then shows the new names.
            Catalog.save();
            MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
        }
        // Runs for OK and Back alike.
        Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
        AppState.canvas.setFullScreenMode(true);
    }
}
