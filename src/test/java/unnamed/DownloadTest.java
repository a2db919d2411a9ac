/*
 * Drives the running MIDlet's own download manager, purchase screen and tabs through emulated key
 * presses and taps, then checks the music service's recorded requests, the card's files and the
 * manager's task arrays. A class-level setup starts the emulator once and keeps the service handle
 * and the app's DownloadManager in static fields that every test shares. The home method runs
 * before and after each test to stop transfers, empty the queue and return to the player, so each
 * test starts from an empty manager on the player tab. Most tests follow one pattern: act, wait
 * with Emu.waitFor until a condition holds, then assert.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.MusicService;

/**
 * Downloads and the purchase check through the real DownloadManager, PurchaseState and
 * tabs of the running MIDlet against the music-service stand-in, whose billing answers unpaid
 * unless a test marks a song paid: the check behind "Dload song(s)", the download manager's
 * entries and menus, the saved queue, a paid download with pause and resume,
 * the payment paths, and the refusals.
 */
public class DownloadTest {
    /**
     * The service handle; tests mark songs paid on it and read back its last request by command
     * name, comparing request objects by identity to tell whether a new call was made.
     */
    static MusicService service;
    /**
     * The app's own manager, not a copy; tests call addTask and removeTask on it directly and read
     * its tasks, completedTasks, downloading, paused and stopped fields.
     */
    static DownloadManager dm;

