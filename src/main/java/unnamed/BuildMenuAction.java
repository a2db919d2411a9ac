/*
 * Builds and opens a popup slide menu for one online song, with a play-queue entry followed by one
 * entry per user list, and places it beside the selected row of the owner screen's page list. The
 * song's entries, title, artist, id and seconds are kept here for the queue and list actions.
 * Those actions receive this object and read the values back through the static getters.
 */
package unnamed;

import java.util.Vector;

final class BuildMenuAction implements Action {
    BuildMenuAction(OnlineMusicScreen owner, Vector entries, String title, String artist, String songId, int seconds) {
        this.owner = owner;
        this.entries = entries;
        this.title = title;
        this.artist = artist;
        this.songId = songId;
        this.seconds = seconds;
    }

    public final void execute() {
        // A fresh menu replaces the owner's previous popup on every call, so items never pile up
        // across openings.
        this.owner.popupMenu = new SlideMenu();
        MenuItem queueItem = new MenuItem();
        queueItem.setName(Catalog.playQueue.name);
        queueItem.setImage(ImageAssets.playItemImage);
        queueItem.setAction(new OnlineAddToQueueAction(this));
        this.owner.popupMenu.addItem(queueItem);

        for (int i = 0; i < Catalog.userLists.length; ++i) {
            final int genreIndex = i;
            MenuItem genreItem = new MenuItem();
            genreItem.setName(Catalog.userLists[i].name);
            genreItem.setImage(ImageAssets.starItemImage);
            // genreIndex is final so each OnlineAddToListAction is bound to its own genre.
            genreItem.setAction(new OnlineAddToListAction(this, genreIndex));
            this.owner.popupMenu.addItem(genreItem);
        }

        SlideMenu menu = this.owner.popupMenu;
        ListMenu list = this.owner.pageList;
        int height = 0;

        // Sum the heights of the items up to the selected one to place the menu beside it
        for (int i = 0; i <= list.selectedIndex; ++i) {
            ListMenuItem listItem = (ListMenuItem) list.items.elementAt(i);
            height += listItem.height;
        }

        menu.setPosition(60, height + list.scrollOffset - 25);
        this.owner.popupMenu.show();
    }

    static Vector getEntries(BuildMenuAction owner) {
        return owner.entries;
    }

    static String getTitle(BuildMenuAction owner) {
        return owner.title;
    }

    static String getArtist(BuildMenuAction owner) {
        return owner.artist;
    }

    static String getSongId(BuildMenuAction owner) {
        return owner.songId;
    }

    static int getSeconds(BuildMenuAction owner) {
        return owner.seconds;
    }

    private final Vector entries;
    private final String title;
    private final String artist;
    private final String songId;
    private final int seconds;
    private final OnlineMusicScreen owner;
}
