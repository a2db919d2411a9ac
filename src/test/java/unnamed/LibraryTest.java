package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.MusicService;

/**
 * The local library: scan, lists, favourites, song info and list sync, driven through
 * the running MIDlet's MusicListScreen with keys and taps, files put on the emulator's card and the
 * music-service stand-in in-process.
 */
public class LibraryTest {

    /**
     * The list screen is expected to show at least five fixed rows before any user list, and the
     * tests wait for the player in front, because every test starts from there.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        Emu.start();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.listScreen != null && MusicListScreen.playlistMenu.items.size() >= 5
                        && AppState.playerScreen != null
                        && AppState.playerScreen.inFront;
            }
        });
    }

    private String userName, userId, password;

    /**
     * Captures the user at the start, so that a test which logs in as someone else can be undone
     * afterwards.
     */
    @org.junit.Before
    public void keepUser() {
        userName = AppState.userName;
        userId = AppState.userId;
        password = AppState.savedPassword;
    }

    /** Back to the player, as the user the test began with. */
    @After
    public void backHome() throws Exception {
        home();
        // A test changed the user: the original one is put back and the library is read again for
        // that user.
        if (AppState.userName != userName) {
            AppState.userName = userName;
            AppState.userId = userId;
            AppState.savedPassword = password;
            restart();
        }
    }