    @BeforeClass
    public static void start() throws Exception {
        Emu.start();
        service = Emu.service();
        // Setup blocks until the player screen is in front and the billing screen exists, so every
        // test may use AppState.playerScreen and AppState.billing without null checks.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.playerScreen != null && AppState.playerScreen.inFront && AppState.billing != null;
            }
        });
        // Read only after the wait, once the app has reached its player screen.
        dm = AppState.downloadScreen;
    }

    /** Stops the downloads, empties the queue and leaves the app on the player tab. */
    @Before
    @After
    public void home() throws Exception {
        Emu.idleNoDialog();
        // Both flags are cleared before the queue is emptied, and the sleep gives them time to
        // take effect first.
        dm.downloading = false;
        dm.paused = false;
        Thread.sleep(300);
        // Always removes index 0 until the array is empty; this ends only because each removeTask
        // shortens tasks by one.
        while (dm.tasks.length > 0) {
            dm.removeTask(0);
        }
        dm.resetAndSave();
        // Hides the popup and the browsers a test may have left open, so the next test's key
        // presses reach the lists rather than an overlay.
        AppState.onlineScreen.popupMenu.visible = false;
        AppState.onlineScreen.browser.visible = false;
        AppState.searchScreen.browser.visible = false;
        AppState.playerScreen.bringToFront();
    }

    /**
     * Joins the item labels with commas and no spaces; three items give "Start download,Delete
     * task,Re-download", and an empty menu gives "".
     */
    static String labels(CommandMenu menu) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < menu.items.length; i++) {
            sb.append(i > 0 ? "," : "").append(menu.items[i].label);
        }
        return sb.toString();
    }

    /** Whether a file (or its .tmp) of the song is in the download folder. */
    static boolean written(String name) {
        // Lists the folder of the currently selected storage path; a null listing counts as
        // nothing written.
        String[] names = Emu.cardFile(AppState.storagePaths[AppState.storageIndex]).list();
        for (int i = 0; names != null && i < names.length; i++) {
            // Matches any name that starts with the song name followed by a dash, so both a
            // finished file and its .tmp count; "Open Road" matches "Open Road-..." but not "Open
            // Roads".
            if (names[i].startsWith(name + "-")) {
                return true;
            }
        }
        return false;
    }

    /** From the player, the online tab's folder with the name. */
    static OnlineMusicScreen onlineFolder(String folder) throws Exception {
        final OnlineMusicScreen oms = AppState.onlineScreen;
        AppState.playerScreen.bringToFront();
        // One key press takes the player to the online tab; the screen may reopen on whatever list
        // it last showed.
        Emu.key(-4);
        Emu.idleNoDialog();
        // Presses the key repeatedly until the list id is "homepage"; if that id is never reached,
        // this loop does not end.
        while (!oms.currentListId.equals("homepage")) {
            Emu.key(-7);
            Emu.idleNoDialog();
        }
        // The folder row is chosen by its title on the home page's list.
        Emu.fireOn(oms.pageList, folder);
        Emu.idleNoDialog();
        return oms;
    }


    /**
     * "Dload songs" on an online row and "Dload song" on a search row run the purchase check; the
     * song is unpaid, so both open the purchase screen instead of the format menu, and no file is
     * written.
     */
    @Test
    public void dloadAndRingtoneLinkRunThePurchaseCheck() throws Exception {
        // Two unpaid songs, one from each tab; the ids checked below, 101 and 103, come from the
        // service's last authorize request.
        final OnlineMusicScreen oms = onlineFolder("New Releases");
        Emu.fireOn(oms.pageList, "Morning Rain");
        Emu.choose(oms.popupMenu, "Dload songs");
        Emu.idleNoDialog();
        assertEquals("101", service.last("authorize").get("id"));
        assertTrue("the purchase screen shows", AppState.billing.inFront);
        // The purchase screen offers three payment options; paymentPaths picks among them.
        assertEquals(3, AppState.billing.productNodes.length);
        assertFalse("no format menu", oms.popupMenu.visible);
        Emu.key(-7);
        assertTrue("Back returns to the online tab", oms.inFront);

        final SearchPage sp = AppState.searchScreen;
        sp.search("Lanterns", "u", 0, 10);
        sp.buildResultList();
        sp.bringToFront();
        Emu.fireOn(sp.resultList, "City of Lanterns");
        Emu.choose(sp.commandMenu, "Dload song");
        Emu.idleNoDialog();
        assertEquals("103", service.last("authorize").get("id"));
        assertTrue(AppState.billing.inFront);
        assertFalse(sp.commandMenu.visible);
        Emu.key(-7);
        assertTrue("Back returns to the search tab", sp.inFront);
        // Checked at the end for both songs, after both purchase screens have been shown.
        assertFalse(written("Morning Rain") || written("City of Lanterns"));
    }


    /**
     * A song the test marks paid: "Dload songs" shows its format, which queues it; it comes in
     * ranged chunks into a .tmp file on the card, pauses from the manager's task menu and resumes
     * where it stopped, and when complete is renamed, listed as downloaded, put in the library and
     * logged.
     */
    @Test
    public void paidSongDownloadsPausesResumesAndLandsInLibrary() throws Exception {
        // Marking the song paid makes the service's check pass, so the format menu appears instead
        // of the purchase screen.
        service.markPaid("107");
        OnlineMusicScreen oms = onlineFolder("New Releases");
        Emu.fireOn(oms.pageList, "Slow Train Home");
        Emu.choose(oms.popupMenu, "Dload songs");
        Emu.idleNoDialog();
        assertFalse("no purchase screen for a paid song", AppState.billing.inFront);
        assertEquals("MP3 64K", labels(oms.popupMenu));
        Emu.choose(oms.popupMenu, "MP3 64K");
        // Waits for the task to get a path and for its .tmp file to pass 524288 bytes, so the
        // pause below lands partway through the transfer.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.tasks.length == 1 && dm.tasks[0].path.length() > 0
                        && Emu.cardFile(dm.tasks[0].path + ".tmp").length() > 524288;
            }
        });
        final DownloadTask task = dm.tasks[0];
        assertTrue(task.path.startsWith(AppState.storagePaths[AppState.storageIndex]));
        // The expected file content is rebuilt from the same generator, and its length must match
        // the task's totalBytes; the byte-for-byte comparison below uses it.
        final byte[] mp3 = MusicService.mp3(256, service.song("107"));
        assertEquals(mp3.length, task.totalBytes);

        Emu.key(-6);
        Emu.choose(oms.menu, "Dload Manager");
        assertTrue(dm.inFront);
        Emu.fireOn(dm.list, "Slow Train Home");
        // The option label carries a trailing space.
        Emu.choose((CommandMenu) Emu.field(dm, "optionsMenu"), "Pause ");
        Thread.sleep(500);
        // Two size reads 500 ms apart must match, proving nothing more is written while paused.
        final long paused = Emu.cardFile(task.path + ".tmp").length();
        Thread.sleep(500);
        assertFalse(dm.downloading);
        assertEquals("paused: the .tmp file stays as it is", paused, Emu.cardFile(task.path + ".tmp").length());
        assertTrue(paused < task.totalBytes);
        // Until it is complete, the file exists only under the .tmp name.
        assertFalse(Emu.cardFile(task.path).exists());

        // A fire press on the still-selected row reopens the task's options menu.
        Emu.key(-5);
        Emu.choose((CommandMenu) Emu.field(dm, "optionsMenu"), "Start download");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.completedTasks.length == 1;
            }
        });
        assertEquals(0, dm.tasks.length);
        assertSame(task, dm.completedTasks[0]);
        assertFalse(Emu.cardFile(task.path + ".tmp").exists());
        assertTrue("renamed when complete, resumed where it stopped",
                java.util.Arrays.equals(mp3, java.nio.file.Files.readAllBytes(Emu.cardFile(task.path).toPath())));
        // With the queue empty, row 1 is the Downloaded header; its count is part of its title.
        assertEquals("Downloaded:1", ((ListMenuItem) dm.list.items.elementAt(1)).title);

        Song song = Catalog.findById("107");
        assertNotNull("in the library", song);
        assertEquals(task.path, song.path);
        assertTrue(Catalog.downloads.indexOf(song) >= 0);
        // The log buffer must carry the download tag and the song id.
        assertTrue(LogStore.logBuffer.indexOf("<SONG_DOWNLOAD>") >= 0);
        assertTrue(LogStore.logBuffer.indexOf("|sid:107|") >= 0);
        Emu.key(-7);
        assertTrue("Back returns to the online tab", oms.inFront);
    }

    /** A task added while the first one's check is still out waits in the queue: one download at a time. */
    @Test
    public void aTaskAddedDuringTheCheckWaitsItsTurn() throws Exception {
        service.markPaid("110");
        service.markPaid("204");
        // The one-element array lets the anonymous handler reach the handler that swap returns,
        // which is stored only after the wrapper exists.
        final MusicService.Command[] own = new MusicService.Command[1];
        // The wrapper delays each authorize call by 1500 ms and then passes it to the previous
        // handler.
        own[0] = Emu.swap("authorize", new MusicService.Command() {
            public String handle(MusicService.Request r) throws Exception {
                Thread.sleep(1500);
                return own[0].handle(r);
            }
        });
        try {
            dm.addTask(service.fileUrl("110"), "Small Hours", "MP3 64K", "Kai Ferrin", "110", "", "F", "m", 0);
            // The second task is added 500 ms into the first task's 1500 ms check.
            Thread.sleep(500);
            dm.addTask(service.fileUrl("204"), "Snowfall", "MP3 64K", "Kai Ferrin", "204", "", "F", "m", 0);
            Emu.waitFor(new Emu.Check() {
                public boolean ok() {
                    return dm.completedTasks.length == 1 && !dm.downloading;
                }
            });
        } finally {
            // Restored in finally, so a timeout cannot leave the delay in place for later tests.
            Emu.swap("authorize", own[0]);
        }
        assertEquals("Small Hours", dm.completedTasks[0].name);
        assertEquals(1, dm.tasks.length);
        assertEquals("Snowfall", dm.tasks[0].name);
        // Snowfall is paid too; it stays queued and unwritten only because the first download has
        // finished and nothing else has started it.
        assertFalse(written("Snowfall"));
    }


    static CommandMenu menuOf(Object screen) throws Exception {
        // MusicListScreen keeps its menu in "popupMenu", the other screens in "menu"; both are
        // read by field name through Emu.field.
        return (CommandMenu) Emu.field(screen, screen instanceof MusicListScreen ? "popupMenu" : "menu");
    }

    /** Runs the screen's "Dload Manager" entry; the manager opens, and Back returns to the screen. */
    static void dloadManagerFrom(CanvasScreen screen) throws Exception {
        assertTrue(screen.inFront);
        Emu.key(-6);
        Emu.choose(menuOf(screen), "Dload Manager");
        assertTrue("the manager opens", dm.inFront);
        // Painting the manager while it is in front exercises its drawing before leaving.
        Emu.paint();
        Emu.key(-7);
        assertTrue("Back returns", screen.inFront);
    }

    /**
     * Every "Dload Manager" entry (player, online, search, library's lists and songs) and the
     * Downloads header open the manager, and Back returns to where it was opened.
     */
    @Test
    public void everyEntryOpensTheManagerAndBackReturns() throws Exception {
        AppState.playerScreen.bringToFront();
        dloadManagerFrom(AppState.playerScreen);
        // Each key press moves one tab on, from player to online and then to search.
        Emu.key(-4);
        Emu.idleNoDialog();
        dloadManagerFrom(AppState.onlineScreen);
        Emu.key(-4);
        Emu.idleNoDialog();
        dloadManagerFrom(AppState.searchScreen);

        AppState.playerScreen.bringToFront();
        // The tap lands near the top of the player screen, measured from its right edge, and opens
        // the library's list screen.
        Emu.tap(ImageAssets.screenWidth - 183 + 10, 10);
        Emu.idleNoDialog();
        // The library can reopen on a song list; one key press returns it to the playlist menu so
        // that the first check starts there.
        if (MusicListScreen.currentMenu == MusicListScreen.songMenu) {
            Emu.key(-7);
        }
        dloadManagerFrom(AppState.listScreen);
        // Row 3 of the playlist menu must be the downloads playlist, as assertSame checks.
        Emu.fireOn(MusicListScreen.playlistMenu, ((ListMenuItem) MusicListScreen.playlistMenu.items.elementAt(3)).title);
        assertSame(Catalog.downloads, MusicListScreen.currentPlaylist);
        dloadManagerFrom(AppState.listScreen);
        // Row 0 of the song list is the Downloads header; firing on it opens the manager rather
        // than a song.
        MusicListScreen.songMenu.selectedIndex = 0;
        Emu.key(-5);
        assertTrue("the Downloads header opens the manager", dm.inFront);
        Emu.key(-7);
        assertTrue(AppState.listScreen.inFront);
        // The last key press leaves the library as well.
        Emu.key(-7);
    }

    /**
     * The two sections; fire on a pending task: start, re-download, delete; on a finished one: play
     * (Broadcast), re-download, delete; the Options menu: Clear History, Stop, Resume.
     */
    @Test
    public void taskMenusAndOptions() throws Exception {
        // Song 104 is paid and finishes; song 102 is never marked paid, so its task stays pending
        // after its check.
        service.markPaid("104");
        dm.addTask(service.fileUrl("104"), "Second Summer", "MP3 64K", "The Tin Roofs", "104", "", "F", "m", 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.completedTasks.length == 1 && !dm.downloading;
            }
        });
        final String finished = dm.completedTasks[0].path;
        dm.addTask(service.fileUrl("102"), "Paper Boats", "MP3 64K", "Lina Vale", "102", "", "F", "m", 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                // Waiting for the 102 check ensures the second task has been tried before the
                // menus are read.
                return service.last("authorize").get("id").equals("102");
            }
        });
        AppState.playerScreen.bringToFront();
        Emu.key(-6);
        Emu.choose(menuOf(AppState.playerScreen), "Dload Manager");
        // Each section is a header whose title holds its count, followed by its tasks.
        String[] rows = {"Downloading:1", "Paper Boats", "Downloaded:1", "Second Summer"};
        assertEquals(rows.length, dm.list.items.size());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((ListMenuItem) dm.list.items.elementAt(i)).title);
        }
        dm.list.selectedIndex = 0;
        Emu.key(-5);
        assertTrue("fire on the header expands its rows", ((DownloadTaskItem) dm.list.items.elementAt(1)).expanded);
        Emu.paint();

        CommandMenu options = null;
        Emu.fireOn(dm.list, "Paper Boats");
        options = (CommandMenu) Emu.field(dm, "optionsMenu");
        assertEquals("Start download,Delete task,Re-download", labels(options));
        // The last request object is kept so a new authorize call can be told apart by identity,
        // even for the same id.
        MusicService.Request before = service.last("authorize");
        Emu.choose(options, "Start download");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return service.last("authorize") != null;
            }
        });
        // Gives the refused check time to settle before the queue length is read.
        Thread.sleep(300);
        assertTrue("a manual start asks the service again", before != service.last("authorize"));
        assertEquals("unpaid: it stays pending", 1, dm.tasks.length);

        Emu.fireOn(dm.list, "Paper Boats");
        Emu.choose((CommandMenu) Emu.field(dm, "optionsMenu"), "Re-download");
        Emu.confirm();
        final MusicService.Request started = service.last("authorize");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                // Waits for a new check and for the manager's stopped flag to be clear.
                return service.last("authorize") != started && !dm.stopped;
            }
        });
        assertEquals("re-download starts it again", "102", service.last("authorize").get("id"));
        assertEquals(1, dm.tasks.length);
        Emu.fireOn(dm.list, "Paper Boats");
        Emu.choose((CommandMenu) Emu.field(dm, "optionsMenu"), "Delete task");
        Emu.confirm();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.tasks.length == 0;
            }
        });
        assertEquals("Downloading:0", ((ListMenuItem) dm.list.items.elementAt(0)).title);

        Emu.fireOn(dm.list, "Second Summer");
        options = (CommandMenu) Emu.field(dm, "optionsMenu");
        // A finished task's menu swaps the start entry for Broadcast.
        assertEquals("Broadcast,Delete task,Re-download", labels(options));
        Emu.choose(options, "Broadcast");
        // Switching from a song the player still holds (an earlier test's) takes a moment.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.playerScreen.inFront;
            }
        });
        assertTrue("Broadcast plays it", AppState.playerScreen.inFront);
        assertEquals(finished, AppState.playerScreen.currentSong.path);
        // Stopped so the player does not hold this song in later tests.
        AppState.playerScreen.stop();

        dm.bringToFront();
        Emu.fireOn(dm.list, "Second Summer");
        Emu.choose((CommandMenu) Emu.field(dm, "optionsMenu"), "Re-download");
        Emu.confirm();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                // The first wait sees the re-download queued or running, and the second sees it
                // finish; waiting only for completedTasks would pass at once, since the old entry
                // may still be listed.
                return dm.tasks.length == 1 || dm.downloading;
            }
        });
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.completedTasks.length == 1 && dm.tasks.length == 0 && !dm.downloading;
            }
        });
        // The re-download writes to the same path the first download used.
        assertTrue(Emu.cardFile(finished).exists());

        Emu.key(-6);
        CommandMenu popup = (CommandMenu) Emu.field(dm, "popup");
        // With one finished task, the Options popup lists Clear History first; after the history
        // is cleared at the end of this test, the popup lists only Stop and Resume.
        assertEquals("Clear History,Stop,Resume", labels(popup));
        Emu.key(-7);
        Emu.fireOn(dm.list, "Second Summer");
        Emu.choose((CommandMenu) Emu.field(dm, "optionsMenu"), "Delete task");
        Emu.confirm();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.completedTasks.length == 0;
            }
        });
        assertTrue("the file stays in the library", Emu.cardFile(finished).exists());

        service.markPaid("302");
        // A ringtone task: an empty format, type "R" and -1 as the last argument, fetched from the
        // service's ring path.
        dm.addTask(service.base() + "ring/302.mp3", "铃声-City of Lanterns (ring)", "", "Orin Hale", "302", "", "F", "R", -1);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.completedTasks.length == 1 && !dm.downloading;
            }
        });
        Emu.key(-6);
        Emu.choose((CommandMenu) Emu.field(dm, "popup"), "Clear History");
        assertEquals(0, dm.completedTasks.length);
        assertEquals("Downloaded:0", ((ListMenuItem) dm.list.items.elementAt(1)).title);

        dm.addTask(service.fileUrl("102"), "Paper Boats", "MP3 64K", "Lina Vale", "102", "", "F", "m", 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return !dm.downloading && dm.tasks.length == 1;
            }
        });
        Emu.key(-6);
        assertEquals("Stop,Resume", labels((CommandMenu) Emu.field(dm, "popup")));
        before = service.last("authorize");
        // The test expects the paused flag to be set after Resume, and both flags to be cleared
        // after Stop.
        Emu.choose((CommandMenu) Emu.field(dm, "popup"), "Resume");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return service.last("authorize") != null;
            }
        });
        Thread.sleep(300);
        assertTrue(dm.paused);
        Emu.key(-6);
        Emu.choose((CommandMenu) Emu.field(dm, "popup"), "Stop");
        assertFalse(dm.paused);
        assertFalse(dm.downloading);
        Emu.key(-7);
        // The manager was opened from the player, so the last key press returns there.
        assertTrue(AppState.playerScreen.inFront);
    }


    /** The manager as the MIDlet makes it at start: a new one that loads the saved tasks. */
    static DownloadManager restarted() {
        // Separate from dm, so what comes back proves what was saved, not what dm holds in memory.
        DownloadManager d = new DownloadManager();
        d.loadTasks();
        return d;
    }

    /** The queue and the finished tasks are saved and come back after a restart, per user. */
    @Test
    public void tasksComeBackAfterRestartForGuestAndUser() throws Exception {
        service.markPaid("111");
        // The sixth argument is stored as the task's roadIds and must come back after the restart.
        dm.addTask(service.fileUrl("111"), "Kite Weather", "MP3 64K", "Lina Vale", "111", "ps1", "F", "m", 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.completedTasks.length == 1 && !dm.downloading;
            }
        });
        dm.addTask(service.fileUrl("105"), "Northern Line", "MP3 64K", "Orin Hale", "105", "ps2", "F", "m", 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return service.last("authorize").get("id").equals("105") && !dm.downloading;
            }
        });
        DownloadManager again = restarted();
        assertEquals(1, again.tasks.length);
        assertEquals("Northern Line", again.tasks[0].name);
        assertEquals("ps2", again.tasks[0].roadIds);
        assertEquals(1, again.completedTasks.length);
        assertEquals(dm.completedTasks[0].path, again.completedTasks[0].path);
        assertEquals(dm.completedTasks[0].totalBytes, again.completedTasks[0].totalBytes);
        assertEquals("m", again.completedTasks[0].type);
        // Four rows: two section headers and one task under each.
        assertEquals(4, again.list.items.size());

        String name = AppState.userName;
        String uid = AppState.userId;
        try {
            AppState.userName = "dlUser";
            // The time-based id gives an account with nothing saved, so its queue must load empty.
            AppState.userId = "dl" + System.currentTimeMillis();
            dm.loadTasks();
            assertEquals("another user's queue", 0, dm.tasks.length + dm.completedTasks.length);
            dm.addTask(service.fileUrl("112"), "Last Ferry", "MP3 64K", "Orin Hale", "112", "", "F", "m", 0);
            Emu.waitFor(new Emu.Check() {
                public boolean ok() {
                    return service.last("authorize").get("id").equals("112") && !dm.downloading;
                }
            });
            again = restarted();
            assertEquals(1, again.tasks.length);
            assertEquals("Last Ferry", again.tasks[0].name);
            assertEquals(0, again.completedTasks.length);
        } finally {
            AppState.userName = name;
            AppState.userId = uid;
        }
        // Reloading for the original user brings its queue back unchanged.
        dm.loadTasks();
        assertEquals("Northern Line", dm.tasks[0].name);
    }


    /**
     * The payment paths from the purchase screen, for an unpaid song: SMS through the phone's
     * messaging (the emulator cannot send, so the payment fails), the third-party page through
     * platformRequest, and the order from the account through OrderThread, which the service turns
     * down until the test marks the song paid.
     */
    @Test
    public void paymentPaths() throws Exception {
        final OnlineMusicScreen oms = onlineFolder("New Releases");
        Emu.fireOn(oms.pageList, "Lemon Sky");
        Emu.choose(oms.popupMenu, "Dload songs");
        Emu.idleNoDialog();
        assertTrue(AppState.billing.inFront);
        Emu.paint();
        // Kept to prove by identity that the failed SMS path sends no order.
        MusicService.Request orderBefore = service.last("order");
        // The first option is fired without moving; the expected toast is compared exactly as the
        // app shows it.
        Emu.key(-5);
        Emu.idleNoDialog();
        assertEquals("支付失败", Emu.toast());
        assertTrue("back on the online tab", oms.inFront);
        assertSame("no order without the SMS", orderBefore, service.last("order"));

        Emu.fireOn(oms.pageList, "Lemon Sky");
        Emu.choose(oms.popupMenu, "Dload songs");
        Emu.idleNoDialog();
        // Moving before firing picks the third-party page, which is opened through platformRequest
        // and recorded by the emulator.
        Emu.key(-2);
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return MessageDialog.visible;
            }
        });
        String url = (String) Emu.platformRequests.get(Emu.platformRequests.size() - 1);
        assertTrue(url, url.startsWith(service.base() + "alipay?sessionid="));
        // The URL must carry the product ids for song 108 and the client's version and channel
        // parameters.
        assertTrue(url, url.indexOf("&ctid=CT01&songid=108&ctpid=CTP108&v=DM3.4.0.00_J2ME_000X000&channel=") > 0);
        // Closing the dialog triggers a fresh check; the song is still unpaid, so a failure toast
        // shows and no format menu opens.
        Emu.key(-7);
        Emu.idleNoDialog();
        assertTrue(oms.inFront);
        assertTrue("checked again, still unpaid", Emu.toast().startsWith("Failure to pay"));
        assertFalse(oms.popupMenu.visible);

        Emu.fireOn(oms.pageList, "Lemon Sky");
        Emu.choose(oms.popupMenu, "Dload songs");
        Emu.idleNoDialog();
        // This key press before fire picks the order from the account; the service refuses it
        // while 108 is unpaid.
        Emu.key(-1);
        Emu.key(-5);
        Emu.idleNoDialog();
        assertEquals("108", service.last("order").get("id"));
        assertEquals("订购失败,请重试", Emu.toast());
        assertTrue(oms.inFront);

        Emu.fireOn(oms.pageList, "Lemon Sky");
        Emu.choose(oms.popupMenu, "Dload songs");
        Emu.idleNoDialog();
        // Marked paid after the purchase screen opens but before the order is sent, so the same
        // order path now succeeds.
        service.markPaid("108");
        Emu.key(-1);
        Emu.key(-5);
        Emu.idleNoDialog();
        assertEquals("订购成功", Emu.toast());
        Emu.fireOn(oms.pageList, "Lemon Sky");
        Emu.choose(oms.popupMenu, "Dload songs");
        Emu.idleNoDialog();
        // After payment, the same entry shows the format menu instead of the purchase screen.
        assertEquals("paid: the formats show", "MP3 64K", labels(oms.popupMenu));
        Emu.key(-7);
    }

    // ------------------------------------------------------------------ refusals

    /**
     * An unpaid song waits in the queue and nothing is written; a failed check says so.
     */
    @Test
    public void refusals() throws Exception {
        // Song 109 is never marked paid; after its check, the task keeps an empty path and nothing
        // reaches the card.
        dm.addTask(service.fileUrl("109"), "Open Road", "MP3 64K", "Kai Ferrin", "109", "", "F", "m", 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return service.last("authorize").get("id").equals("109") && !dm.downloading;
            }
        });
        Thread.sleep(300);
        assertEquals(1, dm.tasks.length);
        assertEquals("", dm.tasks[0].path);
        assertFalse(written("Open Road"));
        // Removed here so that the second task is the only one in the queue.
        dm.removeTask(0);

        // For id 999 the test expects a failed check and waits for that toast rather than for a
        // request.
        dm.addTask(service.fileUrl("999"), "Nothing", "MP3 64K", "Nobody", "999", "", "F", "m", 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return Emu.toast().startsWith("Authentication failed");
            }
        });
        assertFalse(written("Nothing"));
        // Cleared here as well as by home, so the refused task does not stay queued.
        dm.removeTask(0);
    }
}
