package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.MusicService;

/**
 * The online tab (issue 8) through the real OnlineMusicScreen, MusicPlayer and StreamBuffer of the
 * running MIDlet against the music-service stand-in: the catalogue pages and folders, streaming
 * play, adding a song to lists, a synced song played from the library, the ringtone browser, and
 * pause/play of a stream from the other tabs.
 */
public class OnlineTest {
    static MusicService service;
    static OnlineMusicScreen oms;

    @BeforeClass
    public static void start() throws Exception {
        Emu.start();
        service = Emu.service();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.fourthTabScreen != null && AppState.playerScreen != null && AppState.playerScreen.dirty;
            }
        });
        oms = AppState.fourthTabScreen;
    }

    /** Leaves the app on the player tab with nothing playing. */
    @After
    public void home() throws Exception {
        idle();
        if (oms.player.visible) {
            Emu.key(-7);
        }
        if (oms.popupMenu.visible) {
            Emu.key(-7);
        }
        if (oms.pageList != null) {
            oms.markAllDirty();
            backHome();
        }
        AppState.playerScreen.stop();
        AppState.playerScreen.markAllDirty();
    }

    static void idle() throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return !CanvasScreen.busy;
            }
        });
        Thread.sleep(100);
    }

    /** From the player tab, right to the online tab, with its list shown. */
    static void openTab() throws Exception {
        AppState.playerScreen.markAllDirty();
        Emu.key(-4);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return oms.dirty && oms.pageList != null && !CanvasScreen.busy;
            }
        });
        Emu.paint();
    }

    static String row(int i) {
        return ((ListItem2) oms.pageList.items.elementAt(i)).title;
    }

    static int rows() {
        return oms.pageList.items.size();
    }

    /** Moves the selection with the down key to the row with the title. */
    static void select(String title) throws Exception {
        for (int i = 0; i <= rows(); i++) {
            if (row(oms.pageList.selectedIndex).equals(title)) {
                return;
            }
            Emu.key(-2);
        }
        throw new AssertionError("no row " + title);
    }

    /** Fires on the row with the title and waits for what it loads. */
    static void open(String title) throws Exception {
        select(title);
        Emu.key(-5);
        idle();
    }

    /** Runs the entry of the open menu or popup with the label. */
    static void choose(CommandMenu menu, String label) throws Exception {
        assertTrue(menu.visible);
        for (int i = 0; i <= menu.items.length; i++) {
            if (menu.items[menu.selectedIndex].label.equals(label)) {
                Emu.key(-5);
                idle();
                return;
            }
            Emu.key(-2);
        }
        throw new AssertionError("no entry " + label);
    }

    /** Opens the tab's menu (left soft key) and runs the entry. */
    static void menu(String label) throws Exception {
        Emu.key(-6);
        choose(oms.menu, label);
    }

    /** Back from the folders to the home page of the online tab. */
    static void backHome() throws Exception {
        while (!oms.currentListId.equals("homepage") || oms.listOffset != 0) {
            Emu.key(-7);
            idle();
        }
    }

    static void waitPlaying(final String title) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                MusicPlayer p = AppState.playerScreen;
                return p.streaming && p.currentSong != null && p.currentSong.title.equals(title) && p.playing
                        && p.streamReady;
            }
        });
    }

    // ------------------------------------------------------------------ job 1

    @Test
    public void homePageFoldersPagingBackAndRefresh() throws Exception {
        openTab();
        assertEquals("homepage", oms.currentListId);
        assertEquals("New Releases", row(0));
        DataStore rs = new DataStore(AppState.storeName);
        byte[] saved = rs.read("homepage");
        rs.close();
        assertNotNull("the home page is kept in the record store", saved);

        open("New Releases");
        assertEquals("Morning Rain", row(0));
        assertEquals("Next (9)", row(10));
        Emu.key('9');
        idle();
        assertEquals(10, oms.listOffset);
        assertEquals("Kite Weather", row(0));
        Emu.key('3');
        idle();
        assertEquals(0, oms.listOffset);
        open("Next (9)");
        assertEquals(10, oms.listOffset);
        open("Previous (3)");
        assertEquals(0, oms.listOffset);
        menu("Next (9)");
        assertEquals(10, oms.listOffset);
        menu("Previous (3)");
        assertEquals(0, oms.listOffset);

        Emu.key(-7);
        idle();
        assertEquals("homepage", oms.currentListId);
        assertEquals("New Releases", row(0));

        MusicService.Request before = service.last("onlinemusic");
        menu("Refresh");
        assertNotSame("Refresh asks the service again", before, service.last("onlinemusic"));
        assertEquals("homepage", service.last("onlinemusic").get("id"));
        assertEquals("New Releases", row(0));

        Emu.key(-7);
        assertTrue("Back on the home page shows the player", AppState.playerScreen.dirty);
    }

    /** First, middle and last page, and a page of one section: the Previous, Next and info rows. */
    @Test
    public void pagingRows() throws Exception {
        openTab();
        assertEquals("a single page has no paging rows", "New Releases", row(0));
        for (int i = 0; i < rows(); i++) {
            assertFalse(row(i).startsWith("[Section"));
        }
        open("New Releases");
        assertEquals(12, rows());
        assertEquals("Next (9)", row(10));
        assertEquals("[Section1Page /Total2Page]", row(11));
        assertFalse("the info row cannot be selected", ((ListItem2) oms.pageList.items.elementAt(11)).selectable);

        oms.loadList(oms.currentListId, 4, 4);
        oms.buildPageList();
        assertEquals("Northern Line", row(0));
        assertEquals("Previous (3)", row(4));
        assertEquals("Next (9)", row(5));
        assertEquals("[Section1Page /Total2Page]", row(6));
        Emu.key('3');
        idle();
        assertEquals("a step back stops at the first row", 0, oms.listOffset);
        assertEquals("Morning Rain", row(0));
        assertEquals("Next (9)", row(4));

        oms.loadList(oms.currentListId, 10, 10);
        oms.buildPageList();
        assertEquals(4, rows());
        assertEquals("Previous (3)", row(2));
        assertEquals("[Section2Page /Total2Page]", row(3));
        Emu.key('9');
        idle();
        assertEquals("no page after the last", 10, oms.listOffset);
        backHome();
    }

    /** Back pops the lists opened from each other, paging does not push; home, then the player. */
    @Test
    public void backStack() throws Exception {
        openTab();
        open("Evergreen");
        assertEquals("Quiet Evenings", row(0));
        open("Quiet Evenings");
        assertEquals("Candle Light", row(0));
        Emu.key(-7);
        idle();
        assertEquals("Quiet Evenings", row(0));
        Emu.key(-7);
        idle();
        assertEquals("homepage", oms.currentListId);

        open("New Releases");
        Emu.key('9');
        idle();
        Emu.key(-7);
        idle();
        assertEquals("paging within a list is not a step back", "homepage", oms.currentListId);
        assertEquals("New Releases", row(0));
        Emu.key(-7);
        assertTrue(AppState.playerScreen.dirty);
    }
}
