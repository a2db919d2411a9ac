/*
 * Runs on its own thread so it can block on ListPopup while the user picks one of the user lists
 * by name. If the user confirms, the selected song goes into that list and the main menu is
 * rebuilt.
 */
package unnamed;

final class AddToListThread extends Thread {
    public final void run() {
        String[] names = new String[Catalog.userLists.length];

        for (int i = 0; i < names.length; ++i) {
            names[i] = Catalog.userLists[i].name;
        }

        ListPopup.showWithoutHint(names, "Confirm", "Cancel");
        if (ListPopup.waitForResult()) {
            int selected = ListPopup.getSelected();
            // The song index is the menu's selectedIndex minus one, so menu row 1 maps to
            // songs[0].
            Catalog.userLists[selected].addSong(MusicListScreen.currentPlaylist.songs[MusicListScreen.songMenu.selectedIndex - 1], true, true);
            MusicListScreen.buildMainMenu();
        }

    }
}
