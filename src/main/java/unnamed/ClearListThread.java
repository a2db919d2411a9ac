package unnamed;

final class ClearListThread extends Thread {

    public final void run() {

        int i;
        switch (i = MusicListScreen.playlistMenu.selectedIndex) {
            case 0:

                if (Catalog.favorites.songs.length <= 0) {
                    Toast.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.favorites.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.favorites.songs = new Song[0];
                    Catalog.save();
                    Toast.show(Catalog.favorites.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();

                }


                break;

            case 1:


                if (Catalog.playQueue.songs.length <= 0) {
                    Toast.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.playQueue.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.playQueue.songs = new Song[0];
                    Catalog.save();
                    Toast.show(Catalog.playQueue.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();
                }

                break;

            case 2:

                if (Catalog.library.songs.length <= 0) {
                    Toast.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.library.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.library.songs = new Song[0];
                    Catalog.save();
                    Toast.show(Catalog.library.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();
                }
                break;
            case 3:

                if (Catalog.downloads.songs.length <= 0) {
                    Toast.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.downloads.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.downloads.songs = new Song[0];
                    Catalog.save();
                    Toast.show(Catalog.downloads.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();

                    AppState.downloadScreen.resetAndSave();
                }

                break;

            case 4:


                if (Catalog.recent.songs.length <= 0) {
                    Toast.show("Cleared!!", 50);
                    return;
                }


                MessageDialog.show("Empty" + Catalog.recent.name, "Confirm", "Cancel");
                if (MessageDialog.waitForResult()) {
                    Catalog.recent.songs = new Song[0];
                    Catalog.save();
                    Toast.show(Catalog.recent.name + " 已清空", 50);
                    MusicListScreen.buildMainMenu();
                }


                break;


        }

        if (MusicListScreen.playlistMenu.selectedIndex >= 5) {

            int j = MusicListScreen.playlistMenu.selectedIndex - 5;


            if (Catalog.customLists[j].songs.length <= 0) {
                Toast.show("Cleared!!", 50);
                return;
            }

            String str = Catalog.customLists[j].name;

            MessageDialog.show("Clear the list:" + str, "Confirm", "Cancel");
            if (MessageDialog.waitForResult()) {
                Catalog.customLists[j].songs = new Song[0];
                Catalog.save();
                Toast.show("List:" + str + " 已清空", 50);
                MusicListScreen.buildMainMenu();
                return;
            }


        }

    }
}
