/*
 * Runs the live MIDlet's online tab, player and library against the MusicService in the same JVM,
 * driving it with Emu key presses, waits and reflective field reads. The service and the online
 * screen are captured once in start() and shared by every test. After each test, home() returns
 * the app to the player tab with the online list at the home page and playback stopped, so every
 * test can begin with openTab(). Every helper that fires a row, menu entry or key ends with
 * Emu.idle(), so the next assertion sees the loaded page. Tests that swap a service command or
 * change static settings restore them in finally, because later tests share the same service and
 * statics.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubs.MusicService;

/**
 * The online tab through the real OnlineMusicScreen, MusicPlayer and StreamBuffer of the
 * running MIDlet against the music-service stand-in: the catalogue pages and folders, streaming
 * play, adding a song to lists, a synced song played from the library, the ringtone browser, and
 * pause/play of a stream from the other tabs.
 */
public class OnlineTest {
    /**
     * Shared by every test and set once in start(); tests that alter its commands or songs must
     * put them back.
     */
    static MusicService service;
    static OnlineMusicScreen oms;

    /**
     * Blocks until the screens exist and the first home-page load has finished, so no test races
     * the start-up request.
     */
    @BeforeClass
    public static void start() throws Exception {
        Emu.start();
        service = Emu.service();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                // All three must hold: both screens exist and the player is the tab in front, as
                // it is after start-up.
                return AppState.onlineScreen != null && AppState.playerScreen != null && AppState.playerScreen.inFront;
            }
        });
        // Read only after the wait, because the field is null until the screen is built.
        oms = AppState.onlineScreen;
        // The start loads the home page.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                // A non-null pageList alone is not enough; busy stays true while a load is still
                // running.
                return oms.pageList != null && !CanvasScreen.busy && AppState.playerScreen.inFront;
            }
        });
    }

    /** Leaves the app on the player tab with nothing playing. */
    @After
    public void home() throws Exception {
        // Lets pending loads finish first, so the reset below is not undone by a late reply.
        Emu.idle();
        // Hiding the browser and closing the popup first makes the Back keys in backHome() reach
        // the list rather than an overlay.
        oms.browser.visible = false;
        oms.popupMenu.deactivate();
        // Skipped when no list has loaded, because backHome() reads currentListId.
        if (oms.pageList != null) {
            backHome();
        }
        AppState.playerScreen.stop();
        AppState.playerScreen.bringToFront();
    }

    /** From the player tab, right to the online tab, with its list shown. */
    static void openTab() throws Exception {
        AppState.playerScreen.bringToFront();
        // By the tab order these tests rely on, this key moves from the player to the online tab.
        Emu.key(-4);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return oms.inFront && oms.pageList != null && !CanvasScreen.busy;
            }
        });
        // Paints once so drawing code also runs against the loaded list.
        Emu.paint();
    }

    static String row(int i) {
        // Throws if i is past the last row; callers check rows() where that matters.
        return ((ListMenuItem) oms.pageList.items.elementAt(i)).title;
    }

    static int rows() {
        return oms.pageList.items.size();
    }

    /** Fires on the row with the title and waits for what it loads. */
    static void open(String title) throws Exception {
        Emu.fireOn(oms.pageList, title);
        Emu.idle();
    }

    /** Runs the entry of the open menu or popup with the label and waits for what it loads. */
    static void choose(CommandMenu menu, String label) throws Exception {
        Emu.choose(menu, label);
        Emu.idle();
    }

    /** Opens the tab's menu (left soft key) and runs the entry. */
    static void menu(String label) throws Exception {
        // The left soft key opens the tab's menu; choose() then waits for the entry's load.
        Emu.key(-6);
        choose(oms.menu, label);
    }

    /** Back from the folders to the home page of the online tab. */
    static void backHome() throws Exception {
        oms.bringToFront();
        // Both checks are needed: paging inside the home page leaves currentListId at "homepage"
        // with a non-zero offset, and each Back press undoes one step.
        while (!oms.currentListId.equals("homepage") || oms.listOffset != 0) {
            Emu.key(-7);
            Emu.idle();
        }
    }

    static void waitPlaying(final String title) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                MusicPlayer p = AppState.playerScreen;
                // streamReady is included so the wait ends only once data can be read, not just
                // when the song is set.
                return p.streaming && p.currentSong != null && p.currentSong.title.equals(title) && p.playing
                        && p.streamReady;
            }
        });
    }


    @Test
    public void homePageFoldersPagingBackAndRefresh() throws Exception {
        openTab();
        assertEquals("homepage", oms.currentListId);
        assertEquals("New Releases", row(0));
        DataStore rs = new DataStore(AppState.storeName);
        // Read straight from the record store to show the home page was saved, not only shown.
        byte[] saved = rs.read("homepage");
        rs.close();
        assertNotNull("the home page is kept in the record store", saved);
        // The folder picture arrives after the list, so the test waits for it before checking its
        // size.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return ((ListMenuItem) oms.pageList.items.elementAt(0)).icon != null;
            }
        });
        assertEquals("the folder's picture", 40, ((ListMenuItem) oms.pageList.items.elementAt(0)).icon.getWidth());

        open("New Releases");
        assertEquals("Morning Rain", row(0));
        // The first page shows ten songs, rows 0 to 9, then the Next row at index 10.
        assertEquals("Next (9)", row(10));
        // Digit 9 pages forward by ten rows and digit 3 pages back; the row and menu entries below
        // must reach the same offsets.
        Emu.key('9');
        Emu.idle();
        assertEquals(10, oms.listOffset);
        assertEquals("Kite Weather", row(0));
        Emu.key('3');
        Emu.idle();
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
        Emu.idle();
        assertEquals("homepage", oms.currentListId);
        assertEquals("New Releases", row(0));

        // assertNotSame compares Request objects, so it holds only if Refresh sent a new request
        // instead of reusing the cached reply.
        MusicService.Request before = service.last("onlinemusic");
        menu("Refresh");
        assertNotSame("Refresh asks the service again", before, service.last("onlinemusic"));
        assertEquals("homepage", service.last("onlinemusic").get("id"));
        assertEquals("New Releases", row(0));

        // Back from the home page leaves the tab and brings the player forward.
        Emu.key(-7);
        assertTrue("Back on the home page shows the player", AppState.playerScreen.inFront);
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
        // Twelve rows on the first page: ten songs, Next and the info row, with no Previous.
        assertEquals(12, rows());
        assertEquals("Next (9)", row(10));
        assertEquals("[Section1Page /Total2Page]", row(11));
        assertFalse("the info row cannot be selected", ((ListMenuItem) oms.pageList.items.elementAt(11)).selectable);

        // a Next that gets no reply stays on the page, so a later Next does not skip one
        NetworkClient.forget("ollist-" + oms.currentListId + "-start-10");
        // swap returns the command it replaced, which the finally block puts back.
        MusicService.Command own = Emu.swap("onlinemusic", new MusicService.Command() {
            public String handle(MusicService.Request r) { return ""; }
        });
        try {
            Emu.key('9');
            Emu.idle();
        } finally {
            Emu.swap("onlinemusic", own);
        }
        assertEquals(0, oms.listOffset);
        assertEquals("Morning Rain", row(0));

        // Loads a page directly, without keys; buildPageList() must follow or the shown rows stay
        // those of the old page.
        oms.loadList(oms.currentListId, 4, 4);
        oms.buildPageList();
        assertEquals("Northern Line", row(0));
        // Four songs, then Previous, Next and the info row, seven rows in all.
        assertEquals("Previous (3)", row(4));
        assertEquals("Next (9)", row(5));
        assertEquals("[Section1Page /Total2Page]", row(6));
        // Stepping back ten rows from offset 4 is held at 0, not taken to -6.
        Emu.key('3');
        Emu.idle();
        assertEquals("a step back stops at the first row", 0, oms.listOffset);
        assertEquals("Morning Rain", row(0));

        oms.loadList(oms.currentListId, 10, 10);
        oms.buildPageList();
        // Two songs at offsets 10 and 11, then Previous and the info row; with no Next row, key 9
        // leaves the offset at 10.
        assertEquals(4, rows());
        assertEquals("Previous (3)", row(2));
        assertEquals("[Section2Page /Total2Page]", row(3));
        Emu.key('9');
        Emu.idle();
        assertEquals("no page after the last", 10, oms.listOffset);
        backHome();
    }

    /** A row of a type the list does not open (an album) is shown with its own name, and rows keep the order of the reply. */
    @Test
    public void anAlbumRowIsARowOfItsOwn() throws Exception {
        // A one-element array lets the handler call the replaced command, which is known only once
        // swap has returned.
        final MusicService.Command[] own = new MusicService.Command[1];
        own[0] = Emu.swap("onlinemusic", new MusicService.Command() {
            public String handle(MusicService.Request r) throws Exception {
                String x = own[0].handle(r);
                int at = x.indexOf("<nd><tp>s</tp>");
                // Puts an album node before the first song node; a reply with no song node passes
                // through unchanged.
                return at < 0 ? x : x.substring(0, at) + "<nd><tp>a</tp><id>al1</id><nm>An Album</nm></nd>" + x.substring(at);
            }
        });
        NetworkClient.updateClientState();
        try {
            openTab();
            open("New Releases");
        } finally {
            Emu.swap("onlinemusic", own[0]);
            NetworkClient.updateClientState();
        }
        // Reads the screen's private parsed items by reflection to compare them with the shown
        // rows.
        XmlNode[] items = (XmlNode[]) Emu.field(oms, "items");
        assertEquals("Morning Rain", row(0));
        assertEquals("An Album", row(1));
        assertEquals(items.length, rows());
        // Each row title must equal the nm text of the item at the same index, so rows follow the
        // reply's order.
        for (int i = 0; i < rows(); i++) {
            assertEquals(items[i].getChild("nm").getText(), row(i));
        }
    }

    /** Back pops the lists opened from each other, paging does not push; home, then the player. */
    @Test
    public void backStack() throws Exception {
        openTab();
        open("Evergreen");
        assertEquals("Quiet Evenings", row(0));
        open("Quiet Evenings");
        assertEquals("Candle Light", row(0));
        // The first Back returns to Evergreen, whose first row is the Quiet Evenings folder.
        Emu.key(-7);
        Emu.idle();
        assertEquals("Quiet Evenings", row(0));
        Emu.key(-7);
        Emu.idle();
        assertEquals("homepage", oms.currentListId);

        open("New Releases");
        // Paging after opening a folder does not add a step, so one Back reaches the home page.
        Emu.key('9');
        Emu.idle();
        Emu.key(-7);
        Emu.idle();
        assertEquals("paging within a list is not a step back", "homepage", oms.currentListId);
        assertEquals("New Releases", row(0));
        Emu.key(-7);
        assertTrue(AppState.playerScreen.inFront);
    }


    /** Opens the folder, fires on the song row and runs the popup entry. */
    static void songMenu(String folder, String song, String entry) throws Exception {
        openTab();
        open(folder);
        // Firing on a song row opens the popup menu that choose() then runs.
        Emu.fireOn(oms.pageList, song);
        choose(oms.popupMenu, entry);
    }

    @Test
    public void nowPlayingStreamsTheSong() throws Exception {
        // Both switches are on so the lyric and album-picture fetches run; they are awaited below.
        AppState.lyricsOn = true;
        AppState.albumChartOn = true;
        songMenu("New Releases", "Morning Rain", "Now Playing");
        waitPlaying("Morning Rain");
        final MusicPlayer p = AppState.playerScreen;
        assertTrue("the player shows", p.inFront);
        final StreamBuffer b = p.streamBuffer;
        assertEquals("the length comes from the row", 20500, p.songDuration);
        assertTrue(p.startupTime >= 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return b.totalBytes > 0 && b.bytesLoaded == b.totalBytes;
            }
        });
        // Integer arithmetic: 205 * 1000 / 24 is 8541 after truncation, times 192 is 1639872, plus
        // 128 gives 1640000 bytes.
        assertEquals(205 * 1000 / 24 * 192 + 128, b.totalBytes);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return p.currentSong.lyrics != null && p.currentSong.albumImage != null;
            }
        });
        assertEquals("Morning rain on the window", p.currentSong.lyrics.lines[0]);
        Emu.paint();

        // Key 5 toggles play and pause; a position unchanged after 300 ms shows the stream is
        // paused, not just flagged.
        Emu.key('5');
        assertFalse(p.playing);
        long at = b.position();
        Thread.sleep(300);
        assertEquals("paused", at, b.position());
        Emu.key('5');
        assertTrue(p.playing);
        Thread.sleep(300);
        assertTrue("plays on", b.position() > at);
    }

    /** A short song ends: the next song of the queue streams, and Save listened keeps the file. */
    @Test
    public void theEndMovesOnAndSaveListenedKeepsTheSong() throws Exception {
        // Song 104 is cut to one second so a song ends within the test; seconds, play mode and the
        // save setting are restored in finally.
        MusicService.Song shortSong = service.song("104");
        int seconds = shortSong.seconds;
        int mode = MusicPlayer.playMode;
        shortSong.seconds = 1;
        try {
            AppState.saveListenedOn = true;
            MusicPlayer.playMode = 3;
            songMenu("New Releases", "Paper Boats", "Now Playing");
            waitPlaying("Paper Boats");
            backHome();
            songMenu("New Releases", "Second Summer", "Now Playing");
            waitPlaying("Second Summer");
            final StreamBuffer b = AppState.playerScreen.streamBuffer;
            final Song played = AppState.playerScreen.currentSong;
            // Waits for the stream to finish and for the player to hold a different song object,
            // which shows it moved on.
            Emu.waitFor(new Emu.Check() {
                public boolean ok() {
                    return b.finished && AppState.playerScreen.currentSong != played;
                }
            });
            // The saved file must exist under its title-artist name, and its .cache twin must be
            // gone.
            assertTrue("kept on the card",
                    Emu.cardFile(AppState.storagePaths[AppState.storageIndex] + "Second Summer-The Tin Roofs.mp3").isFile());
            assertFalse(Emu.cardFile(AppState.storagePaths[AppState.storageIndex] + "Second Summer-The Tin Roofs.mp3.cache").exists());
        } finally {
            shortSong.seconds = seconds;
            MusicPlayer.playMode = mode;
            AppState.saveListenedOn = false;
        }
    }

    /** A link that does not answer is tried again three times, then the stream gives up. */
    @Test
    public void aBrokenLinkIsRetriedThenGivenUp() throws Exception {
        openTab();
        new NowPlayingAction("Nowhere", service.base() + "song/none.mp3", "", "Nobody", 10).execute();
        final StreamBuffer b = AppState.playerScreen.streamBuffer;
        // Playback is set to buffer at once, before any answer from the URL.
        assertTrue(b.buffering);
        Thread.sleep(1500);
        // After 1.5 s the stream has still not given up, as it keeps retrying.
        assertFalse("still trying", b.finished);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return b.finished;
            }
        });
        assertFalse(AppState.playerScreen.playing);
        // Giving up leaves nothing loaded and nothing playing.
        assertEquals(0, b.bytesLoaded);
    }

    /**
     * A link whose second chunk comes late: the first block plays out, playback stalls with
     * "Buffering" (counted once), and goes on when the chunk is in.
     */
    @Test
    public void aLateChunkStallsPlaybackOnce() throws Exception {
        // 110 frames of MPEG-1 Layer III, 320 kbps, 48 kHz: 960 bytes and 24 ms each, so the first
        // 64 KB chunk plays for about 1.6 s.
        final byte[] song = Emu.mp3Frames(110, 960, 0xFB, 0xE4, 0xC4);
        // Port 0 lets the system choose a free port, read back with getAddress().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Drops the "bytes=" prefix and expects a Range header on every request; without
                // one getFirst returns null and the handler throws.
                String range = ex.getRequestHeaders().getFirst("Range").substring(6);
                int from = Integer.parseInt(range.substring(0, range.indexOf('-')));
                // Clamps the end to the last byte, so a chunk asked past the end is cut short.
                int to = Math.min(song.length - 1, Integer.parseInt(range.substring(range.indexOf('-') + 1)));
                // Only the chunk from byte 0 is answered at once; any later one waits 3 s, longer
                // than the 1.6 s the first chunk plays, which forces the stall.
                if (from > 0) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                }
                ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + song.length);
                // 206 with the exact length lets the client read the chunk size and, through
                // Content-Range, the total of 105600 bytes.
                ex.sendResponseHeaders(206, to - from + 1);
                ex.getResponseBody().write(song, from, to - from + 1);
                ex.close();
            }
        });
        slow.start();
        try {
            openTab();
            new NowPlayingAction("Late", "http://127.0.0.1:" + slow.getAddress().getPort() + "/late.mp3", "", "Nobody", 3)
                    .execute();
            waitPlaying("Late");
            final StreamBuffer b = AppState.playerScreen.streamBuffer;
            assertEquals(0, b.blockCount);
            Emu.waitFor(new Emu.Check() {
                public boolean ok() {
                    return b.buffering;
                }
            });
            assertEquals("one stall", 1, b.blockCount);
            // The stall comes after most of the first chunk, which covers about 68 frames of 24
            // ms; the later check waits for a position past it.
            assertTrue(b.position() > 1500000L);
            Emu.waitFor(new Emu.Check() {
                public boolean ok() {
                    return b.bytesLoaded == song.length && !b.buffering && b.position() > 1700000L;
                }
            });
            assertEquals(1, b.blockCount);
        } finally {
            // Stopped in finally so the server thread and port are freed even when an assertion
            // fails.
            slow.stop(0);
        }
    }


    static boolean holds(Playlist list, String serverId) {
        // Linear scan by serverId; each song in the list needs a non-null serverId.
        for (int i = 0; i < list.songs.length; i++) {
            if (list.songs[i].serverId.equals(serverId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addToListAndFavorite() throws Exception {
        Catalog.createPlaylist("Evening");
        // A new list is added at the end of userLists, so the last entry is the one just made.
        final Playlist evening = Catalog.userLists[Catalog.userLists.length - 1];
        songMenu("New Releases", "City of Lanterns", "Add to List");
        // The second popup lists playlists by name; choosing one adds the song to it.
        choose(oms.popupMenu, "Evening");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return holds(evening, "103");
            }
        });
        backHome();
        songMenu("New Releases", "Northern Line", "Add to List");
        choose(oms.popupMenu, Catalog.playQueue.name);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return holds(Catalog.playQueue, "105");
            }
        });
        backHome();
        songMenu("New Releases", "Glass Harbour", "Favorite songs");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return holds(Catalog.favorites, "106");
            }
        });
    }


    @Test
    public void aSyncedSongPlaysFromTheLibrary() throws Exception {
        Catalog.createPlaylist("Synced");
        Playlist list = Catalog.userLists[Catalog.userLists.length - 1];
        // The song is known only by id, so its url stays empty until playback fills it from the
        // service.
        list.setSongIds("112");
        assertEquals("", list.songs[0].url);
        // The library's lists: five fixed ones, then the user's.
        MusicListScreen.buildMainMenu();
        MusicListScreen.currentMenu = MusicListScreen.playlistMenu;
        // Five fixed lists take indices 0 to 4 and user lists follow, so the last user list sits
        // at 5 + length - 1, which is 4 + length.
        MusicListScreen.playlistMenu.selectedIndex = 4 + Catalog.userLists.length;
        AppState.listScreen.bringToFront();
        // Opening the selected entry must make this list the current playlist.
        Emu.key(-5);
        assertSame(list, MusicListScreen.currentPlaylist);
        // One step down selects index 1, the row that then plays Last Ferry.
        Emu.key(-2);
        assertEquals(1, MusicListScreen.songMenu.selectedIndex);
        Emu.key(-5);
        waitPlaying("Last Ferry");
        assertEquals("Orin Hale", AppState.playerScreen.currentSong.artist);
        // The url is filled from the service, ending in the song's id path.
        assertTrue(AppState.playerScreen.currentSong.url.endsWith("song/112.mp3"));
        assertSame(list, MusicPlayer.playlist);
    }


    static Vector page() throws Exception {
        // Reads the browser's private rows reflectively: a String is text, a String[] is a link
        // labelled by element 0, and ImageRequest is a picture.
        return (Vector) Emu.field(oms.browser, WmlBrowser.class, "rows");
    }

    static boolean shows(String text) throws Exception {
        Vector rows = page();
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.elementAt(i);
            // && binds tighter than ||, so text rows match by substring and link rows only by
            // exact label.
            if (row instanceof String && ((String) row).indexOf(text) >= 0
                    || row instanceof String[] && ((String[]) row)[0].equals(text)) {
                return true;
            }
        }
        return false;
    }

    static void waitShows(final String text) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return !CanvasScreen.busy && shows(text);
            }
        });
    }

    @Test
    public void ringtoneBrowser() throws Exception {
        openTab();
        open("Ringtones");
        // A ringtone row opens the in-app browser instead of the song popup.
        Emu.fireOn(oms.pageList, "Morning Rain (ring)");
        assertTrue(oms.browser.visible);
        waitShows("Morning Rain (ring) - Lina Vale");
        assertTrue(shows("Download ringtone"));
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                Vector rows = page();
                return rows.elementAt(0) instanceof ImageRequest && ((ImageRequest) rows.elementAt(0)).image != null;
            }
        });
        Emu.paint();

        // Down then fire follows the next link, which leads to the second ringtone's page.
        Emu.key(-2);
        Emu.key(-5);
        waitShows("City of Lanterns (ring) - Orin Hale");
        Emu.key(-7);
        assertFalse("Return closes the browser", oms.browser.visible);

        // Fire on the list row reopens the first ringtone's page, and the next fire runs its
        // download link, which closes the browser.
        Emu.key(-5);
        waitShows("Morning Rain (ring) - Lina Vale");
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return !oms.browser.visible;
            }
        });
        DownloadTask task = null;
        // Scans every task and keeps the last one with id 301.
        for (int i = 0; i < AppState.downloadScreen.tasks.length; i++) {
            if (AppState.downloadScreen.tasks[i].id.equals("301")) {
                task = AppState.downloadScreen.tasks[i];
            }
        }
        assertNotNull("a ringtone download task", task);
        assertEquals("R", task.type);
        // The task name is a fixed prefix, a dash and the ringtone's title.
        assertEquals("\u94c3\u58f0-Morning Rain (ring)", task.name);
        assertTrue(task.url.endsWith("/ring/301.mp3"));
    }


    @Test
    public void pauseAndPlayFromTheOtherTabs() throws Exception {
        songMenu("Evergreen", "River Song", "Now Playing");
        waitPlaying("River Song");
        final MusicPlayer p = AppState.playerScreen;
        // Key 5 must toggle the stream from each of these tabs; the class name in each message
        // shows which tab failed.
        CanvasScreen[] tabs = {AppState.lyricsScreen, AppState.onlineScreen, AppState.listScreen, AppState.searchScreen};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].bringToFront();
            Emu.key('5');
            assertFalse(tabs[i].getClass().getName(), p.playing);
            Emu.key('5');
            assertTrue(tabs[i].getClass().getName(), p.playing);
        }
    }
}
