package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.MusicService;

/**
 * Downloads and the purchase check (issue 10) through the real DownloadManager, PurchaseState and
 * tabs of the running MIDlet against the music-service stand-in, whose billing answers unpaid
 * unless a test marks a song paid: the check behind "Dload song(s)" and a ringtone's download link,
 * the download manager's entries and menus, the saved queue, a paid download with pause and resume,
 * the payment paths, and the refusals.
 */
public class DownloadTest {
    static MusicService service;
    static DownloadManager dm;

    @BeforeClass
    public static void start() throws Exception {
        Emu.start();
        service = Emu.service();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.playerScreen != null && AppState.playerScreen.dirty && AppState.billing != null;
            }
        });
        dm = AppState.downloadScreen;
    }

    /** Stops the downloads, empties the queue and leaves the app on the player tab. */
    @After
    public void home() throws Exception {
        idle();
        dm.downloading = false;
        dm.paused = false;
        Thread.sleep(300);
        while (dm.tasks.length > 0) {
            dm.removeTask(0);
        }
        dm.resetAndSave();
        AppState.fourthTabScreen.popupMenu.visible = false;
        AppState.fourthTabScreen.player.visible = false;
        AppState.playerScreen.markAllDirty();
    }

    static void idle() throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return !CanvasScreen.busy && !MessageDialog.visible;
            }
        });
        Thread.sleep(150);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Runs the entry of the open menu or popup with the label, moving to it with the down key. */
    static void choose(CommandMenu menu, String label) throws Exception {
        assertTrue("menu open for " + label, menu.visible);
        for (int i = 0; i <= menu.items.length; i++) {
            if (menu.items[menu.selectedIndex].label.equals(label)) {
                Emu.key(-5);
                return;
            }
            Emu.key(-2);
        }
        throw new AssertionError("no entry " + label);
    }

    static String labels(CommandMenu menu) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < menu.items.length; i++) {
            sb.append(i > 0 ? "," : "").append(menu.items[i].label);
        }
        return sb.toString();
    }

    /** Moves the list's selection with the down key to the row with the title, then fires. */
    static void fireOn(ListMenu list, String title) throws Exception {
        for (int i = 0; i <= list.items.size(); i++) {
            if (((ListItem2) list.items.elementAt(list.selectedIndex)).title.equals(title)) {
                Emu.key(-5);
                return;
            }
            Emu.key(-2);
        }
        throw new AssertionError("no row " + title);
    }

    /** The card file behind a file:/// URL. */
    static File file(String url) {
        return new File(Emu.FS, url.substring("file:///".length()));
    }

    /** Whether a file (or its .tmp) of the song is in the download folder. */
    static boolean written(String name) {
        String[] names = file(AppState.storagePaths[AppState.storageIndex]).list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].startsWith(name + "-")) {
                return true;
            }
        }
        return false;
    }

    /** From the player, the online tab's folder with the name. */
    static OnlineMusicScreen onlineFolder(String folder) throws Exception {
        final OnlineMusicScreen oms = AppState.fourthTabScreen;
        AppState.playerScreen.markAllDirty();
        Emu.key(-4);
        idle();
        while (!oms.currentListId.equals("homepage")) {
            Emu.key(-7);
            idle();
        }
        fireOn(oms.pageList, folder);
        idle();
        return oms;
    }

    // ------------------------------------------------------------------ job 3

    /**
     * "Dload songs" on an online row, "Dload song" on a search row and a ringtone's download link
     * all run the purchase check; the song is unpaid, so the first two open the purchase screen
     * instead of the format menu, the ringtone stays a pending task, and no file is written.
     */
    @Test
    public void dloadAndRingtoneLinkRunThePurchaseCheck() throws Exception {
        final OnlineMusicScreen oms = onlineFolder("New Releases");
        fireOn(oms.pageList, "Morning Rain");
        choose(oms.popupMenu, "Dload songs");
        idle();
        assertEquals("101", service.last("authorize").get("id"));
        assertTrue("the purchase screen shows", AppState.billing.dirty);
        assertEquals(3, AppState.billing.productNodes.length);
        assertFalse("no format menu", oms.popupMenu.visible);
        Emu.key(-7);
        assertTrue("Back returns to the online tab", oms.dirty);

        final SearchPage sp = AppState.fifthTabScreen;
        sp.search("Lanterns", "u", 0, 10);
        sp.buildResultList();
        sp.markAllDirty();
        fireOn(sp.resultList, "City of Lanterns");
        choose(sp.commandMenu, "Dload song");
        idle();
        assertEquals("103", service.last("authorize").get("id"));
        assertTrue(AppState.billing.dirty);
        assertFalse(sp.commandMenu.visible);
        Emu.key(-7);
        assertTrue("Back returns to the search tab", sp.dirty);

        onlineFolder("Ringtones");
        fireOn(oms.pageList, "Morning Rain (ring)");
        Thread.sleep(2000);
        System.out.println("DBG " + oms.currentListId + " dirty=" + oms.dirty + " pv=" + oms.player.visible + " rows=" + field(oms.player, "rows") + " sel=" + ((ListItem2) oms.pageList.items.elementAt(oms.pageList.selectedIndex)).title + " popup=" + oms.popupMenu.visible + " url=" + MediaPlayer.currentUrl);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return oms.player.visible && ((java.util.Vector) field(oms.player, "rows")).size() > 0;
            }
        });
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.tasks.length == 1 && service.last("authorize").get("id").equals("301");
            }
        });
        Thread.sleep(300);
        assertEquals("铃声-Morning Rain (ring)", dm.tasks[0].name);
        assertEquals("the task waits, nothing is fetched", 0, dm.tasks[0].downloadedBytes);
        assertEquals("", dm.tasks[0].path);
        assertFalse(dm.downloading);
        assertFalse(written("Morning Rain") || written("City of Lanterns") || written("铃声-Morning Rain"));
    }
}
