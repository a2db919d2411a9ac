/*
 * Drives the search page of the running MIDlet with emulator key presses and checks it by reading
 * its fields, some through Emu.field reflection, and the requests the MusicService records. start
 * runs once and caches the service and the shared SearchPage. Each test calls openTab first, and
 * home resets to the player after each test. The helpers build on each other: type opens the
 * TextBox and presses OK, search and page also wait for a fresh resultList, and select and choose
 * step down with key -2 until the wanted entry is selected. matching rebuilds the expected result
 * order from the service's catalogue so row titles can be compared one by one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.MusicService;

/**
 * The search tab through the real SearchPage of the running MIDlet against the
 * music-service stand-in: a typed query and its pages, the popular keywords, the actions on a
 * result, and the ringtone browser of a ringtone result.
 */
public class SearchTest {
    /**
     * Set once after the MIDlet starts; tests read its recorded requests with last(name) and
     * compare them by identity to tell whether a new request was sent.
     */
    static MusicService service;
    /**
     * The MIDlet's own search page from AppState, shared by all tests, so the query, offset and
     * open menus a test leaves behind stay until openTab resets them.
     */
    static SearchPage sp;

    @BeforeClass
    public static void start() throws Exception {
        Emu.startOnPlayer();
        service = Emu.service();
        sp = AppState.searchScreen;
    }

    /** Leaves the app on the player tab with nothing playing. */
    @After
    public void home() throws Exception {
        // Runs first so a TextBox, browser or menu left open is closed while the search tab is
        // still reachable; only then is playback stopped and the player raised.
        openTab();
        AppState.playerScreen.stop();
        AppState.playerScreen.bringToFront();
    }

    /**
     * The page's private Options menu, opened with key -6 and holding the paging entries; it is
     * separate from sp.commandMenu, the action menu of a single result.
     */
    static CommandMenu menu() throws Exception {
        return (CommandMenu) Emu.field(sp, SearchPage.class, "menu");
    }

    /**
     * True while the search box and keyword grid show and false once results are listed; openTab
     * and the tests assert on it after each search and each Back.
     */
    static boolean searchMode() throws Exception {
        return ((Boolean) Emu.field(sp, SearchPage.class, "searchMode")).booleanValue();
    }

    /** The search tab with the search box focused: Back out of whatever a test left open. */
    static void openTab() throws Exception {
        Emu.idle();
        // While the TextBox is current, keys go to it and not to the canvas, so it is closed
        // through the form's own cancel command before any key is sent.
        if (sp.searchBox != null && Emu.current() == sp.searchBox.textBox) {
            Emu.display().commandAction(command("cancelCommand"), Emu.current());
        }
        sp.bringToFront();
        // Presses -7 (the key UiTest names BACK) while the browser, either menu or a result list
        // is up; the bound of four presses stops a stuck screen from looping forever, and the
        // asserts below then fail instead.
        for (int i = 0; i < 4 && (sp.browser.visible || menu().visible || sp.commandMenu.visible || !searchMode()); i++) {
            Emu.key(-7);
        }
        // A selected keyword cell (selectedRow other than -1) takes one more Back, which can also
        // leave the tab, so the page is brought forward again.
        if (sp.selectedRow != -1) {
            Emu.key(-7);
            sp.bringToFront();
        }
        Emu.paint();
        assertTrue(sp.inFront);
        assertTrue(searchMode());
        assertEquals(-1, sp.selectedRow);
    }

    /**
     * Reads okCommand or cancelCommand from the TextInputForm that owns the search TextBox;
     * passing it to commandAction acts as if the user picked that command.
     */
    static Command command(String name) throws Exception {
        return (Command) Emu.field(sp.searchBox, TextInputForm.class, name);
    }

