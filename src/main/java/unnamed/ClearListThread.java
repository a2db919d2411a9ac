/*
 * Empties one song list after the user confirms, choosing the list from the selected row of
 * MusicListScreen.playlistMenu. Rows 0 to 4 are the fixed catalog lists, and rows from 5 on map to
 * Catalog.userLists. A list that is already empty only gets a toast, with no dialog. On
 * confirmation the list's songs become an empty array, the catalog is saved, and the main menu is
 * rebuilt so its rows show the new contents. The dialog and the check of its answer both run
 * inside run, on this thread.
 */
package unnamed;

final class ClearListThread extends Thread {

    public final void run() {

        // Row order: 0 play queue, 1 my music, 2 favorites, 3 downloads, 4 recent. Each case
        // breaks or returns, so the user-list check below does not match these rows.
        switch (MusicListScreen.playlistMenu.selectedIndex) {
            case 2:

                if (Catalog.favorites.songs.length <= 0) {
                    ToastLayer.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.favorites.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.favorites.songs = new Song[0];
                    // Favorites and user lists also get their modified flag set before
                    // Catalog.save; the other fixed lists are saved without it.
                    Catalog.favorites.modified = true;
                    Catalog.save();
                    ToastLayer.show(Catalog.favorites.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();

                }


                break;

            case 0:


                if (Catalog.playQueue.songs.length <= 0) {
                    ToastLayer.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.playQueue.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.playQueue.songs = new Song[0];
                    Catalog.save();
                    ToastLayer.show(Catalog.playQueue.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();
                }

                break;

            case 1:

                if (Catalog.myMusic.songs.length <= 0) {
                    ToastLayer.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.myMusic.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.myMusic.songs = new Song[0];
                    Catalog.save();
                    ToastLayer.show(Catalog.myMusic.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();
                }
                break;
            case 3:

                if (Catalog.downloads.songs.length <= 0) {
                    ToastLayer.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.downloads.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.downloads.songs = new Song[0];
                    Catalog.save();
                    ToastLayer.show(Catalog.downloads.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();

                    // Clearing downloads also resets the download screen's state and saves it,
                    // after the menu rebuild.
                    AppState.downloadScreen.resetAndSave();
                }

                break;

            case 4:


                if (Catalog.recent.songs.length <= 0) {
                    ToastLayer.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.recent.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.recent.songs = new Song[0];
                    Catalog.save();
                    ToastLayer.show(Catalog.recent.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();
                }


                break;


        }

        if (MusicListScreen.playlistMenu.selectedIndex >= 5) {

            // User lists start at row 5, so row 7 selects Catalog.userLists[2].
            int j = MusicListScreen.playlistMenu.selectedIndex - 5;


            if (Catalog.userLists[j].songs.length <= 0) {
                ToastLayer.show("Cleared!!", 50);
                return;
            }

            String str = Catalog.userLists[j].name;

            MessageDialog.show("Clear the list:" + str, "Confirm", "Cancel");
            if (MessageDialog.waitForResult()) {
                Catalog.userLists[j].songs = new Song[0];
                Catalog.userLists[j].modified = true;
                Catalog.save();
                ToastLayer.show("List:" + str + " 已清空", 50);
                MusicListScreen.buildMainMenu();
                return;
            }


        }

    }
}
