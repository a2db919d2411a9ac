package unnamed;

import java.util.Vector;

/**
 * The local library: the fixed lists (play queue, my music, favourites, downloads, recently
 * played), the user's own lists, and the table of every song they hold, so that one song is one
 * object however many lists hold it. Saved per user in the user's RecordStore (as DownloadManager
 * saves its tasks): record "songs" holds the song table, record "lists" the lists as indexes into
 * it.
 */
public class Catalog {
    public static Playlist playQueue;
    public static Playlist myMusic;
    public static Playlist favorites;
    public static Playlist downloads;
    public static Playlist recent;
    public static Playlist[] userLists;
    public static String listVersion;
    private static Vector songs = new Vector();
    /** How many songs of the table the stored "songs" record holds. */
    private static int savedCount;

    static {
        reset();
    }

    /**
     * The catalog's own copy of the song: a song already known (the same service id for an online
     * song, the same file for a local one) is returned instead of s. save writes the song table.
     */
    public static Song addSong(Song s, boolean save) {
        for (int i = 0; i < songs.size(); i++) {
            Song t = (Song) songs.elementAt(i);
            if (t == s || (t.online == s.online && (s.online
                    ? (s.serverId.length() > 0 ? s.serverId.equals(t.serverId)
                        : s.url.equals(t.url) && s.title.equals(t.title))
                    : s.path.equals(t.path)))) {
                return t;
            }
        }
        songs.addElement(s);
        if (save) {
            saveSongs();
        }
        return s;
    }

    /** Adds the song to favourites (the heart). */
    public static Song addFavorite(Song s) {
        if (s == null) {
            return null;
        }
        // This is the catalog's copy, so favourites never holds a second object for a known song.
        s = addSong(s, false);
        favorites.addSong(s, false, true);
        save();
        return s;
    }

    /** The song with this service id, a local file before an online one; null if none. */
    public static Song findById(String id) {
        Song found = null;
        for (int i = 0; i < songs.size(); i++) {
            Song t = (Song) songs.elementAt(i);
            if (id.length() > 0 && id.equals(t.serverId) && (found == null || !t.online)) {
                found = t;
            }
        }
        return found;
    }

    /** A finished download is a file on the card: it joins my music. */
    public static void addToMyMusic(Song s) {
        myMusic.addSong(s, false, false);
    }

    /** The heart button: in favourites it goes out, otherwise it goes in. */
    public static void toggleFavorite(Song s) {
        if (s == null) {
            return;
        }
        // favorites.indexOf decides whether the heart adds or removes.
        int i = favorites.indexOf(s);
        if (i >= 0) {
            favorites.removeSong(i);
            save();
        } else {
            addFavorite(s);
        }
    }

    /**
     * The new list goes at the end and is marked modified. userLists is a new array, so references
     * to the old one do not see it.
     */
    public static void createPlaylist(String name) {
        Playlist p = new Playlist(name);
        p.modified = true;
        Playlist[] temp = userLists;
        userLists = new Playlist[temp.length + 1];
        System.arraycopy(temp, 0, userLists, 0, temp.length);
        userLists[temp.length] = p;
        saveLists();
    }

    /**
     * index must be within userLists, or arraycopy throws. The songs of the removed list stay in
     * the song table until rebuildAllSongs.
     */
    public static void deletePlaylist(int index) {
        Playlist[] temp = userLists;
        userLists = new Playlist[temp.length - 1];
        System.arraycopy(temp, 0, userLists, 0, index);
        System.arraycopy(temp, index + 1, userLists, index, temp.length - index - 1);
        saveLists();
    }

    public static void save() {
        saveSongs();
        saveLists();
    }

    public static void saveSongs() {
        XmlNode root = new XmlNode();
        root.setName("songs");
        for (int i = 0; i < songs.size(); i++) {
            Song s = (Song) songs.elementAt(i);
            XmlNode n = new XmlNode();
            n.setName("s");
            n.addField("t", s.title);
            n.addField("a", s.artist);
            n.addField("al", s.album);
            n.addField("id", s.serverId);
            n.addField("d", s.trackIndex);
            // Stored as text. load parses it back, and a missing value means -1.
            n.addField("p", String.valueOf(s.position));
            n.addField("ps", s.session);
            n.addField("u", s.url);
            n.addField("f", s.path);
            n.addField("o", s.online ? "1" : "0");
            root.addChild(n);
        }
        write("songs", root);
        // Tells saveLists how much of the table is already stored.
        savedCount = songs.size();
    }

    public static void saveLists() {
        XmlNode root = new XmlNode();
        root.setName("lists");
        root.addField("ver", listVersion);
        // The fixed lists always come first and in this order. load maps the first five records
        // back by position.
        Playlist[] fixed = {playQueue, myMusic, favorites, downloads, recent};
        for (int i = 0; i < fixed.length + userLists.length; i++) {
            Playlist p = i < fixed.length ? fixed[i] : userLists[i - fixed.length];
            XmlNode n = new XmlNode();
            n.setName("l");
            n.addField("nm", p.name);
            n.addField("on", p.originalName);
            n.addField("id", p.id);
            n.addField("v", p.version);
            n.addField("m", p.modified ? "1" : "0");
            StringBuffer sc = new StringBuffer();
            for (int j = 0; j < p.songs.length; j++) {
                // A list may hold a song that is not in the table. It is appended here, so it
                // always has an index.
                if (songs.indexOf(p.songs[j]) < 0) {
                    songs.addElement(p.songs[j]);
                }
                // Indexes into the song table, comma-separated, e.g. "0,3,7".
                sc.append(j > 0 ? "," : "").append(songs.indexOf(p.songs[j]));
            }
            n.addField("sc", sc.toString());
            root.addChild(n);
        }
        write("lists", root);
        if (songs.size() > savedCount) {
            // Songs not yet in the stored table: store it too, or the indexes would point nowhere.
            saveSongs();
        }
    }

