/*
 * Runs as a thread because the confirm waits for the user's answer. The in-memory lyrics are
 * dropped even when no file exists or the delete fails.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * "Delete lyrics": after the user confirms, deletes the playing song's .lrc file and drops its
 * lyrics.
 */
public class DeleteLyricsThread extends Thread {
    public final void run() {
        Song song = AppState.playerScreen.currentSong;
        // Without a current song that has lyrics, nothing is asked.
        if (song == null || song.lyrics == null)
            return;
        MessageDialog.show("Delete the lyrics of " + song.title + "?", "Confirm", "Cancel");
        if (!MessageDialog.waitForResult())
            return;
        String path = LoadSongThread.lyricsPath(song);
        // A null path means the song has no local file, so only the in-memory lyrics are cleared.
        if (path != null) {
            try {
                FileConnection fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
                if (fc.exists())
                    fc.delete();
                fc.close();
            } catch (Exception e) {
            }
        }
        song.lyrics = null;
        ToastLayer.show("Lyrics deleted", 50);
    }
}
