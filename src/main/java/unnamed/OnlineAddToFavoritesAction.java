package unnamed;

import java.util.Vector;

final class OnlineAddToFavoritesAction implements Action {
    /**
     * Captures the request data so the worker thread can read it through the static getters.
     */
    OnlineAddToFavoritesAction(Vector entries, String title, String artist, String album, int position) {
        this.entries = entries;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.position = position;
    }

    /**
     * The play request is sent on its own thread so the caller never waits on the network.
     */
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

    static String getAlbum(OnlineAddToFavoritesAction owner) {
        return owner.album;
    }

    static int getPosition(OnlineAddToFavoritesAction owner) {
        return owner.position;
    }

    final Vector entries;
    final String title;
    final String artist;
    final String album;
    final int position;
}