    /** Keeps in the song table only the songs some list holds. */
    public static void rebuildAllSongs() {
        songs = new Vector();
        Playlist[] fixed = {playQueue, myMusic, favorites, downloads, recent};
        for (int i = 0; i < fixed.length + userLists.length; i++) {
            Playlist p = i < fixed.length ? fixed[i] : userLists[i - fixed.length];
            for (int j = 0; j < p.songs.length; j++) {
                if (!songs.contains(p.songs[j])) {
                    songs.addElement(p.songs[j]);
                }
            }
        }
        savedCount = 0;
    }

    /** Empty fixed lists and no user lists. */
    public static void reset() {
        songs = new Vector();
        savedCount = 0;
        playQueue = new Playlist(LocaleStrings.menuLabels[64]);
        myMusic = new Playlist(LocaleStrings.menuLabels[65]);
        favorites = new Playlist(LocaleStrings.menuLabels[62]);
        // The favourites id is always "1". load may replace it with the stored id.
        favorites.id = "1";
        downloads = new Playlist(LocaleStrings.menuLabels[66]);
        recent = new Playlist(LocaleStrings.menuLabels[63]);
        userLists = new Playlist[0];
        listVersion = "0";
    }

    /** Reads the current user's songs and lists. */
    public static void load() {
        XmlNode root = read("songs");
        for (int i = 0; root != null && i < root.getChildCount(); i++) {
            XmlNode n = root.childAt(i);
            Song s = new Song();
            s.title = n.getAttribute("t", "");
            s.artist = n.getAttribute("a", "");
            s.album = n.getAttribute("al", "");
            s.serverId = n.getAttribute("id", "");
            s.trackIndex = n.getAttribute("d", "");
            // parseInt throws on a stored position that is not a number.
            s.position = Integer.parseInt(n.getAttribute("p", "-1"));
            s.session = n.getAttribute("ps", "");
            s.url = n.getAttribute("u", "");
            s.path = n.getAttribute("f", "");
            s.online = n.getAttribute("o", "0").equals("1");
            songs.addElement(s);
        }
        savedCount = songs.size();
        root = read("lists");
        if (root == null) {
            return;
        }
        listVersion = root.getAttribute("ver", "0");
        Vector v = root.getChildren("l");
        Playlist[] fixed = {playQueue, myMusic, favorites, downloads, recent};
        // With fewer than five records there are no user lists, and the fixed lists left over keep
        // their empty state from reset.
        userLists = new Playlist[Math.max(0, v.size() - fixed.length)];
        for (int i = 0; i < v.size(); i++) {
            XmlNode n = (XmlNode) v.elementAt(i);
            Playlist p = i < fixed.length ? fixed[i] : (userLists[i - fixed.length] = new Playlist());
            p.name = n.getAttribute("nm", "");
            p.originalName = n.getAttribute("on", "");
            p.id = n.getAttribute("id", "-1");
            p.version = n.getAttribute("v", "0");
            p.modified = n.getAttribute("m", "0").equals("1");
            Vector list = new Vector();
            String sc = n.getAttribute("sc", "");
            for (int a = 0; a < sc.length(); ) {
                int b = sc.indexOf(',', a);
                b = b < 0 ? sc.length() : b;
                int k = Integer.parseInt(sc.substring(a, b));
                // Indexes outside the table are dropped instead of failing.
                if (k >= 0 && k < songs.size()) {
                    list.addElement(songs.elementAt(k));
                }
                a = b + 1;
            }
            p.songs = new Song[list.size()];
            list.copyInto(p.songs);
        }
    }

    /** After an account change: the new user's library. */
    public static void reload() {
        reset();
        load();
        // The menu is sent back to the playlist menu before it is rebuilt, because the old user's
        // menu no longer applies.
        MusicListScreen.currentMenu = MusicListScreen.playlistMenu;
        MusicListScreen.buildMainMenu();
    }

    /** At start (CatalogInitThread): the saved library. */
    public static void initialize() {
        reset();
        load();
        // The menu is built only once the download screen exists. Before that, it is left unbuilt.
        if (AppState.downloadScreen != null) {
            MusicListScreen.buildMainMenu();
        }
    }

    /** The user's RecordStore, named as DownloadManager names it. */
    private static String storeName() {
        // A null or blank user name uses the guest store. Otherwise the store is named by userId,
        // not by userName.
        if ((AppState.userName == null) || (AppState.userName.trim().equals(""))) {
            return AppState.guestStore;
        }
        return AppState.userId;
    }

    private static XmlNode read(String key) {
        DataStore store = new DataStore(storeName());
        byte[] value = store.read(key);
        store.close();
        // A missing or empty record reads as null, which load treats as "nothing saved".
        return (value != null && value.length > 0) ? XmlRecordCodec.decode(value) : null;
    }

    private static void write(String key, XmlNode root) {
        DataStore store = new DataStore(storeName());
        store.write(key, XmlRecordCodec.encode(root));
        store.close();
    }
}
