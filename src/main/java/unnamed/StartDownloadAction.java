package unnamed;

import java.util.Vector;

/**
 * Holds one row's data for FavoritePlayThread, which reads it back through the static getters.
 */
final class StartDownloadAction implements Action {
    final Vector items;
    final String label1;
    final String label2;
    final String label3;
    final int index;

    StartDownloadAction(Vector items, String label1, String label2, String label3, int index) {
        this.items = items;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.index = index;
    }

    /**
     * Work runs on its own thread so the UI thread is not blocked.
     */
    public final void execute() {
        (new FavoritePlayThread(this)).start();
    }

    static Vector getItems(StartDownloadAction action) {
        return action.items;
    }

    static String getLabel1(StartDownloadAction action) {
        return action.label1;
    }

    static String getLabel2(StartDownloadAction action) {
        return action.label2;
    }

    static String getLabel3(StartDownloadAction action) {
        return action.label3;
    }

    static int getIndex(StartDownloadAction action) {
        return action.index;
    }
}
