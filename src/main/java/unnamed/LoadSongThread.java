package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Starts a local song: opens the file, creates and realizes its Player, applies the volume, starts
 * it, and then loads what goes with it: the lyrics (the .lrc file beside the song; when there is
 * none and the lyrics tab's "Auto Search" is on, the service's, found by name and singer and saved
 * beside the song) and, when "Download album chart" is on, the album picture (a .jpg or .png beside
 * the song). ("Lyrics ON" is the download of a streamed song's lyrics: SongDetailThread.) Clears the
 * player's switching flag when the song has started or failed.
 */
public class LoadSongThread extends Thread {
    private final MusicPlayer owner;
    private final Song song;

    public LoadSongThread(MusicPlayer owner, Song song) {
        this.owner = owner;
        this.song = song;
    }

    public final void run() {
        try {
            Player p;
            // The file is closed once the player is realized, whether or not creating it
            // succeeded.
            FileConnection fc = (FileConnection) Connector.open(song.path, Connector.READ);
            try {
                p = Manager.createPlayer(fc.openInputStream(), contentType(song.path));
                p.realize();
            } finally {
                fc.close();
            }
            p.prefetch();
            MusicPlayer.player = p;
            // A player may have no volume control; then the saved level is not applied.
            MusicPlayer.volume = (VolumeControl) p.getControl("VolumeControl");
            if (MusicPlayer.volume != null)
                MusicPlayer.volume.setLevel(AppState.volumeLevel);
            p.addPlayerListener(owner);
            // getDuration is in microseconds, so this gives hundredths of a second: 180,000,000
            // becomes 18,000. An unknown duration (-1) becomes 0.
            owner.songDuration = (int) (p.getDuration() / 10000L);
            owner.playPosition = 0;
            p.start();
            owner.playing = true;
        } catch (Exception e) {
            // Any failure in opening or starting shows the toast and skips the lyrics and the
            // picture.
            ToastLayer.show("Can not play " + song.title, 50);
            return;
        } finally {
            // Runs on success and failure alike, so the player can switch songs again.
            owner.switching = false;
        }
        Lyrics lyrics = null;
        // The .lrc beside the song comes first; the service is asked only when there is none and
        // Auto Search is on.
        byte[] lrc = readFile(lyricsPath(song));
        try {
            if (lrc != null) {
                lyrics = Lyrics.parse(new String(lrc, "UTF-8"));
            } else if (AppState.autoSearch) {
                String text = LyricsSearchThread.search(song.title, song.artist);
                // Saved beside the song only when the service's text has timed lines.
                if (text != null && (lyrics = Lyrics.parse(text)) != null)
                    LyricsSearchThread.save(song, text);
            }
        } catch (Exception e) {
        }
        // Attached only if the user has not moved on to another song meanwhile; no lyrics found
        // sets null.
        if (owner.currentSong == song)
            song.lyrics = lyrics;
        if (AppState.albumChartOn) {
            // The .jpg is tried before the .png.
            byte[] picture = readFile(basePath(song) + ".jpg");
            if (picture == null)
                picture = readFile(basePath(song) + ".png");
            try {
                if (picture != null && owner.currentSong == song)
                    song.albumImage = Image.createImage(picture, 0, picture.length);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Chosen by extension, ignoring case; any other extension is handed over as MP3.
     */
    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".aac"))
            return "audio/aac";
        if (p.endsWith(".m4a"))
            return "audio/mp4";
        if (p.endsWith(".wav"))
            return "audio/x-wav";
        return "audio/mpeg";
    }

    /** The song's file URL without its extension. */
    static String basePath(Song song) {
        int dot = song.path.lastIndexOf('.');
        return dot > song.path.lastIndexOf('/') ? song.path.substring(0, dot) : song.path;
    }

    /** The song's lyrics file: the .lrc beside it, or null for a song with no local file. */
    static String lyricsPath(Song song) {
        return song.path.length() == 0 ? null : basePath(song) + ".lrc";
    }

    /** The file's bytes, or null when it is missing or cannot be read. */
    static byte[] readFile(String url) {
        if (url == null)
            return null;
        try {
            FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
            try {
                if (!fc.exists())
                    return null;
                byte[] data = new byte[(int) fc.fileSize()];
                InputStream in = fc.openInputStream();
                int off = 0;
                int n;
                // Reads until the buffer is full or the stream ends.
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
                    off += n;
                in.close();
                return data;
            } finally {
                fc.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the file, replacing what was there; false when that fails. */
    static boolean writeFile(String url, byte[] data) {
        try {
            FileConnection fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            try {
                // An existing file is emptied first, so a shorter text leaves none of the old one
                // behind.
                if (fc.exists())
                    fc.truncate(0);
                else
                    fc.create();
                OutputStream out = fc.openOutputStream();
                out.write(data);
                out.close();
                return true;
            } finally {
                fc.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
