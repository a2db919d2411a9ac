package unnamed;

public class Catalog {
    public static Playlist allSongs;
    public static Playlist myMusic;
    public static Playlist favorites;
    public static Playlist downloads;
    public static Playlist recentlyPlayed;
    public static Playlist recent;
    public static Playlist playQueue;
    public static Playlist library;
    public static Playlist queue;
    public static Playlist playlist;
    public static Playlist playAll;
    public static Playlist downloadsList;
    public static Playlist downloadsPlaylist;
    public static Playlist[] userLists;
    public static Playlist[] customLists;
    public static Playlist[] playlists;
    public static Playlist[] categories;
    public static Playlist[] genres;
    public static String listVersion;
    public static Song addSong(Song s, boolean save) {
        return null;
    }
    public static Song addSong(Song s) {
        return null;
    }
    public static Song register(Song s, boolean save) {
        return null;
    }
    public static Song importSong(Song s) {
        return null;
    }
    public static Song buildSong(Song s, boolean save) {
        return null;
    }
    public static Song prepareSong(Song m, boolean remote) {
        return null;
    }
    public static Song findById(String id) {
        return null;
    }
    public static void selectSong(Song s) {
        
    }
    public static void toggleFavorite(Song s) {
        
    }
    public static void createPlaylist(String name) {
        
    }
    public static void commit() {
        
    }
    public static void save() {
        
    }
    public static void saveAll() {
        
    }
    public static void saveSongs() {
        
    }
    public static void saveLists() {
        
    }
    public static void rebuildAllSongs() {
        
    }
    public static void reset() {
        
    }
    public static void load() {
        
    }
    public static void reload() {
        
    }
    public static void initialize() {
        
    }
}