    /** Scan > Quick scan takes the files of the card roots only, Full scan every folder. */
    @Test
    public void scanFindsMusicOnTheCard() throws Exception {
        Emu.putFile("e/libtop.aac", mp3(null, null));
        Emu.putFile("e/lib/a.mp3", mp3(null, null));
        Emu.putFile("e/lib/sub/b.M4A", mp3(null, null));
        Emu.putFile("e/lib/Cache/x.mp3", mp3(null, null));
        Emu.putFile("e/lib/notes.txt", new byte[10]);

        toLibrary();
        // Emptied, so that a song found below can only come from this scan and not from an earlier
        // one.
        Catalog.myMusic.songs = new Song[0]; // so only the new scan can fill it
        menu("Scan ", "Quick Scan");
        // Quick scan takes only the card root: the root file is found, while the file one folder
        // down must be absent.
        scanned("/e/libtop.aac", "/e/lib/a.mp3");

        Catalog.myMusic.songs = new Song[0];
        menu("Scan ", "Full scan");
        // Full scan reaches a.mp3 one folder down; null means no file has to be absent.
        scanned("/e/lib/a.mp3", null);
        assertNotNull(song("/e/libtop.aac"));
        // The upper-case extension is still taken as music.
        assertNotNull(song("/e/lib/sub/b.M4A"));
        // A file under a folder named Cache is skipped, and so is a non-music extension.
        assertNull(song("/e/lib/Cache/x.mp3"));
        assertNull(song("/e/lib/notes.txt"));
        // An untagged file takes its file name, without the extension, as its title.
        assertEquals("a", song("/e/lib/a.mp3").title);

        // The player's Scan > Quick scan and Full scan reach the same scans; a tagged file shows
        // its tag's title and singer in the library and in the player.
        home();
        Catalog.myMusic.songs = new Song[0];
        new QuickScanAction().execute();
        scanned("/e/libtop.aac", "/e/lib/a.mp3");
        Emu.putFile("e/lib/harbour.mp3", mp3("Harbour Lights", "Mira Test"));
        Catalog.myMusic.songs = new Song[0];
        new FullScanAction().execute();
        scanned("/e/lib/harbour.mp3", null);
        assertNotNull(song("/e/lib/a.mp3"));
        Song tagged = song("/e/lib/harbour.mp3");
        toLibrary();
        openList(1);
        // The song row shows the tag's title; its subtitle holds the tag's singer.
        Emu.fireOn(MusicListScreen.songMenu, "Harbour Lights");
        assertEquals("Mira Test", ((ListMenuItem) MusicListScreen.songMenu.items.elementAt(MusicListScreen.songMenu.selectedIndex)).subtitle);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.playerScreen.inFront;
            }
        });
        assertSame(tagged, AppState.playerScreen.currentSong);
        assertEquals("Mira Test", tagged.artist);
    }

    /** Each list opens, pages with 3/9 and On Screen/Next Screen, and goes back. */
    @Test
    public void openAndPageEachList() throws Exception {
        // 25 songs give 26 rows with the header, enough for the paging below to reach index 20.
        scanFolderOf(25);
        Catalog.playQueue.addSong(Catalog.myMusic.songs[0], true, false);
        Catalog.createPlaylist("Paging");
        // The list rows are only rebuilt here, so the new list and queue entry appear as rows.
        MusicListScreen.buildMainMenu();
        toLibrary();
        Playlist[] lists = {Catalog.playQueue, Catalog.myMusic, Catalog.favorites, Catalog.downloads,
            Catalog.userLists[Catalog.userLists.length - 1]};
        // Rows 0 to 3 are fixed; row 4 is the disabled "Recently played", so user list i sits at
        // row 5 + i.
        int[] rows = {0, 1, 2, 3, 4 + Catalog.userLists.length};
        for (int i = 0; i < lists.length; i++) {
            selectRow(rows[i]);
            Emu.key(-5);
            waitMenu(MusicListScreen.songMenu);
            assertSame(lists[i], MusicListScreen.currentPlaylist);
            // One extra row: row 0 of every song list is its header.
            assertEquals(lists[i].songs.length + 1, MusicListScreen.songMenu.items.size());
            Emu.key(-7);
            waitMenu(MusicListScreen.playlistMenu);
        }
        // The disabled "Recently played" row is skipped by the selection.
        selectRow(3);
        // Moving down from row 3 lands on 5, which proves that the disabled row 4 is skipped.
        Emu.key(-2);
        assertEquals(5, MusicListScreen.playlistMenu.selectedIndex);

        // A tap on a row opens it, as fire does. Back at the top first: with more lists than fit
        // (earlier tests add some) the list is scrolled and row 1 is out of sight.
        selectRow(0);
        int y = ImageAssets.titleImage.getHeight() + 3 + MusicListScreen.playlistMenu.scrollOffset;
        y += ((ListMenuItem) MusicListScreen.playlistMenu.items.elementAt(0)).height + 5;
        Emu.tap(100, y);
        waitMenu(MusicListScreen.songMenu);
        assertSame(Catalog.myMusic, MusicListScreen.currentPlaylist);
        int n = MusicListScreen.songMenu.items.size();
        assertTrue(n >= 26);
        // 9 moves the selection ten rows down and 3 ten rows up: 0 → 10 → 20 → 10. From 10, a 3
        // goes to 0.
        Emu.key('9');
        assertEquals(10, MusicListScreen.songMenu.selectedIndex);
        Emu.key('9');
        assertEquals(20, MusicListScreen.songMenu.selectedIndex);
        Emu.key('3');
        assertEquals(10, MusicListScreen.songMenu.selectedIndex);
        menu("Current song", "Next Screen (9)");
        assertEquals(20, MusicListScreen.songMenu.selectedIndex);
        menu("Current song", "On Screen (3)");
        assertEquals(10, MusicListScreen.songMenu.selectedIndex);
        Emu.key('3');
        assertEquals(0, MusicListScreen.songMenu.selectedIndex);
        Emu.key(-7);
        waitMenu(MusicListScreen.playlistMenu);
    }

    /** Create, rename, clear and delete a list; each survives a restart. */
    @Test
    public void createRenameClearDeleteSurviveRestart() throws Exception {
        scanFolderOf(2);
        toLibrary();
        assertTrue(nameList("New List", "Jazz"));
        Playlist jazz = userList("Jazz");
        assertNotNull(jazz);
        jazz.addSong(Catalog.myMusic.songs[0], true, false);
        // Cleared before saving, so the assertion after the rename proves that the rename itself
        // sets modified.
        jazz.modified = false;
        Catalog.saveLists();
        restart();
        assertEquals(1, userList("Jazz").songs.length);

        // User list i is at row 4 + i + 1.
        selectRow(4 + indexOf("Jazz") + 1);
        assertTrue(nameList("Rename", "Blues"));
        assertNull(userList("Jazz"));
        assertTrue(userList("Blues").modified);
        userList("Blues").modified = false;
        Catalog.saveLists();
        restart();
        assertNotNull(userList("Blues"));

        selectRow(4 + indexOf("Blues") + 1);
        menu("Clear List ", null);
        Emu.confirm();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return userList("Blues").songs.length == 0;
            }
        });
        // Clearing marks the list modified, and that mark is read back after the restart.
        assertTrue(userList("Blues").modified);
        restart();
        assertEquals(0, userList("Blues").songs.length);
        assertTrue(userList("Blues").modified);

        // Clear on row 2 empties favourites (the row order of the menu), not the queue.
        Catalog.favorites.addSong(Catalog.myMusic.songs[0], true, false);
        Catalog.playQueue.addSong(Catalog.myMusic.songs[1], true, false);
        // The menu is rebuilt so that row 2 matches the current favourites list.
        MusicListScreen.buildMainMenu();
        selectRow(2);
        menu("Clear List ", null);
        Emu.confirm();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Catalog.favorites.songs.length == 0;
            }
        });
        // The queue keeps its song, which shows that Clear acted on the selected row's list and
        // not on the queue.
        assertTrue(Catalog.playQueue.songs.length > 0);

        selectRow(4 + indexOf("Blues") + 1);
        int lists = Catalog.userLists.length;
        menu("Delete list", null);
        Emu.confirm();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return userList("Blues") == null;
            }
        });
        assertEquals(lists - 1, Catalog.userLists.length);
        restart();
        assertNull(userList("Blues"));
        assertEquals(lists - 1, Catalog.userLists.length);
    }

    /** Add the selected song to a list, mark it favourite, take it out, edit its tags. */
    @Test
    public void addFavouriteRemoveAndModifySong() throws Exception {
        scanFolderOf(3);
        Catalog.createPlaylist("Picks");
        Catalog.favorites.songs = new Song[0];
        MusicListScreen.buildMainMenu();
        final Playlist picks = userList("Picks");
        toLibrary();
        openList(1);
        selectSongRow(2);
        // Row 2 is songs[1], because row 0 is the header.
        final Song song = MusicListScreen.currentPlaylist.songs[1];

        menu("Current song", "Add");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return ListPopup.visible;
            }
        });
        // The popup starts at the first user list and goes down one row per list, in userLists
        // order.
        for (int i = 0; i < indexOf("Picks"); i++) {
            Emu.key(-2);
        }
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return picks.indexOf(song) >= 0;
            }
        });

        menu("Current song", "Favorite songs");
        assertTrue(Catalog.favorites.indexOf(song) >= 0);

        menu("Current song", "Modify Song");
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof ModifySongForm;
            }
        });
        ModifySongForm view = (ModifySongForm) Emu.current();
        assertEquals(song.title, view.songField.getString());
        view.songField.setString("New Name");
        view.singerField.setString("New Singer");
        view.albumField.setString("New Album");
        Emu.command(view, Command.OK);
        assertEquals("New Name", song.title);
        assertEquals("New Singer", song.artist);
        assertEquals("New Album", song.album);
        // The visible row is renamed at once, without reopening the list.
        assertEquals("New Name", ((ListMenuItem) MusicListScreen.songMenu.items.elementAt(2)).title);

        // Out of list: in Picks, the song goes.
        Emu.key(-7);
        waitMenu(MusicListScreen.playlistMenu);
        openList(4 + indexOf("Picks") + 1);
        // Picks holds only this song, at row 1 below the header.
        selectSongRow(1);
        menu("Current song", "Out of list");
        assertEquals(0, picks.songs.length);

        restart();
        assertEquals(0, userList("Picks").songs.length);
        // Favourites was emptied above, so its first saved song is the edited one; the tag edits
        // survived the restart.
        Song saved = Catalog.favorites.songs[0];
        assertEquals("New Name", saved.title);
        assertEquals("New Album", saved.album);
    }

    /** Fire on a song plays it, on the header plays the list shuffled; Downloads' header opens the download manager. */
    @Test
    public void fireOnSongsAndHeader() throws Exception {
        scanFolderOf(3);
        toLibrary();
        openList(1);
        selectSongRow(2);
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.playerScreen.inFront;
            }
        });
        assertSame(Catalog.myMusic, MusicPlayer.playlist);
        // Row 2 plays songs[1]: the header offsets the index by one.
        assertEquals(1, MusicPlayer.playlistIndex);

        // The header switches playMode to 4 (shuffled). The user's mode is restored in finally so
        // that it does not leak into later tests.
        int mode = MusicPlayer.playMode;
        try {
            toLibrary();
            openList(1);
            selectSongRow(0);
            Emu.key(-5);
            Emu.waitFor(new Emu.Check() {
                public boolean ok() {
                    return AppState.playerScreen.inFront;
                }
            });
            assertEquals(4, MusicPlayer.playMode);
            assertSame(Catalog.myMusic, MusicPlayer.playlist);
        } finally {
            MusicPlayer.playMode = mode;
        }

        toLibrary();
        // Row 3 is Downloads; its header opens the download manager instead of playing.
        openList(3);
        selectSongRow(0);
        Emu.key(-5);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.downloadScreen.inFront;
            }
        });
        // Puts the list screen back in front, which backHome's home() expects.
        AppState.listScreen.bringToFront();
    }

    /** Sync List > Restore fetches the user's lists; Sync sends new and changed lists and applies the reply. */
    @Test
    public void syncAndRestoreLists() throws Exception {
        MusicService service = Emu.service();
        MusicService.Song s1 = service.songs().get(0);
        MusicService.Song s2 = service.songs().get(1);
        MusicService.User user = service.userByName("libsync");
        if (user == null) {
            user = service.newUser("libsync");
        }
        MusicService.UserList server = new MusicService.UserList();
        server.id = "150";
        server.name = "Road";
        server.version = "4";
        server.songIds.add(s1.id);
        server.songIds.add(s2.id);
        user.lists.put(server.id, server);
        // Service list "1" is favourites: s2 added here must come back as favourites.
        user.lists.get("1").songIds.add(s2.id);
        user.listVersion = 7;
        logIn("libsync");

        toLibrary();
        menu("Sync List", "Restore");
        confirmSync();
        assertEquals("7", Catalog.listVersion);
        Playlist road = userList("Road");
        assertNotNull(road);
        assertEquals("150", road.id);
        assertEquals("4", road.version);
        assertEquals(2, road.songs.length);
        assertEquals(s1.id, road.songs[0].serverId);
        assertTrue(road.songs[0].online);
        assertEquals(1, Catalog.favorites.songs.length);
        // The favourite is the same object as Road's second song; a restore does not make two
        // copies of one song.
        assertSame(road.songs[1], Catalog.favorites.songs[0]);
        assertFalse(road.modified);
        assertTrue(SearchPage.playSession.startsWith("ps"));

        // A rename marks the list modified; the next sync sends it, with the new list.
        selectRow(4 + indexOf("Road") + 1);
        assertTrue(nameList("Rename", "Street"));
        Catalog.createPlaylist("Fresh");
        userList("Fresh").addSong(road.songs[0], true, false);
        menu("Sync List", "Sync");
        confirmSync();
        assertEquals("Street", server.name);
        Playlist street = userList("Street");
        assertEquals(server.version, street.version);
        assertFalse(street.modified);
        Playlist fresh = userList("Fresh");
        // "-1" is the id of a list not yet known to the service; after the sync, Fresh has the
        // service's id.
        assertFalse(fresh.id.equals("-1"));
        assertEquals(service.userByName("libsync").lists.get(fresh.id).version, fresh.version);
        assertEquals(1, service.userByName("libsync").lists.get(fresh.id).songIds.size());
        // The reply does not add a second copy of the list that was just sent.
        assertEquals(1, count("Fresh"));
        assertEquals(String.valueOf(service.userByName("libsync").listVersion), Catalog.listVersion);

        restart();
        assertEquals(fresh.id, userList("Fresh").id);
        assertEquals("Street", userList("Street").name);
    }

    // ------------------------------------------------------------------ rules

    /** The list-name checks of New List and Rename: bad characters, empty, reserved and taken names. */
    @Test
    public void listNameChecks() throws Exception {
        toLibrary();
        Catalog.createPlaylist("Taken");
        MusicListScreen.buildMainMenu();
        int lists = Catalog.userLists.length;
        // Path or wildcard characters, a blank name, the two reserved names and an existing name
        // must all be refused.
        String[] bad = {"a/b", "a?b", "a&b", "  ", "我的最爱", "我的铃声", "Taken"};
        for (int i = 0; i < bad.length; i++) {
            nameList("New List", bad[i]);
            // The refused name is the failure message.
            assertEquals(bad[i], lists, Catalog.userLists.length);
        }
        assertTrue(nameList("New List", "Okay"));
        assertEquals(lists + 1, Catalog.userLists.length);

        // Rename: the same checks, except that 我的铃声 is allowed there.
        selectRow(4 + indexOf("Okay") + 1);
        nameList("Rename", "Taken");
        assertNotNull(userList("Okay"));
        selectRow(4 + indexOf("Okay") + 1);
        nameList("Rename", "x|y");
        assertNotNull(userList("Okay"));
        selectRow(4 + indexOf("Okay") + 1);
        // Only the second reserved name is allowed on Rename.
        assertTrue(nameList("Rename", "我的铃声"));
        assertNull(userList("Okay"));
    }

    /** The merge rules of a sync reply, and what a sync sends. */
    @Test
    public void syncMergeRules() throws Exception {
        MusicService service = Emu.service();
        logIn("libmerge");
        // A first sync gives the user a baseline on the service before the sent request is
        // inspected.
        runSync(false);
        MusicService.User user = service.userByName("libmerge");

        // Sent: the list version, every user list and favourites; name and songs only when modified;
        // songs without a service id left out.
        Catalog.createPlaylist("Offline");
        Playlist offline = userList("Offline");
        Song local = new Song();
        local.setPath("file:///e/lib/nothing.mp3");
        // addSong returns the catalogue's song for this path, which may be another object, so the
        // local reference is replaced.
        local = Catalog.addSong(local, false);
        offline.addSong(local, false, false);
        Song online = new Song();
        online.serverId = service.songs().get(2).id;
        online.online = true;
        offline.addSong(Catalog.addSong(online, false), true, false);
        // Favourites unmodified: its entry must then carry no nm child.
        Catalog.favorites.modified = false;
        Catalog.saveLists();
        runSync(false);
        MusicService.Request sent = service.last("syncmusic");
        Vector lis = sent.node.getChild("lis").getChildren("li");
        // One li per user list plus one for favourites, which comes last and has id "1".
        assertEquals(Catalog.userLists.length + 1, lis.size());
        XmlNode fav = (XmlNode) lis.elementAt(lis.size() - 1);
        assertEquals("1", fav.getAttribute("id", ""));
        assertNull(fav.getChild("nm"));
        // The li entries follow the userLists order.
        XmlNode off = (XmlNode) lis.elementAt(indexOf("Offline"));
        assertEquals("-1", off.getAttribute("id", ""));
        // Only the online song is sent; the local file has no service id.
        assertEquals(1, off.getChild("sc").getChildCount());

        // Reply: the offline list matched by name takes the service's id; the local file, which the
        // reply cannot name, stays in the list, before the songs the reply lists.
        offline = userList("Offline");
        assertFalse(offline.id.equals("-1"));
        assertEquals(2, offline.songs.length);
        assertEquals(local.path, offline.songs[0].path);
        assertEquals(online.serverId, offline.songs[1].serverId);

        // A list changed on the service replaces the local one (matched by id, renamed); a new one
        // is added with its version; favourites follow list "1".
        MusicService.UserList l = user.lists.get(offline.id);
        l.name = "Renamed";
        l.version = "9";
        l.songIds.add(service.songs().get(3).id);
        MusicService.UserList added = new MusicService.UserList();
        added.id = "777";
        added.name = "FromServer";
        added.version = "3";
        user.lists.put(added.id, added);
        user.lists.get("1").songIds.clear();
        user.lists.get("1").songIds.add(service.songs().get(3).id);
        runSync(false);
        assertNull(userList("Offline"));
        // Three songs: the kept local file, the online song, and the song added on the service.
        assertEquals(3, userList("Renamed").songs.length);
        assertEquals("9", userList("Renamed").version);
        assertEquals("3", userList("FromServer").version);
        assertEquals("777", userList("FromServer").id);
        assertEquals(1, Catalog.favorites.songs.length);
        // Favourites follow list "1" and share the song object with Renamed.
        assertSame(userList("Renamed").songs[2], Catalog.favorites.songs[0]);

        // Restore sends version "0" and no lists; the local file stays in its list.
        runSync(true);
        sent = service.last("syncmusic");
        assertEquals("0", sent.node.getChild("lis").getAttribute("ver", ""));
        assertEquals(0, sent.node.getChild("lis").getChildren("li").size());
        assertEquals(local.path, userList("Renamed").songs[0].path);
    }

    // ------------------------------------------------------------------ helpers

    static MusicListScreen ls() {
        return AppState.listScreen;
    }

    /** Tap on the library tab; back to the list of lists. */
    static void toLibrary() throws Exception {
        // While busy (a start-up load, a sync) the canvas takes no taps.
        Emu.idle();
        Emu.tap(ImageAssets.screenWidth - 183 + 10, 10);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return ls().inFront;
            }
        });
        // The song list is left first; only the list of lists is awaited below.
        if (MusicListScreen.currentMenu == MusicListScreen.songMenu) {
            Emu.key(-7);
        }
        waitMenu(MusicListScreen.playlistMenu);
    }

    /** Back to the player, the home screen. */
    static void home() throws Exception {
        // Closes an open dialog or popup first, since either would take the Back key below.
        if (MessageDialog.visible) {
            Emu.key(-7);
        }
        if (ls().popupMenu.visible) {
            ls().popupMenu.deactivate();
        }
        if (!ls().inFront) {
            toLibrary();
        }
        if (MusicListScreen.currentMenu == MusicListScreen.songMenu) {
            Emu.key(-7);
        }
        // Back from the list of lists returns to the player.
        Emu.key(-7);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.playerScreen.inFront;
            }
        });
    }

    static void waitMenu(final ListMenu menu) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return MusicListScreen.currentMenu == menu;
            }
        });
    }

    static void selectRow(int row) throws Exception {
        // At most 40 key presses, so a selection that stops moving cannot loop forever; the
        // assertion reports it.
        for (int i = 0; i < 40 && MusicListScreen.playlistMenu.selectedIndex != row; i++) {
            // -2 moves the selection down and -1 moves it up.
            Emu.key(MusicListScreen.playlistMenu.selectedIndex < row ? -2 : -1);
        }
        assertEquals(row, MusicListScreen.playlistMenu.selectedIndex);
    }

    static void selectSongRow(int row) throws Exception {
        for (int i = 0; i < 40 && MusicListScreen.songMenu.selectedIndex != row; i++) {
            Emu.key(MusicListScreen.songMenu.selectedIndex < row ? -2 : -1);
        }
        assertEquals(row, MusicListScreen.songMenu.selectedIndex);
    }

    static void openList(int row) throws Exception {
        selectRow(row);
        Emu.key(-5);
        waitMenu(MusicListScreen.songMenu);
    }

    /** Options (left soft key), then the item and sub-item of these labels. */
    static void menu(String top, String sub) throws Exception {
        Emu.key(-6);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return ls().popupMenu.visible;
            }
        });
        Emu.walkMenu(ls().popupMenu.items, top, sub);
    }

    /** New List or Rename with this name and OK; true when the name was taken. */
    static boolean nameList(String item, String name) throws Exception {
        int before = Catalog.userLists.length;
        boolean had = userList(name) != null;
        menu(item, null);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof TextBox;
            }
        });
        TextBox box = (TextBox) Emu.current();
        box.setString(name);
        Emu.command(box, Command.OK);
        // A name with a path or wildcard character leaves the box open: Back closes it.
        if (Emu.current() == box) {
            Emu.command(box, Command.BACK);
        }
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() == AppState.canvas;
            }
        });
        // A name that existed before is never reported as taken. New List must also add exactly
        // one list; Rename keeps the count.
        return !had && userList(name) != null && (item.equals("Rename") || Catalog.userLists.length == before + 1);
    }

    static void confirmSync() throws Exception {
        Emu.confirm();
        Emu.idle();
    }

    /** A sync (or restore) run as the menu's thread runs it, its result dialog closed. */
    static void runSync(final boolean restore) throws Exception {
        // Runs on a separate thread because the sync waits on a dialog, which Emu.confirm answers
        // from here.
        Thread t = new Thread() {
            public void run() {
                if (restore) {
                    MusicListScreen.restoreLists();
                } else {
                    MusicListScreen.syncLists();
                }
            }
        };
        t.start();
        Emu.confirm();
        // Waits at most 10 s and then carries on. A sync still running then shows up as failed
        // assertions.
        t.join(10000);
    }

    static void logIn(String name) {
        AppState.userName = name;
        AppState.savedPassword = "pw";
        AppState.savePassword = true;
    }

    /** As at a restart: the library read back from the user's RecordStore, as start-up reads it. */
    static void restart() {
        Catalog.initialize();
    }

    static Playlist userList(String name) {
        int i = indexOf(name);
        return i < 0 ? null : Catalog.userLists[i];
    }

    static int indexOf(String name) {
        for (int i = 0; i < Catalog.userLists.length; i++) {
            if (Catalog.userLists[i].name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    static int count(String name) {
        int n = 0;
        for (int i = 0; i < Catalog.userLists.length; i++) {
            n += Catalog.userLists[i].name.equals(name) ? 1 : 0;
        }
        return n;
    }

    static Song song(String pathEnd) {
        for (int i = 0; i < Catalog.myMusic.songs.length; i++) {
            if (Catalog.myMusic.songs[i].path.endsWith(pathEnd)) {
                return Catalog.myMusic.songs[i];
            }
        }
        return null;
    }

    /** Waits for the end of a scan that took the first file and not the second. */
    static void scanned(final String found, final String notFound) throws Exception {
        // The private scanning flag is read so the wait ends only after the scan has finished, not
        // at its first find.
        final java.lang.reflect.Field scanning = MusicListScreen.class.getDeclaredField("scanning");
        scanning.setAccessible(true);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return song(found) != null && (notFound == null || song(notFound) == null)
                        && !scanning.getBoolean(ls());
            }
        });
    }

    /** My music holds (at least) n songs: files in a card folder, then a full scan. */
    static void scanFolderOf(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Zero-padded names: song00 … song24 for n = 25.
            Emu.putFile("e/many/song" + (i < 10 ? "0" : "") + i + ".mp3", mp3(null, null));
        }
        ls().refresh(false);
        // At least n, because files from earlier tests remain on the card.
        assertTrue(Catalog.myMusic.songs.length >= n);
    }

    /**
     * Ten MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz); with a title, an ID3v2.3 tag of title and
     * singer and 400 frames (ten seconds, so the song is still playing when looked at).
     */
    static byte[] mp3(String title, String singer) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (title != null) {
            // Bytes and tag encoding agree: each frame's text starts with encoding byte 0,
            // ISO-8859-1. The singer must not be null when a title is given.
            byte[] t = title.getBytes("ISO-8859-1");
            byte[] s = singer.getBytes("ISO-8859-1");
            // Tag size = two frames of 10-byte header + 1 encoding byte = 22, plus the texts. Only
            // the last size byte is set, and it is synchsafe, so title and singer together must
            // stay under 106 bytes.
            out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (22 + t.length + s.length)});
            out.write(new byte[] {'T', 'I', 'T', '2', 0, 0, 0, (byte) (1 + t.length), 0, 0, 0});
            out.write(t);
            out.write(new byte[] {'T', 'P', 'E', '1', 0, 0, 0, (byte) (1 + s.length), 0, 0, 0});
            out.write(s);
        }
        // 417 bytes per frame = 144 × 128000 / 44100, rounded down. At 1152 samples per frame, 10
        // frames last about 0.26 s and 400 frames about 10.4 s.
        out.write(Emu.mp3Frames(title == null ? 10 : 400, 417, 0xFB, 0x90, 0));
        return out.toByteArray();
    }
}
