/*
 * Shows the music library screen: a top-level list of playlists and, once one is opened, a list of
 * its songs, both held in static ListMenu objects that other code rebuilds through buildMainMenu
 * and showPlaylist. Key input arrives through onEvent for navigation and onAction for commands,
 * and pointer input through the onPointer methods; each one first hands the input to a visible
 * popup or slide menu before it touches the lists. refresh walks the media roots through loadMedia
 * and scanPath to rebuild My Music. syncLists and restoreLists build an XML request, and
 * synchronizeList sends it to the server and merges the reply into the catalog. The static
 * currentMenu decides which list paint draws, which soft-key labels appear and which input branch
 * runs, while the scanning flag blocks input and makes paint show the scan progress.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The busy, progress and paused fields and loadImage are not declared here, yet the static
 * synchronizeList uses them without qualification, so they come from CanvasScreen as statics, as
 * do graphics and the drawing helpers used by paint.
 */
public final class MusicListScreen
    extends CanvasScreen
{
    /**
     * Top-level list. buildMainMenu fills its rows in a fixed order, so rows 0 to 4 are the
     * built-in lists and row 5 onward is Catalog.userLists[row - 5]. onAction's fire handler and
     * its Delete/Rename check rely on that mapping.
     */
    public static ListMenu playlistMenu = new ListMenu();
    /**
     * The menu now on screen, either playlistMenu or songMenu, compared by reference everywhere to
     * pick the drawing and input branch. It stays null until buildMainMenu first runs.
     */
    public static ListMenu currentMenu = null;
    /**
     * Rows of the open playlist. Row 0 is always a PlaylistHeaderItem, and row i (i >= 1) shows
     * currentPlaylist.songs[i - 1], so every song index in this class is the row index minus one.
     */
    public static ListMenu songMenu = new ListMenu();
    /**
     * The playlist whose songs fill songMenu. showPlaylist sets it and compares it with the old
     * value to decide whether to reset the selection.
     */
    public static Playlist currentPlaylist = null;
    public ModifySongForm playerView = null;
    TextInputForm nameForm = null;
    /**
     * The command menu opened by the left soft key. It is rebuilt from scratch on each press, and
     * while visible it receives all key and pointer input ahead of the lists.
     */
    public CommandMenu popupMenu = new CommandMenu();
    /**
     * While visible it takes key and pointer input ahead of the lists, and onEvent ignores
     * navigation.
     */
    private SlideMenu slideMenu = new SlideMenu();
    /**
     * The scan progress that paint shows: the directory last entered, the number of directories
     * entered and the number of audio files accepted. refresh resets all three before each scan.
     */
    private String currentPath = "";
    private int addedCount = 0;
    private int dirCount = 0;
    /**
     * True only while refresh is walking the media roots. paint then draws the progress panel, and
     * onEvent and onAction drop every key.
     */
    private boolean scanning = false;
    /**
     * Set to 20 on each pointer press. onPointerDragged ignores drags once it reaches zero or
     * below.
     */
    private int idleTicks = 20;
    /**
     * Position of the last pointer press, compared with the release position in onPointerReleased.
     */
    private int lastX = 0;
    private int lastY = 0;

    public MusicListScreen() {
    }

    public final void paint() {
        // Draws in layers from back to front: background, title strip and tab highlight, the
        // current list, soft-key labels, the scan panel and finally the popup, so each later layer
        // covers the earlier ones.
        resetClip();
        drawBackground();
        // On screens wider than 360 pixels the title image is tiled in 170-pixel clipped strips
        // from the left edge, so the area left of the right-aligned title is covered. For example,
        // a width of 480 gives (480 - 360) / 170 + 1 = 1 strip at x = 0, and a width of 700 gives
        // 3 strips at x = 0, 170 and 340.
        if (ImageAssets.screenWidth > 360) {
            for (int i = 0; i < (ImageAssets.screenWidth - 360) / 170 + 1; i++) {
                graphics.setClip(i * 170, 0, 170, 26);
                graphics.drawImage(ImageAssets.titleImage, i * 170,
                                   0, Graphics.TOP | Graphics.LEFT);
            }
            resetClip();
        }
        // The full title is anchored at the right edge. The tab-selected image is then drawn only
        // inside the clip set by setClipRect, which starts 183 pixels from the right edge, the
        // same x where onPointerHeld starts tab 0, the tab that brings this screen to the front.
        graphics.drawImage(ImageAssets.titleImage, ImageAssets.screenWidth, 0,
                           Graphics.RIGHT | Graphics.TOP);
        setClipRect(ImageAssets.screenWidth - 183, 35, 25);
        graphics.drawImage(ImageAssets.tabSelectedImage, ImageAssets.screenWidth, 0,
                           Graphics.RIGHT | Graphics.TOP);
        resetClip();

        // Both lists are drawn in the same area: from 3 pixels below the title, across the full
        // width, with a height of the screen height less 4 and two progress-bar image heights,
        // which leaves the bottom strip free for the soft keys.
        if (currentMenu == playlistMenu) {
            currentMenu.paint(ImageAssets.titleImage.getHeight() + 3, ImageAssets.screenWidth,
                        ImageAssets.screenHeight - (4 + ImageAssets.progressBarImage.getHeight() +
                                          ImageAssets.progressBarImage.getHeight()), graphics);
        }

        if (currentMenu == songMenu) {
            currentMenu.paint(ImageAssets.titleImage.getHeight() + 3, ImageAssets.screenWidth,
                        ImageAssets.screenHeight - (4 + ImageAssets.progressBarImage.getHeight() +
                                          ImageAssets.progressBarImage.getHeight()), graphics);
        }

        // Soft-key labels are skipped while a MessageDialog is up. Otherwise the right label names
        // what -7 does in onAction: open the player from the playlist list, or go back from a song
        // list.
        if (!MessageDialog.visible) {
            if (popupMenu.visible) {
                drawSoftKeys("Menu", "Cancel");
            }
            else {
                if (currentMenu == playlistMenu) {
                    drawSoftKeys("Menu", "Player");
                }
                if (currentMenu == songMenu) {
                    drawSoftKeys("Menu", "Back");
                }
            }
        }

        // The scan panel is a 70-pixel frame just above the bottom bar. Each text line starts at
        // (width - 240) / 2 + 10, which centres a 240-pixel text block, and the three lines sit 20
        // pixels apart.
        if (scanning) {
            drawFrame(0,
                      ImageAssets.screenHeight - (75 + ImageAssets.progressBarImage.getHeight()),
                      ImageAssets.screenWidth, 70);
            graphics.setColor(ImageAssets.backgroundColor);
            graphics.setFont(Font.getFont(
                Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Paths longer than 25 characters show as "..." plus their last 25 characters, so the
            // deepest folder stays visible. For example, a 40-character path shows characters 15
            // to 39.
            if (currentPath.length() > 25) {
                TextRenderer.drawText(LocaleStrings.menuLabels[42] + " : ..." +
                          currentPath.substring(currentPath.length() - 25,
                                                currentPath.length()),
                          (ImageAssets.screenWidth - 240) / 2 + 10,
                          ImageAssets.screenHeight - (55 + ImageAssets.progressBarImage.getHeight()),
                          Graphics.LEFT | Graphics.BOTTOM, graphics);
            }
            else {
                TextRenderer.drawText(LocaleStrings.menuLabels[42] + " : " + currentPath,
                          (ImageAssets.screenWidth - 240) / 2 + 10,
                          ImageAssets.screenHeight - (55 + ImageAssets.progressBarImage.getHeight()),
                          Graphics.LEFT | Graphics.BOTTOM, graphics);
            }
            TextRenderer.drawText(LocaleStrings.menuLabels[43] + " : " +
                      dirCount, (ImageAssets.screenWidth - 240) / 2 + 10,
                      ImageAssets.screenHeight - (35 + ImageAssets.progressBarImage.getHeight()),
                      Graphics.LEFT | Graphics.BOTTOM, graphics);
            TextRenderer.drawText(LocaleStrings.menuLabels[44] + " : " +
                      addedCount, (ImageAssets.screenWidth - 240) / 2 + 10,
                      ImageAssets.screenHeight - (15 + ImageAssets.progressBarImage.getHeight()),
                      Graphics.LEFT | Graphics.BOTTOM, graphics);
        }
        // Painted last, so an open popup lies over the lists, the soft keys and the scan panel.
        popupMenu.paint(graphics);
    }

    /**
     * Clears and refills playlistMenu in a fixed order: play queue, My Music, favorites,
     * downloads, recently played, then one row per user list. Each row's second text is the list's
     * song count with a fixed suffix. The order has to match the row numbers used by the fire and
     * Delete/Rename code in onAction.
     */
    public static void buildMainMenu() {
        playlistMenu.items.removeAllElements();
        ListItem item;
        item = new ListItem(Catalog.playQueue.name,
                                String.valueOf(Catalog.playQueue.songs.length) + "First");
        item.icon = ImageAssets.playItemImage;
        playlistMenu.items.addElement(item);

        item = new ListItem(Catalog.myMusic.name,
                                String.valueOf(Catalog.myMusic.songs.length) + "First");
        item.icon = ImageAssets.musicItemImage;
        playlistMenu.items.addElement(item);

        item = new ListItem(Catalog.favorites.name,
                                String.valueOf(Catalog.favorites.songs.length) + "First");
        item.icon = ImageAssets.heartItemImage;
        playlistMenu.items.addElement(item);

        // The downloads row also shows the number of entries in downloadScreen.tasks, so it
        // changes only when this method runs again.
        item = new ListItem(Catalog.downloads.name + "(" + AppState.downloadScreen.tasks.length +
                                "Download task)",
                                String.valueOf(Catalog.downloads.songs.length) + "First");
        item.icon = ImageAssets.downloadItemImage;
        playlistMenu.items.addElement(item);

        // The recently played row is added with selectable set to false.
        ListMenuItem item2 = new ListItem(Catalog.recent.name,
                                       String.valueOf(Catalog.recent.songs.length) + "First");
        item2.icon = ImageAssets.musicItemImage;
        item2.selectable = false;
        playlistMenu.items.addElement(item2);

        for (int i = 0; i < Catalog.userLists.length; i++) {
            item = new ListItem(Catalog.userLists[i].name,
                                    String.valueOf(Catalog.userLists[i].songs.length) + "First");
            item.icon = ImageAssets.starItemImage;
            playlistMenu.items.addElement(item);
        }

        // The view is set only on the first build. Later rebuilds, after a scan for example, leave
        // an open song list on screen.
        if (currentMenu == null) {
            currentMenu = playlistMenu;
        }
    }

    public static void showMainMenu() {
        currentMenu = playlistMenu;
    }

    /**
     * Refills songMenu with a header row and then one TextRowItem per song. The selection goes
     * back to the top only when a different playlist is shown, so showing the same list again
     * after a scan or a sync keeps the user's place. A null list leaves everything unchanged.
     */
    public static void showPlaylist(Playlist list) {
        if (list == null) {
            return;
        }

        if (currentPlaylist != list) {
            songMenu.selectedIndex = 0;
        }
        currentPlaylist = list;
        songMenu.items.removeAllElements();
        PlaylistHeaderItem headerItem = new PlaylistHeaderItem();
        // On fire, the header row opens the download manager when the list is downloads, and
        // shuffle-plays the list otherwise.
        if (currentPlaylist == Catalog.downloads) {
            headerItem.title = "Download task:" + AppState.downloadScreen.tasks.length;
            headerItem.actionLabel = "Dload Manager";
        }
        else {
            headerItem.title = list.name;
            headerItem.actionLabel = "Shuffle";
        }
        songMenu.items.addElement(headerItem);

        for (int i = 0; i < currentPlaylist.songs.length; i++) {
            Song song = currentPlaylist.songs[i];
            ListMenuItem item = new TextRowItem(song.title, song.artist);
            // The song held by the player, compared by reference, gets the play icon; other songs
            // get the online or the local icon according to song.online.
            if (song == AppState.playerScreen.currentSong) {
                item.icon = ImageAssets.playItemImage;
            }
            else {
                item.icon = song.online ? ImageAssets.infoItemImage : ImageAssets.musicBigImage;
            }
            songMenu.items.addElement(item);
        }

        // Keeps the kept selection inside the new row count. For example, a selection of 12 with 8
        // songs (9 rows) becomes 8. The header guarantees at least one row, so the result is never
        // below 0.
        if (songMenu.selectedIndex >= songMenu.items.size()) {
            songMenu.selectedIndex = songMenu.items.size() - 1;
        }
    }

    /**
     * Updates the icons of the existing rows without rebuilding them, on the rule that row i still
     * shows currentPlaylist.songs[i - 1]. The loop starts at 1 to skip the header. Here the
     * playing song is matched with equals, while showPlaylist compares references.
     */
    public static void refreshSongFlags() {
        for (int i = 1; i < songMenu.items.size(); i++) {
            if (currentPlaylist.songs[i - 1].online) {
                ( (ListMenuItem) songMenu.items.elementAt(i)).icon = ImageAssets.infoItemImage;
            }
            else {
                ( (ListMenuItem) songMenu.items.elementAt(i)).icon = ImageAssets.musicBigImage;
            }

            // Checked after the online/local choice, so the play icon takes precedence over it.
            if (AppState.playerScreen.currentSong.equals(currentPlaylist.songs[i - 1])) {
                ( (ListMenuItem) songMenu.items.elementAt(i)).icon = ImageAssets.playItemImage;
            }
        }
    }

    /**
     * Rebuilds My Music from files on the device: stops playback, empties myMusic, scans each
     * media root, then saves and rebuilds the menus. With quickScan true, the root call passes
     * false, so only files directly in each root are taken. A full scan descends into every
     * subdirectory.
     */
    public final void refresh(boolean quickScan) {
        addedCount = 0;
        dirCount = 0;
        currentPath = "";
        if (AppState.playerScreen.playing) {
            AppState.playerScreen.stop();
            AppState.playerScreen.closePlayer();
        }
        Catalog.myMusic.songs = new Song[0];
        // If My Music is the open list, its rows are cleared here, and loadMedia appends one row
        // per accepted file, so the list fills in while the scan runs.
        if (currentMenu == MusicListScreen.songMenu &&
            currentPlaylist == Catalog.myMusic) {
            songMenu.items.removeAllElements();
            songMenu.selectedIndex = 0;
            songMenu.scrollOffset = 0;
        }
        // Set before the walk and cleared in finally, so input is blocked and the panel is shown
        // only during the scan, even if it throws.
        scanning = true;
        try {
            for (int i = 0; i < AppState.mediaRoots.length; i++) {
                if (quickScan) {
                    loadMedia(AppState.mediaRoots[i], false);
                }
                else {
                    loadMedia(AppState.mediaRoots[i], true);
                }
            }
            // If an exception escapes the loop, saveSongs is skipped and the exception is
            // swallowed. The list and state saves below run in either case.
            Catalog.saveSongs();
        }
        catch (Exception ex) {
        }
        finally {
            scanning = false;
        }
        Catalog.saveLists();
        AppState.save();
        // The menus are rebuilt after saving, so the My Music row count is current. An open song
        // list is shown again with its position kept, because currentPlaylist has not changed.
        buildMainMenu();
        if (currentMenu == songMenu) {
            showPlaylist(currentPlaylist);
        }
    }

    /**
     * Always scans with recursion on. Only the root call of a quick scan passes false, which drops
     * subdirectories at that one level.
     */
    private void scanPath(String path) {
        loadMedia(path, true);
    }

    /**
     * Handles one FileConnection URL. A URL ending in "/" is a directory whose entries are each
     * passed to scanPath; any other URL is a possible audio file. Every exception is caught here,
     * so one unreadable entry or a denied permission ends only that branch and the rest of the
     * scan goes on.
     */
    private void loadMedia(String url, boolean recurse) {
        try {
            // A directory is counted and shown in the progress panel before it is opened, so a
            // directory that fails to open is still counted.
            if (url.endsWith("/")) {
                dirCount++;
                currentPath = url;
                FileConnection fconn = (FileConnection) Connector.open(url);
                if (fconn.exists()) {
                    Enumeration e = fconn.list();
                    while (e.hasMoreElements()) {
                        String filename = (String) e.nextElement();
                        // Entries from FileConnection.list are relative names, so they are
                        // appended to the directory URL, which already ends in "/".
                        if (recurse) {
                            scanPath(url + filename);
                        }
                        else {
                            // Non-recursive mode skips names ending in "/", because
                            // FileConnection.list marks subdirectories with a trailing slash.
                            if (!filename.endsWith("/")) {
                                scanPath(url + filename);
                            }
                        }
                    }
                    // Asks for garbage collection after each fully listed directory, once its
                    // entries have been processed.
                    System.gc();
                }
                fconn.close();
            }
            else {
                // Only the extensions .mp3, .aac and .m4a pass, compared in lower case with
                // surrounding spaces trimmed. For example, "SONG.MP3" is accepted and "song.wav"
                // returns here.
                if (url.toLowerCase().trim().endsWith(".mp3") ||
                    url.toLowerCase().trim().endsWith(".aac") ||
                    url.toLowerCase().trim().endsWith(".m4a")) {
                }
                else {
                    return;
                }
                // Any URL containing "cache" in any letter case is skipped, including a match in a
                // folder name anywhere along the path.
                if (url.toLowerCase().indexOf("cache") >= 0) {
                    return;
                }

                Song song = new Song();
                song.setPath(url);
                // Reading tags depends on a saved setting. Without it the song keeps whatever
                // setPath gave it.
                if (AppState.readTagsOnScan) {
                    song.readTags();
                }
                // The song returned by addSong is used from here on, not the one just built, so
                // songs already in the catalog are shared rather than duplicated.
                song = Catalog.addSong(song, false);
                // A live row is added only when My Music is the open list, matching the rows
                // refresh cleared before the scan.
                if (currentPlaylist == Catalog.myMusic) {
                    ListMenuItem item = new TextRowItem(song.title,
                        song.artist);
                    item.icon = ImageAssets.musicBigImage;
                    songMenu.items.addElement(item);
                }
                // My Music gets the catalog's instance. addedCount goes up for every accepted
                // file, including files that were already in the catalog.
                Catalog.myMusic.addSong(song, false, false);
                addedCount++;
            }
        }
        catch (IOException ex1) {
        }
        catch (SecurityException se) {
        }
        catch (Exception ex) {
        }
    }

    /**
     * Builds the upload request: a root "c" with the command field "syncmusic", and a "lis" child
     * holding the local list version and one "li" node per user list, followed by favorites. Every
     * "li" carries id, ver and an img field of a single space. The name and the song ids are added
     * only for lists flagged modified, so unchanged lists go up as a version stamp alone.
     */
    public static void syncLists() {
        XmlNode request = new XmlNode();
        request.setName("c");
        request.addField("k", "syncmusic");
        XmlNode list = new XmlNode();
        list.setName("lis");
        list.addField("ver", Catalog.listVersion);
        for (int i = 0; i < Catalog.userLists.length; i++) {
            XmlNode node = new XmlNode();
            node.setName("li");
            node.addField("id", Catalog.userLists[i].id);
            node.addField("ver", Catalog.userLists[i].version);
            node.addField("img", " ");
            // The name is URL-encoded. Only songs with a non-empty serverId are listed, each as an
            // "s" child with its id.
            if (Catalog.userLists[i].modified) {
                node.addField("nm", UrlEncoder.encode(Catalog.userLists[i].name));
                XmlNode songsNode = new XmlNode();
                songsNode.setName("sc");
                for (int n = 0; n < Catalog.userLists[i].songs.length; n++) {
                    if (Catalog.userLists[i].songs[n].serverId.length() > 0) {
                        XmlNode x1 = new XmlNode();
                        x1.setName("s");
                        x1.addField("id", Catalog.userLists[i].songs[n].serverId);
                        songsNode.addChild(x1);
                    }
                }
                node.addChild(songsNode);
            }
            list.addChild(node);
        }
        // Favorites go last, in the same node shape as the user lists.
        XmlNode favoritesNode = new XmlNode();
        favoritesNode.setName("li");
        favoritesNode.addField("id", Catalog.favorites.id);
        favoritesNode.addField("ver", Catalog.favorites.version);
        favoritesNode.addField("img", " ");
        if (Catalog.favorites.modified) {
            favoritesNode.addField("nm", UrlEncoder.encode(Catalog.favorites.name));
            XmlNode songsNode = new XmlNode();
            songsNode.setName("sc");
            for (int n = 0; n < Catalog.favorites.songs.length; n++) {
                if (Catalog.favorites.songs[n].serverId.length() > 0) {
                    XmlNode x1 = new XmlNode();
                    x1.setName("s");
                    x1.addField("id", Catalog.favorites.songs[n].serverId);
                    songsNode.addChild(x1);
                }
            }
            favoritesNode.addChild(songsNode);
        }
        list.addChild(favoritesNode);
        request.addChild(list);
        synchronizeList(request);
    }

    /**
     * Sends the same request shape as syncLists, but with list version "0" and no "li" children.
     * The lists in the reply are merged by synchronizeList like any other sync reply.
     */
    public static void restoreLists() {
        XmlNode request = new XmlNode();
        request.setName("c");
        request.addField("k", "syncmusic");
        XmlNode list = new XmlNode();
        list.setName("lis");
        list.addField("ver", "0");
        request.addChild(list);
        synchronizeList(request);
    }

    /**
     * Sends the request and merges the reply into the catalog. It reports progress through the
     * inherited progress field: 0 at the start, 60 once the reply is in, up to 90 across the list
     * nodes, then 100 when done. busy is cleared on each return path and again in finally.
     */
    private static void synchronizeList(XmlNode request) {
        try {
            NetworkClient.reset();
            busy = true;
            progress = 0;
            paused = false;
            // If login fails, nothing is sent. The background is reloaded and the account screen
            // opens with this screen as its parent and focus on its first item.
            if (!AccountScreen.login(false)) {
                busy = false;
                NetworkClient.reset();
                ImageAssets.backgroundImage =
                    loadImage("/img/bg.png");
                AppState.accountScreen.parent = AppState.listScreen;
                AppState.accountScreen.bringToFront();
                AppState.accountScreen.focusIndex = 0;
                return;
            }
            AppState.loggedIn = true;
            NetworkClient.prepare();
            XmlNode response = NetworkClient.send(request, false, null);
            // paused is checked only after send returns, so a cancel during the request discards
            // the reply and merges nothing.
            if (paused) {
                busy = false;
                return;
            }
            progress = 60;
            XmlNode node = response.getChild("srsh");

            // The status in srsh/sc must read "ok" after trimming, in any letter case. Anything
            // else is shown as a toast for 50 ticks, and the catalog is left untouched.
            if (!node.getChild("sc").getText().trim().toLowerCase().equals("ok")) {
                ToastLayer.show(node.getChild("sc").getText(), 50);
                busy = false;
                return;
            }
            SearchPage.playSession = response.getAttribute("ps", "");
            XmlNode list = response.getChild("lis");
            if (list == null) {
                busy = false;
                return;
            }

            // The server's list version replaces the local one, and syncLists sends it up on the
            // next sync.
            Catalog.listVersion = response.getChild("lis").getChild("ver").getText();

            // The added and deleted counts come from the an and dn attributes of ln and sn, with
            // "0" as the default. They are used only in the summary message.
            int addedListCount = Integer.parseInt(response.getChild("lis").getChild("ln").getAttribute("an", "0"));
            int deletedListCount = Integer.parseInt(response.getChild(
                "lis").getChild("ln").getAttribute("dn", "0"));
            int addedSongCount = Integer.parseInt(response.getChild("lis").getChild("sn").getAttribute("an", "0"));
            int deletedSongCount = Integer.parseInt(response.getChild("lis").getChild("sn").getAttribute("dn", "0"));

            Vector listNodes = response.getChild("lis").getChildren("li");
            for (int i = 0; i < listNodes.size(); i++) {
                XmlNode listNode = (XmlNode) listNodes.elementAt(i);
                String id = listNode.getChild("id").getText();
                String name = listNode.getChild("nm").getText();

                System.gc();

                // The id "1" marks favorites. Its version is taken and its modified flag cleared;
                // its song ids are replaced only if the node has an "sc" child.
                if (id.equals("1")) {
                    Catalog.favorites.version = listNode.getChild("ver").getText();
                    Catalog.favorites.modified = false;
                    if (listNode.getChild("sc") != null) {
                        Catalog.favorites.setSongIds(listNode.getChild("sc").getText());
                    }
                }
                else {
                    boolean isFound = false;
                    for (int n = 0; n < Catalog.userLists.length; n++) {
                        // A user list matches by server id, or by name while it still has the
                        // local id "-1", which links a list created on the device to its server
                        // copy. The first match wins and takes the server id, version and name.
                        if (Catalog.userLists[n].id.equals(id) ||
                            (Catalog.userLists[n].name.equals(name) &&
                             Catalog.userLists[n].id.equals("-1"))) {
                            isFound = true;
                            Catalog.userLists[n].id = id;
                            Catalog.userLists[n].version = listNode.getChild("ver").getText();
                            Catalog.userLists[n].name = name;
                            Catalog.userLists[n].modified = false;
                            if (listNode.getChild("sc") != null) {
                                Catalog.userLists[n].setSongIds(listNode.getChild("sc").getText());
                            }
                            break;
                        }
                    }

                    // An unmatched server list is appended by copying the array into one a slot
                    // longer. saveLists runs after each append.
                    if (!isFound) {
                        Playlist[] temp = Catalog.userLists;
                        Catalog.userLists = new Playlist[temp.length + 1];
                        System.arraycopy(temp, 0, Catalog.userLists, 0,
                                         temp.length);
                        Catalog.userLists[Catalog.userLists.length - 1] = new Playlist();
                        Catalog.userLists[Catalog.userLists.length - 1].name = name;
                        Catalog.userLists[Catalog.userLists.length - 1].originalName = name;
                        Catalog.userLists[Catalog.userLists.length - 1].id = id;
                        Catalog.userLists[Catalog.userLists.length - 1].version = listNode.getChild("ver").getText();
                        Catalog.userLists[Catalog.userLists.length - 1].modified = false;
                        if (listNode.getChild("sc") != null) {
                            Catalog.userLists[Catalog.userLists.length - 1].setSongIds(
                                listNode.getChild("sc").getText());
                        }
                        Catalog.saveLists();
                    }
                }
                // Progress rises from 60 to 90 in proportion to the nodes done. For example, 2 of
                // 4 nodes gives 60 + 30 * 2 / 4 = 75. Multiplying before dividing keeps small
                // steps from rounding to 0, and an empty node list skips the loop, so it never
                // divides by zero.
                progress = 60 + 30 * (i + 1) / listNodes.size();
            }

            // After all lists are merged, the catalog's song table is rebuilt and saved, and the
            // playlist view is rebuilt with the new counts and shown.
            Catalog.rebuildAllSongs();
            Catalog.saveSongs();
            progress = 90;
            Catalog.saveLists();
            progress = 100;
            buildMainMenu();
            MusicListScreen.currentMenu = MusicListScreen.playlistMenu;
            busy = false;
            MessageDialog.show(
                "List Synchronized successfully!" +
                (addedListCount + deletedListCount) +
                " Add List:" + addedListCount + "Clear the list:" +
                deletedListCount + "Update songs gallery" +
                (addedSongCount + deletedSongCount) + "Add song:" +
                addedSongCount + "Clear the song:" + deletedSongCount,
                "Confirm", "");
            // Blocks until the user dismisses the summary dialog.
            MessageDialog.waitForResult();
        }
        catch (Exception ex) {
            ToastLayer.show("Synchronization failed", 50);
        }
        finally {
            busy = false;
        }
    }

    /**
     * Handles navigation events: -2 moves down and -1 moves up in the current list, and the song
     * list also handles paging. Nothing happens while a scan runs or while a popup or slide menu
     * is open.
     */
    public final void onEvent(int event) {
        if (scanning) {
            return;
        }
        if (popupMenu.visible) {
            return;
        }
        if (slideMenu.visible) {
            return;
        }

        if (currentMenu == MusicListScreen.playlistMenu) {
            switch (event) {
                case -2:
                    MusicListScreen.playlistMenu.moveDown();
                    break;
                case -1:
                    MusicListScreen.playlistMenu.moveUp();
                    return;
            }
            return;
        }

        if (currentMenu == songMenu) {
            switch (event) {
                case -2:
                    MusicListScreen.songMenu.moveDown();
                    return;
                case -1:
                    MusicListScreen.songMenu.moveUp();
                    return;
                // page up (key 3)
                case 51:
                    // Moves the selection up 10 rows and the scroll 250 pixels, which is 10 rows
                    // of 25 pixels, back toward the top. Both are clamped at 0.
                    songMenu.selectedIndex -= 10;
                    if (songMenu.selectedIndex < 0) {
                        songMenu.selectedIndex = 0;
                    }
                    songMenu.scrollOffset += 250;
                    if (songMenu.scrollOffset > 0) {
                        songMenu.scrollOffset = 0;
                    }
                    return;
                // page down (key 9)
                case 57:
                    songMenu.selectedIndex += 10;
                    if (songMenu.selectedIndex >= MusicListScreen.songMenu.items.size()) {
                        songMenu.selectedIndex = songMenu.items.size() - 1;
                    }

                    // The scroll offset is zero or negative, with more negative values further
                    // down. The lower bound 270 - rows * 25 keeps the last row inside a 270-pixel
                    // view. For example, 30 rows give a bound of 270 - 750 = -480. For lists
                    // shorter than the view the bound is positive, and the following check pulls
                    // the offset back to 0.
                    songMenu.scrollOffset -= 250;
                    if (songMenu.scrollOffset < 270 - songMenu.items.size() * 25) {
                        songMenu.scrollOffset = 270 - songMenu.items.size() * 25;
                    }
                    if (songMenu.scrollOffset > 0) {
                        songMenu.scrollOffset = 0;
                    }
                    return;
            }
            return;
        }
    }

    /**
     * Command keys. The first switch handles player shortcuts that work from either list: next,
     * previous, play/pause, lyrics, search and play mode. It only breaks, so each action then also
     * reaches the switch for the current list; the two key sets do not overlap. While a popup or
     * slide menu is visible, it receives the action instead.
     */
    public final void onAction(int action) {
        if (scanning) {
            return;
        }
        if (popupMenu.visible) {
            popupMenu.handleKey(action);
            return;
        }
        if (slideMenu.visible) {
            slideMenu.handleKey(action);
            return;
        }

        switch (action) {
            case -22:
            case 54:
            {
                new NextAction(AppState.playerScreen).execute();
                break;
            }
            case -21:
            case 52:
            {
                AppState.playerScreen.playPrevious();
                break;
            }
            case -20:
            case 53:
            {
                // While a stream is still loading, play/pause does nothing. A stream pauses or
                // resumes its buffer rather than the player.
                if (AppState.playerScreen.streaming) {
                    if (AppState.playerScreen.streamBuffer.buffering) {
                        break;
                    }
                    if (AppState.playerScreen.playing) {
                        AppState.playerScreen.streamBuffer.pause();
                    }
                    else {
                        AppState.playerScreen.streamBuffer.resume();
                    }
                }
                else {
                    if (AppState.playerScreen.playing) {
                        AppState.playerScreen.pausePlayback();
                    }
                    else {
                        if (MusicPlayer.player != null) {
                            AppState.playerScreen.resumeFromPosition();
                        }
                        else {
                            AppState.playerScreen.resume();
                        }
                    }
                }
                break;
            }
            case -4:
            {
                AppState.lyricsScreen.bringToFront();
                break;
            }
            case -3:
            {
                AppState.searchScreen.bringToFront();
                break;
            }
            case 48:
            {
                // The play mode cycles 1, 2, 3, 4, 1, with each number matching the entry checked
                // in the song list's Play Mode submenu. For example, 4 becomes 5 and wraps to 1.
                // The new mode is saved right away.
                MusicPlayer.playMode += 1;
                if (MusicPlayer.playMode > 4) {
                    MusicPlayer.playMode = 1;
                }
                switch (MusicPlayer.playMode) {
                    case 1:
                        ToastLayer.show("Switch to the single cycle", 30);
                        break;
                    case 2:
                        ToastLayer.show("Switch to the order of play", 30);
                        break;
                    case 3:
                        ToastLayer.show("Switch to the circulation list", 30);
                        break;
                    case 4:
                        ToastLayer.show("Switch to Shuffle", 30);
                        break;
                }
                AppState.save();
                break;
            }
        }

        if (currentMenu == MusicListScreen.playlistMenu) {
            switch (action) {
                // left soft key
                case -6:
                {
                    // A new popup is built on each press, so the entries that depend on the
                    // selected row are up to date.
                    popupMenu = new CommandMenu();
                    MenuItem item;
                    item = new MenuItem();
                    item.setName("Open");
                    item.setAction(new OpenListAction(MusicListScreen.this));
                    MusicListScreen.this.popupMenu.addItem(item);
                    item = new MenuItem();
                    item.setName("New List");
                    item.setAction(new NewPlaylistAction(MusicListScreen.this));
                    MusicListScreen.this.popupMenu.addItem(item);
                    item = new MenuItem();
                    item.setName("Clear List ");
                    item.setAction(new ClearListAction());
                    MusicListScreen.this.popupMenu.addItem(item);

                    // Delete and Rename are offered only from row 5 on, the user lists, so
                    // built-in lists cannot be deleted or renamed from this menu.
                    if (MusicListScreen.playlistMenu.selectedIndex >= 5 &&
                        MusicListScreen.playlistMenu.selectedIndex <=
                        MusicListScreen.playlistMenu.items.size()) {
                        item = new MenuItem();
                        item.setName("Delete list");
                        item.setAction(new DeleteListAction());
                        MusicListScreen.this.popupMenu.addItem(item);
                        item = new MenuItem();
                        item.setName("Rename");
                        item.setAction(new RenameListAction(
                            MusicListScreen.this));
                        MusicListScreen.this.popupMenu.addItem(item);
                    }

                    MenuItem subItem;
                    item = new MenuItem();
                    item.setName("Sync List");
                    item.setAction(new EmptyAction());
                    subItem = new MenuItem();
                    subItem.setName("Sync");
                    subItem.setAction(new SyncAction(MusicListScreen.this));
                    item.addChild(subItem);
                    subItem = new MenuItem();
                    subItem.setName("Restore");
                    subItem.setAction(new RestoreListsAction(MusicListScreen.this));
                    item.addChild(subItem);
                    MusicListScreen.this.popupMenu.addItem(item);

                    item = new MenuItem();
                    item.setName("Scan ");
                    item.setAction(new EmptyAction());
                    subItem = new MenuItem();
                    subItem.setName("Quick Scan");
                    subItem.setAction(new StartQuickScanAction(MusicListScreen.this));
                    item.addChild(subItem);
                    subItem = new MenuItem();
                    subItem.setName("Full scan");
                    subItem.setAction(new StartFullScanAction(
                        MusicListScreen.this));
                    item.addChild(subItem);
                    MusicListScreen.this.popupMenu.addItem(item);

                    item = new MenuItem();
                    item.setName("Dload Manager");
                    item.setAction(new ShowDownloadManagerAction());
                    MusicListScreen.this.popupMenu.addItem(item);

                    item = new MenuItem();
                    item.setName("Exit");
                    item.setAction(new ConfirmExitAction());
                    MusicListScreen.this.popupMenu.addItem(item);

                    popupMenu.visible = true;
                    break;
                }
                // right soft key
                case -7:
                {
                    AppState.playerScreen.bringToFront();
                    break;
                }
                // fire
                case -5:
                {
                    // Fire maps rows 0 to 4 to the built-in lists in buildMainMenu's order, and
                    // rows 5 to 4 + count to userLists[row - 5]. For example, row 6 opens
                    // userLists[1]. showPlaylist fills the rows before currentMenu switches, so
                    // paint never sees an empty song list in between.
                    int playlistCount = Catalog.userLists.length;
                    switch (MusicListScreen.playlistMenu.selectedIndex) {
                        case 0:
                            MusicListScreen.showPlaylist(Catalog.playQueue);
                            MusicListScreen.currentMenu = MusicListScreen.songMenu;
                            return;

                        case 1:
                            MusicListScreen.showPlaylist(Catalog.myMusic);
                            MusicListScreen.currentMenu = MusicListScreen.songMenu;
                            return;

                        case 2:
                            MusicListScreen.showPlaylist(Catalog.favorites);
                            MusicListScreen.currentMenu = MusicListScreen.songMenu;
                            return;

                        case 3:
                            MusicListScreen.showPlaylist(Catalog.downloads);
                            MusicListScreen.currentMenu = MusicListScreen.songMenu;
                            return;

                        case 4:
                            MusicListScreen.showPlaylist(Catalog.recent);
                            MusicListScreen.currentMenu = MusicListScreen.songMenu;
                            return;

                        default:
                        {
                            if (playlistCount > 0 &&
                                MusicListScreen.playlistMenu.selectedIndex >= 5 &&
                                MusicListScreen.playlistMenu.selectedIndex <
                                5 +
                                playlistCount) {
                                MusicListScreen.showPlaylist(
                                    Catalog.userLists[MusicListScreen.playlistMenu.selectedIndex - 5]);
                                MusicListScreen.currentMenu = MusicListScreen.songMenu;
                            }
                        }
                        return;
                    }
                }
            }
            return;
        }

        if (currentMenu == MusicListScreen.songMenu) {
            switch (action) {
                // right soft key
                case -7:
                {
                    // Back to the playlist list. The song rows stay in place until the next
                    // showPlaylist.
                    currentMenu = playlistMenu;
                    break;
                }
                // left soft key
                case -6:
                {
                    popupMenu = new CommandMenu();
                    MenuItem item;
                    MenuItem subItem;
                    // The song submenu appears only when a song row is selected, not the header at
                    // row 0. Favorite is left out when the open list is favorites itself.
                    if (songMenu.selectedIndex > 0) {
                        item = new MenuItem();
                        item.setName("Current song");
                        item.setAction(new EmptyAction());

                        subItem = new MenuItem();
                        subItem.setName("Add");
                        subItem.setAction(new AddSongAction());
                        item.addChild(subItem);

                        if (MusicListScreen.currentPlaylist != Catalog.favorites) {
                            subItem = new MenuItem();
                            subItem.setName("Favorite songs");
                            subItem.setAction(new FavoriteAction());
                            item.addChild(subItem);
                        }
                        subItem = new MenuItem();
                        subItem.setName("Out of list");
                        subItem.setAction(new RemoveSongAction());
                        item.addChild(subItem);
                        subItem = new MenuItem();
                        subItem.setName("Modify Song");
                        subItem.setAction(new ShowSongDetailAction(MusicListScreen.this));
                        item.addChild(subItem);
                        subItem = new MenuItem();
                        subItem.setName("On Screen (3)");
                        subItem.setAction(new PreviousScreenAction());
                        item.addChild(subItem);
                        subItem = new MenuItem();
                        subItem.setName("Next Screen (9)");
                        subItem.setAction(new NextScreenAction());
                        item.addChild(subItem);
                        MusicListScreen.this.popupMenu.addItem(item);
                    }

                    item = new MenuItem();
                    item.setName("Play Mode");
                    item.setAction(new EmptyAction());
                    subItem = new MenuItem();
                    subItem.setName("Single Loop");
                    // The submenu entry for the current play mode is marked checked.
                    if (MusicPlayer.playMode == 1) {
                        subItem.checked = true;
                    }
                    subItem.setAction(new SingleLoopAction());
                    item.addChild(subItem);

                    subItem = new MenuItem();
                    subItem.setName("Seriation Play");
                    if (MusicPlayer.playMode == 2) {
                        subItem.checked = true;
                    }
                    subItem.setAction(new SeriationAction());
                    item.addChild(subItem);

                    subItem = new MenuItem();
                    subItem.setName("List Play");
                    if (MusicPlayer.playMode == 3) {
                        subItem.checked = true;
                    }
                    subItem.setAction(new ListPlayAction());
                    item.addChild(subItem);

                    subItem = new MenuItem();
                    subItem.setName("Shuffle");
                    if (MusicPlayer.playMode == 4) {
                        subItem.checked = true;
                    }
                    subItem.setAction(new ShuffleAction());
                    item.addChild(subItem);

                    MusicListScreen.this.popupMenu.addItem(item);

                    // Scan entries appear in a song list only for My Music, the list a scan
                    // rebuilds.
                    if (MusicListScreen.currentPlaylist == Catalog.myMusic) {
                        item = new MenuItem();
                        item.setName("Scan ");
                        item.setAction(new EmptyAction());
                        subItem = new MenuItem();
                        subItem.setName("Quick Scan");
                        subItem.setAction(new StartQuickScanAction(MusicListScreen.this));
                        item.addChild(subItem);
                        subItem = new MenuItem();
                        subItem.setName("Full scan");
                        subItem.setAction(new StartFullScanAction(MusicListScreen.this));
                        item.addChild(subItem);
                        MusicListScreen.this.popupMenu.addItem(item);
                    }

                    item = new MenuItem();
                    item.setName("Dload Manager");
                    item.setAction(new ShowDownloadManagerAction());
                    MusicListScreen.this.popupMenu.addItem(item);
                    item = new MenuItem();
                    item.setName("Exit");
                    item.setAction(new ConfirmExitAction());
                    MusicListScreen.this.popupMenu.addItem(item);

                    popupMenu.visible = true;
                    break;
                }
                // fire
                case -5:
                {
                    if (songMenu.selectedIndex == 0) { // header row
                        // Fire on the header: for downloads it opens the download manager with
                        // this screen as parent; for any other non-empty list it starts shuffle
                        // play in the player; for an empty list it does nothing.
                        if (MusicListScreen.currentPlaylist ==
                            Catalog.downloads) {
                            AppState.downloadScreen.parent =
                                AppState.listScreen;
                            AppState.downloadScreen.bringToFront();
                            return;
                        }
                        else {
                            if (MusicListScreen.currentPlaylist.songs.
                                length > 0) {
                                System.out.println(0);
                                // index keeps the player's position when this list is already the
                                // player's playlist, and is 0 otherwise. The mode is forced to 4,
                                // the shuffle mode in the play-mode toasts, and saved before
                                // playNext picks a song.
                                int index = 0;
                                if (MusicListScreen.
                                    currentPlaylist ==
                                    MusicPlayer.playlist) {
                                    index = MusicPlayer.
                                        playlistIndex;
                                }
                                MusicPlayer.setPlaylist(MusicListScreen.
                                        currentPlaylist);
                                MusicPlayer.playMode = 4;
                                MusicPlayer.playlistIndex =
                                    index;
                                // Errors from playNext are ignored, so the player screen still
                                // opens.
                                try {
                                    AppState.playerScreen.playNext();
                                }
                                catch (Exception ex) {}
                                AppState.playerScreen.parent = AppState.listScreen;
                                AppState.save();
                                AppState.playerScreen.
                                    bringToFront();
                            }
                            else {
                                return;
                            }
                        }
                    }
                    else if (MusicListScreen.currentPlaylist.
                             songs[songMenu.selectedIndex -
                             1].online) {
                        new PlayOnlineSongThread().start();
                        return;
                    }
                    else {
                        // A local row hands this playlist to the player and plays song row - 1.
                        MusicPlayer.setPlaylist(MusicListScreen.
                                currentPlaylist);
                        AppState.playerScreen.playIndex(songMenu.selectedIndex - 1);
                        AppState.playerScreen.parent = AppState.listScreen;
                        AppState.playerScreen.bringToFront();
                    }
                }
                return;
            }
            return;
        }
    }

    /**
     * Records where the press happened and resets idleTicks. Then the press goes to the first
     * visible layer: popup, slide menu, then the current list, which gets only the y coordinate.
     * Every path returns true.
     */
    public final boolean onPointerPressed(int x, int y) {
        lastX = x;
        lastY = y;
        idleTicks = 20;

        if (popupMenu.visible) {
            popupMenu.pointerPressed(x, y);
            return true;
        }
        if (slideMenu.visible) {
            slideMenu.pointerPressed(x, y);
            return true;
        }
        if (currentMenu != null) {
            currentMenu.pointerPressed(y);
            return true;
        }

        return true;
    }

    /**
     * Drags reach only the popup or the slide menu; the lists ignore them. All drags are dropped
     * once idleTicks is zero or below. Every path returns true.
     */
    public final boolean onPointerDragged(int x, int y) {
        if (idleTicks <= 0) {
            return true;
        }
        if (popupMenu.visible) {
            popupMenu.pointerDragged(x, y);
            return true;
        }
        if (slideMenu.visible) {
            slideMenu.pointerDragged(x, y);
            return true;
        }
        if (currentMenu != null) {
            return true;
        }

        return true;
    }

    /**
     * A release passes y to the current list unless a popup or slide menu is visible; those get no
     * release call. Every path returns true.
     */
    public final boolean onPointerReleased(int x, int y) {
        if (popupMenu.visible) {
            return true;
        }
        if (slideMenu.visible) {
            return true;
        }

        if (Math.abs(lastX - x) <= 15) {
            Math.abs(lastY - y);
        }
        if (currentMenu != null) {
            currentMenu.pointerReleased(y);
            return true;
        }

        return true;
    }

    /**
     * Treats a held pointer as a tap. A visible popup or slide menu takes it and false is
     * returned. Otherwise the bottom corners act as soft keys, the top-right tab bar switches
     * screens, and a hit on a list row acts as the fire key; these paths return true.
     */
    public final boolean onPointerHeld(int x, int y) {
        if (popupMenu.visible) {
            popupMenu.pointerHeld(x, y);
            return false;
        }
        if (slideMenu.visible) {
            slideMenu.pointerHeld(x, y);
            return false;
        }

        // soft key areas at the bottom corners
        if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
            // Each test covers 100 pixels from its edge and both are checked, so on a screen
            // narrower than 200 pixels one hold can fire both soft keys.
            if (x < 100) {
                onAction(-6);
            }
            if (x > ImageAssets.screenWidth - 100) {
                onAction(-7);
            }
        }

        // tab bar at the top right, 37 pixels per tab
        if (y <= 30) {
            if (x >= ImageAssets.screenWidth - 183 && x <= ImageAssets.screenWidth) {
                // The tab index is the offset from the bar start divided by 37. For example, on a
                // 240-wide screen x = 140 gives (140 - 57) / 37 = 2, the player. The bar is 183
                // pixels wide, so offsets 148 to 183 all give index 4, and no higher index can
                // occur.
                switch ( (x - (ImageAssets.screenWidth - 183)) / 37) {
                    case 0:
                        AppState.listScreen.bringToFront();
                        break;
                    case 1:
                        AppState.lyricsScreen.bringToFront();
                        break;
                    case 2:
                        AppState.playerScreen.bringToFront();
                        break;
                    case 3:
                        AppState.onlineScreen.bringToFront();
                        break;
                    case 4:
                        AppState.searchScreen.bringToFront();
                        break;
                }
            }
        }

        // Tested after the soft-key and tab checks without an early return. A hold that hits a row
        // of the current list runs onAction(-5), the same path as the fire key.
        if (currentMenu.isItemHit(y)) {
            onAction(-5);
        }

        return true;
    }
}
