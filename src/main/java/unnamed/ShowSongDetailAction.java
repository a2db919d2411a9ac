/*
 * Opens an edit form for the song selected in the music list, filled with its title, artist and
 * album, and makes it current on the display.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class ShowSongDetailAction implements Action {

    ShowSongDetailAction(MusicListScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        ModifySongListener commandListener = new ModifySongListener(this);
        // Menu rows are one ahead of playlist songs, so row 1 maps to songs[0].
        Song selectedSong = MusicListScreen.currentPlaylist.songs[MusicListScreen.songMenu.selectedIndex - 1];
        owner.playerView = new ModifySongForm(commandListener);
        owner.playerView.songField.setString(selectedSong.title);
        owner.playerView.singerField.setString(selectedSong.artist);
        owner.playerView.albumField.setString(selectedSong.album);
        Display.getDisplay(AppState.canvas.midlet).setCurrent(owner.playerView);
    }

    static MusicListScreen getOwner(ShowSongDetailAction action) {
        return action.owner;
    }

    private final MusicListScreen owner;
}
