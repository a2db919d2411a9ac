package unnamed;

/**
 * "Delete list": asks first, then removes the selected user list and saves.
 */
final class DeleteListThread extends Thread {
    public final void run() {
        // The user lists start at row 5 of playlistMenu, so row 5 is userLists[0]. Other rows
        // return below.
        int j = MusicListScreen.playlistMenu.selectedIndex - 5;
        if (j < 0 || j >= Catalog.userLists.length) {
            return;
        }
        String name = Catalog.userLists[j].name;
        MessageDialog.show("Delete list:" + name, "Confirm", "Cancel");
        if (MessageDialog.waitForResult()) {
            Catalog.deletePlaylist(j);
            // The selection stays on the row, or moves up from a deleted last list (row 4 is disabled).
            if (MusicListScreen.playlistMenu.selectedIndex >= 5 + Catalog.userLists.length) {
                // For example, with 3 lists left the last list row is 7. With no lists, the
                // selection goes to row 3.
                MusicListScreen.playlistMenu.selectedIndex = Catalog.userLists.length > 0 ? 4 + Catalog.userLists.length : 3;
            }
            MusicListScreen.buildMainMenu();
            ToastLayer.show("List:" + name + " deleted", 50);
        }
    }
}
