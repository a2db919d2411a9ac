/*
 * Keeps one search row's items, title, singer, song id and index in final fields, and starts a
 * SearchAddToFavoritesThread on every execute.
 */
package unnamed;

import java.util.Vector;

/**
 * Holds one row's data for SearchAddToFavoritesThread, which reads it back through the static getters.
 */
final class SearchAddToFavoritesAction implements Action {
    /**
     * The Vector reference is stored as given, so later changes to that Vector are seen by the
     * thread.
     */
    final Vector items;
    final String rowTitle;
    final String rowSinger;
    final String rowSongId;
    final int index;

    SearchAddToFavoritesAction(Vector items, String rowTitle, String rowSinger, String rowSongId, int index) {
        this.items = items;
        this.rowTitle = rowTitle;
        this.rowSinger = rowSinger;
        this.rowSongId = rowSongId;
        this.index = index;
    }

    /**
     * Returns at once. Each call starts its own thread, so two quick calls run two threads on the
     * same row.
     */
    public final void execute() {
        (new SearchAddToFavoritesThread(this)).start();
    }

    static Vector getItems(SearchAddToFavoritesAction action) {
        return action.items;
    }

    static String getRowTitle(SearchAddToFavoritesAction action) {
        return action.rowTitle;
    }

    static String getRowSinger(SearchAddToFavoritesAction action) {
        return action.rowSinger;
    }

    static String getRowSongId(SearchAddToFavoritesAction action) {
        return action.rowSongId;
    }

    static int getIndex(SearchAddToFavoritesAction action) {
        return action.index;
    }
}