    /** Fire on the search box, type the text into the TextBox and press its OK. */
    static void type(String text) throws Exception {
        // Fire on the search box opens the TextBox; the switch of displayables is asynchronous, so
        // the test polls for it instead of reading Emu.current at once.
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof TextBox;
            }
        });
        TextBox box = (TextBox) Emu.current();
        // Makes sure the TextBox that came up is the search box's own and not some other input
        // screen.
        assertSame(sp.searchBox.textBox, box);
        box.setString(text);
        Emu.display().commandAction(command("okCommand"), box);
        // The canvas is current again once OK has been handled, but the search may still be
        // loading; search and page wait for that separately.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof MainCanvas;
            }
        });
    }

    /** Types the query and waits for its result list. */
    static void search(String text) throws Exception {
        // Captured before typing because the page replaces resultList with a new object when
        // results arrive; comparing identity tells a fresh list apart even when its titles are the
        // same.
        final ListMenu old = sp.resultList;
        type(text);
        waitNewList(old);
    }

    /** Waits until a new result list is built and the loading is over. */
    static void waitNewList(final ListMenu old) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                // Both the new list object and a cleared CanvasScreen.busy flag are needed; a
                // replaced list alone may still be loading.
                return sp.resultList != old && !CanvasScreen.busy;
            }
        });
        Emu.paint();
    }

    /** Presses the key (or fires on the menu entry) and waits for the page it loads. */
    static void page(int key) throws Exception {
        // Same wait as search, for a key such as '9', '3' or fire on a navigation row.
        ListMenu old = sp.resultList;
        Emu.key(key);
        waitNewList(old);
    }

    static String row(int i) {
        // Titles include the navigation rows such as "Next (9)" and "Previous (3)", so rows()
        // counts those too.
        return ((ListMenuItem) sp.resultList.items.elementAt(i)).title;
    }

    static int rows() {
        return sp.resultList.items.size();
    }

    /** The names of the catalogue's songs whose name, singer or album holds the text. */
    static List<String> matching(String text) {
        // Joins name, singer and album with "|", lowercases the result and tests it with indexOf,
        // keeping catalogue order. The text itself is not lowercased, so callers must pass
        // lowercase: "in" also finds a singer spelled "In", but "In" would find nothing.
        List<String> names = new ArrayList<String>();
        for (MusicService.Song s : service.songs()) {
            if ((s.name + "|" + s.singer + "|" + s.album).toLowerCase().indexOf(text) >= 0) {
                names.add(s.name);
            }
        }
        return names;
    }

    static void select(String title) throws Exception {
        // Checks the current selection before each -2 press, so a title already selected needs no
        // key; after rows()+1 misses the row is taken to be absent.
        for (int i = 0; i <= rows(); i++) {
            if (row(sp.resultList.selectedIndex).equals(title)) {
                return;
            }
            Emu.key(-2);
        }
        throw new AssertionError("no row " + title);
    }

    /** Runs the entry of the open menu with the label. */
    static void choose(CommandMenu menu, String label) throws Exception {
        assertTrue(menu.visible);
        // Same walk over the menu entries; Fire runs the matching one, and idle lets its action
        // finish before the caller asserts.
        for (int i = 0; i <= menu.items.length; i++) {
            if (menu.items[menu.selectedIndex].label.equals(label)) {
                Emu.key(-5);
                Emu.idle();
                return;
            }
            Emu.key(-2);
        }
        throw new AssertionError("no entry " + label);
    }

    /** Fire on the result with the title: its action menu. */
    static void open(String title) throws Exception {
        // Fire on a song row opens its action menu, while a ringtone row opens the WML browser
        // instead (see ringtoneBrowser).
        Emu.idle();
        select(title);
        Emu.key(-5);
        Emu.idle();
    }


    @Test
    public void typedQueryPagesAndBack() throws Exception {
        openTab();
        search("in");
        List<String> expected = matching("in");
        // More than ten matches are needed so a second page exists.
        assertTrue(expected.size() > 10);
        assertFalse(searchMode());
        assertEquals("in", sp.query);
        // A typed query is sent with tp "u"; a word picked from the keyword grid is sent with "s"
        // (see popularKeywords).
        assertEquals("u", service.last("search").get("tp"));
        for (int i = 0; i < 10; i++) {
            assertEquals(expected.get(i), row(i));
        }
        // The first page has ten songs, then the Next row at index 10 and one more row, 12 in all.
        assertEquals("Next (9)", row(10));
        assertEquals(12, rows());

        // Key '9' loads the next page, moving the offset from 0 to 10.
        page('9');
        assertEquals(10, sp.offset);
        assertEquals(expected.get(10), row(0));
        // The last page holds expected.size() - 10 songs plus two rows, with Previous right after
        // the songs. For example, 14 matches give 4 songs, Previous at row 4 and 6 rows; the test
        // therefore assumes at most 20 matches.
        assertEquals(expected.size() - 10 + 2, rows());
        assertEquals("Previous (3)", row(expected.size() - 10));
        page('3');
        assertEquals(0, sp.offset);
        assertEquals(expected.get(0), row(0));

        // The same paging through the Options menu entries, opened with -6.
        Emu.key(-6);
        ListMenu old = sp.resultList;
        choose(menu(), "Next (9)");
        waitNewList(old);
        assertEquals(10, sp.offset);
        Emu.key(-6);
        old = sp.resultList;
        choose(menu(), "Previous (3)");
        waitNewList(old);
        assertEquals(0, sp.offset);

        // And by firing on the navigation rows themselves.
        select("Next (9)");
        page(-5);
        assertEquals(10, sp.offset);
        select("Previous (3)");
        page(-5);
        assertEquals(0, sp.offset);

        // The first Back leaves the results for the search box; only the second leaves the tab.
        Emu.key(-7);
        assertTrue("Back shows the search box", searchMode());
        assertTrue(sp.inFront);
        Emu.paint();
        Emu.key(-7);
        assertTrue("then the player", AppState.playerScreen.inFront);
    }

    /** Empty text and the refused characters / \ * ? : < > | & do not search. */
    @Test
    public void refusedQueries() throws Exception {
        openTab();
        // Sets a known query, "Waltz", which each refused input below must leave unchanged.
        search("Waltz");
        assertEquals("Old Oak Waltz", row(0));
        Emu.key(-7);
        // The last search request so far; assertSame below proves no new request was made.
        MusicService.Request before = service.last("search");
        // Each refused character is set inside otherwise ordinary text.
        String[] refused = {"a/b", "a\\b", "a*", "why?", "a:b", "<a>", "a|b", "a&b"};
        for (int i = 0; i < refused.length; i++) {
            type(refused[i]);
            assertEquals("refused: " + refused[i], "Waltz", sp.query);
            assertSame(before, service.last("search"));
            assertTrue(searchMode());
        }
        // Empty text still clears sp.query to "", but it asks the service nothing.
        type("");
        assertEquals("", sp.query);
        assertSame("an empty query asks nothing", before, service.last("search"));
        assertTrue(searchMode());

        // Back in the box leaves the query as it was
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof TextBox;
            }
        });
        // The box reopens empty, showing the cleared query.
        assertEquals("", ((TextBox) Emu.current()).getString());
        ((TextBox) Emu.current()).setString("Snow");
        // Cancel after typing "Snow" throws the text away, so neither the query nor the requests
        // change.
        Emu.display().commandAction(command("cancelCommand"), Emu.current());
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof MainCanvas;
            }
        });
        assertEquals("", sp.query);
        assertSame(before, service.last("search"));
    }


    @Test
    public void popularKeywords() throws Exception {
        openTab();
        // A search followed by Back returns to the search-box screen, where the grid of popular
        // words is shown.
        search("Summer");
        Emu.key(-7);
        List<String> expected = new ArrayList<String>();
        // Each keyword array maps to one grid string: a first element "ak" gives the prefix "a",
        // any other value "s", and the word follows. For example {"ak", "Rain"} becomes "aRain".
        // The grid holds these strings row by row in the service's order.
        for (String[] k : service.keywords()) {
            expected.add((k[0].equals("ak") ? "a" : "s") + k[1]);
        }
        assertEquals(expected, grid(sp));

        // A new SearchPage starts with an empty grid until loadKeywords fills it from the saved
        // copy.
        SearchPage next = new SearchPage();
        assertEquals(0, next.popularSearches.length);
        next.loadKeywords();
        assertEquals("the grid is kept for the next start", expected, grid(next));

        // Down from the box selects cell (0,0), and Right moves to (0,1), the second keyword.
        Emu.key(-2);
        assertEquals(0, sp.selectedRow);
        assertEquals(0, sp.selectedCol);
        Emu.key(-4);
        final String word = sp.popularSearches[sp.selectedRow][sp.selectedCol];
        assertEquals(expected.get(1), word);
        Emu.paint();
        // Fire on the cell searches for the word without its one-letter prefix, sent with tp "s".
        page(-5);
        assertFalse(searchMode());
        assertEquals(word.substring(1), sp.query);
        assertEquals("s", service.last("search").get("tp"));
        // The word is lowercased here because matching does not lowercase its argument.
        assertEquals(matching(word.substring(1).toLowerCase()).get(0), row(0));
        // Results, then box, then player; leaving the tab also resets the grid selection to -1.
        Emu.key(-7);
        Emu.key(-7);
        assertTrue(AppState.playerScreen.inFront);
        assertEquals(-1, sp.selectedRow);
    }

    /**
     * Flattens the grid row by row into the same order the keyword list is built in.
     */
    static List<String> grid(SearchPage p) {
        List<String> words = new ArrayList<String>();
        for (int r = 0; r < p.popularSearches.length; r++) {
            for (int c = 0; c < p.popularSearches[r].length; c++) {
                words.add(p.popularSearches[r][c]);
            }
        }
        return words;
    }


    /** Drops the download manager's tasks of the song, so it can be added again. */
    static void dropTasks(String id) {
        DownloadManager dm = AppState.downloadScreen;
        // Walks backwards so removing an index does not shift entries still to be checked; both
        // the pending and the completed lists are cleaned.
        for (int i = dm.tasks.length - 1; i >= 0; i--) {
            if (dm.tasks[i].id.equals(id)) {
                dm.removeTask(i);
            }
        }
        for (int i = dm.completedTasks.length - 1; i >= 0; i--) {
            if (dm.completedTasks[i].id.equals(id)) {
                dm.removeCompleted(i);
            }
        }
    }

    /** The download manager's task (pending or done) of the song, or null. */
    static DownloadTask task(String id) {
        DownloadManager dm = AppState.downloadScreen;
        // Pending tasks are searched before completed ones, and the first match wins.
        for (int i = 0; i < dm.tasks.length; i++) {
            if (dm.tasks[i].id.equals(id)) {
                return dm.tasks[i];
            }
        }
        for (int i = 0; i < dm.completedTasks.length; i++) {
            if (dm.completedTasks[i].id.equals(id)) {
                return dm.completedTasks[i];
            }
        }
        return null;
    }

    static boolean contains(Playlist list, String serverId) {
        for (int i = 0; i < list.songs.length; i++) {
            // equals is called on the argument, so a song with a null serverId just does not
            // match.
            if (serverId.equals(list.songs[i].serverId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void resultActions() throws Exception {
        // Removes song 106 from the play queue first, so the later wait on contains can only pass
        // if this test adds it again.
        for (int i = Catalog.playQueue.songs.length - 1; i >= 0; i--) {
            if (Catalog.playQueue.songs[i].serverId.equals("106")) {
                Catalog.playQueue.removeSong(i);
            }
        }
        openTab();
        search("Glass Harbour");
        open("Glass Harbour");
        assertTrue(sp.commandMenu.visible);
        // The action menu of a song row, with its four entries in this order.
        assertEquals("Now Playing", sp.commandMenu.items[0].label);
        assertEquals("Add to List", sp.commandMenu.items[1].label);
        assertEquals("Fav songs", sp.commandMenu.items[2].label);
        assertEquals("Dload song", sp.commandMenu.items[3].label);

        choose(sp.commandMenu, "Add to List");
        // Add to List replaces the entries with playlist names, the play queue first.
        assertEquals(Catalog.playQueue.name, sp.commandMenu.items[0].label);
        choose(sp.commandMenu, Catalog.playQueue.name);
        // The add completes asynchronously, so the test polls until the song is in the list.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return contains(Catalog.playQueue, "106");
            }
        });

        // At least one user playlist is needed; "Road" is created only when there is none, and the
        // first list is used whatever its name.
        if (Catalog.userLists.length == 0) {
            Catalog.createPlaylist("Road");
        }
        final Playlist road = Catalog.userLists[0];
        open("Glass Harbour");
        choose(sp.commandMenu, "Add to List");
        choose(sp.commandMenu, road.name);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return contains(road, "106");
            }
        });

        open("Glass Harbour");
        choose(sp.commandMenu, "Fav songs");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return contains(Catalog.favorites, "106");
            }
        });

        open("Glass Harbour");
        choose(sp.commandMenu, "Now Playing");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                MusicPlayer p = AppState.playerScreen;
                // Now Playing brings the player forward streaming this song; the wait ends only
                // once it is playing and the stream is ready.
                return p.inFront && p.currentSong != null && p.currentSong.title.equals("Glass Harbour") && p.streaming
                        && p.playing && p.streamReady;
            }
        });
        assertEquals("106", AppState.playerScreen.currentSong.serverId);
        assertTrue(contains(Catalog.playQueue, "106"));
        // Playback is stopped and the search page raised again before the download steps.
        AppState.playerScreen.stop();
        sp.bringToFront();

        // Dload song: the purchase check; unpaid, so the products, no formats
        dropTasks("106");
        // Tasks for 106 were dropped just above, so task("106") returning null later proves no
        // task was made.
        open("Glass Harbour");
        choose(sp.commandMenu, "Dload song");
        // Dload song first asks the service for authorization of id 106. Unpaid, it opens the
        // billing screen with the search page as its returnState, so Back lands on the results.
        assertEquals("106", service.last("authorize").get("id"));
        assertTrue("the purchase screen", AppState.billing.inFront);
        assertSame(sp, AppState.billing.returnState);
        assertEquals(null, task("106"));
        Emu.key(-7);
        assertTrue("Back returns to the results", sp.inFront);
        assertFalse(sp.commandMenu.visible);

        // Once the song is marked paid, the same entry lists the download formats in the action
        // menu (one here, "MP3 64K") instead of the billing screen, and Back closes it without
        // queuing a task.
        service.markPaid("106");
        open("Glass Harbour");
        choose(sp.commandMenu, "Dload song");
        assertTrue(sp.inFront);
        assertTrue("the formats", sp.commandMenu.visible);
        assertEquals("MP3 64K", sp.commandMenu.items[0].label);
        assertEquals(1, sp.commandMenu.items.length);
        Emu.key(-7);
        assertFalse(sp.commandMenu.visible);
        assertEquals(null, task("106"));
    }


    @Test
    public void ringtoneBrowser() throws Exception {
        // Held in a final local so the anonymous Check classes below can read it.
        final DownloadManager dm = AppState.downloadScreen;
        dropTasks("301");
        openTab();
        // "(ring)" matches the ringtone titles, with Morning Rain first.
        search("(ring)");
        assertEquals("Morning Rain (ring)", row(0));
        open("Morning Rain (ring)");
        assertFalse("a ringtone row has no song menu", sp.commandMenu.visible);
        assertTrue("the WML browser", sp.browser.visible);
        // The browser loads its page asynchronously; the wait ends when the URL carries the
        // ringtone id 301.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return WmlBrowser.currentUrl.indexOf("rol?id=301") >= 0;
            }
        });
        Emu.idle();
        // After idle the URL also ends with the ClientID parameter.
        assertTrue(WmlBrowser.currentUrl.endsWith("&ClientID=202"));
        Emu.paint();
        // Kept to compare by identity later: a different object proves the download manager sent
        // its own authorization request.
        final MusicService.Request asked = service.last("authorize");
        // Fire in the browser queues a download task for 301 and closes the browser.
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return dm.tasks.length > 0 && dm.tasks[0].id.equals("301");
            }
        });
        assertFalse(sp.browser.visible);
        DownloadTask t = dm.tasks[0];
        // The task name is the row title behind a fixed prefix, and the artist comes with the
        // result.
        assertEquals("铃声-Morning Rain (ring)", t.name);
        assertEquals("301", t.id);
        assertTrue(t.url.endsWith("/ring/301.mp3"));
        // The task carries the static SearchPage.playSession value in its roadIds.
        assertEquals(SearchPage.playSession, t.roadIds);
        assertEquals("Lina Vale", t.artist);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                // Waits for the manager's own purchase check and for it to stop downloading before
                // reading the outcome.
                return service.last("authorize") != asked && !dm.downloading;
            }
        });
        assertEquals("the download manager's purchase check", "301", service.last("authorize").get("id"));
        assertEquals("unpaid: it stays pending", "301", dm.tasks[0].id);
        // Removed so a later run starts without a task for 301.
        dropTasks("301");

        // Reopening the ringtone shows the browser again, and Back closes it while staying on the
        // search page.
        open("Morning Rain (ring)");
        assertTrue(sp.browser.visible);
        Emu.key(-7);
        assertFalse("Return closes the browser", sp.browser.visible);
    }
}
