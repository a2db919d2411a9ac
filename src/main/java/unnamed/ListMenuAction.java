/*
 * Builds and opens a pop-up command menu for one search-result row. The first entry adds the row
 * to the play queue, and each user list then gets a starred entry that adds the row there. The
 * row's title, singer, song id and index are kept so SearchAddToQueueAction and
 * SearchAddToListAction can read them through the static getters. The menu is placed beside the
 * selected row by summing row heights.
 */
package unnamed;

import java.util.Vector;

final class ListMenuAction implements Action {
    private final Vector items;
    private final String rowTitle;
    private final String rowSinger;
    private final String rowSongId;
    private final int index;
    private final SearchPage owner;

    ListMenuAction(SearchPage owner, Vector items, String rowTitle, String rowSinger, String rowSongId, int index) {
        this.owner = owner;
        this.items = items;
        this.rowTitle = rowTitle;
        this.rowSinger = rowSinger;
        this.rowSongId = rowSongId;
        this.index = index;
    }

    public final void execute() {
        // A fresh SlideMenu replaces the owner's previous one on each call, so entries never pile
        // up across calls.
        this.owner.commandMenu = new SlideMenu();
        MenuItem playAllItem;
        (playAllItem = new MenuItem()).setName(Catalog.playQueue.name);
        playAllItem.setImage(ImageAssets.playItemImage);
        playAllItem.setAction(new SearchAddToQueueAction(this));
        this.owner.commandMenu.addItem(playAllItem);

        // Copied into a local so each SearchAddToListAction keeps its own category number.
        for (int i = 0; i < Catalog.userLists.length; ++i) {
            int categoryIndex = i;
            MenuItem categoryItem;
            (categoryItem = new MenuItem()).setName(Catalog.userLists[i].name);
            categoryItem.setImage(ImageAssets.starItemImage);
            categoryItem.setAction(new SearchAddToListAction(this, categoryIndex));
            this.owner.commandMenu.addItem(categoryItem);
        }

        SlideMenu menu = this.owner.commandMenu;
        ListMenu list = this.owner.resultList;
        int offsetY = 0;

        // sum of row heights up to and including the selected row
        for (int row = 0; row <= list.selectedIndex; ++row) {
            offsetY += ((ListMenuItem) list.items.elementAt(row)).height;
        }

        // x is fixed at 60. y is the bottom of the selected row, shifted by scrollOffset and
        // raised 25 pixels. For example, rows of 40 and 50 with selectedIndex 1 and scrollOffset
        // -30 give y = 90 - 30 - 25 = 35.
        menu.setPosition(60, offsetY + list.scrollOffset - 25);
        this.owner.commandMenu.show();
    }

    /**
     * Static accessors let the add-to-queue and add-to-list actions, which receive this action,
     * read the captured row data.
     */
    static Vector getItems(ListMenuAction action) {
        return action.items;
    }

    static String getRowTitle(ListMenuAction action) {
        return action.rowTitle;
    }

    static String getRowSinger(ListMenuAction action) {
        return action.rowSinger;
    }

    static String getRowSongId(ListMenuAction action) {
        return action.rowSongId;
    }

    static int getIndex(ListMenuAction action) {
        return action.index;
    }

    static SearchPage getOwner(ListMenuAction action) {
        return action.owner;
    }
}
