/*
 * Keeps one online song's entries, title, artist, id and seconds. When executed, it starts an
 * OnlineAddToFavoritesThread with itself, so the work runs off the calling thread, which can read
 * the values through the static getters or the package-visible final fields.
 */
package unnamed;

import java.util.Vector;

final class OnlineAddToFavoritesAction implements Action {
    OnlineAddToFavoritesAction(Vector entries, String title, String artist, String songId, int seconds) {
        this.entries = entries;
        this.title = title;
        this.artist = artist;
        this.songId = songId;
        this.seconds = seconds;
    }

    public final void execute() {
        (new OnlineAddToFavoritesThread(this)).start();
    }

    static Vector getEntries(OnlineAddToFavoritesAction owner) {
        return owner.entries;
    }

    static String getTitle(OnlineAddToFavoritesAction owner) {
        return owner.title;
    }

    static String getArtist(OnlineAddToFavoritesAction owner) {
        return owner.artist;
    }

    static String getSongId(OnlineAddToFavoritesAction owner) {
        return owner.songId;
    }

    static int getSeconds(OnlineAddToFavoritesAction owner) {
        return owner.seconds;
    }

    final Vector entries;
    final String title;
    final String artist;
    final String songId;
    final int seconds;
}
