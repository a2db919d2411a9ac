package unnamed;

/**
 * A list of songs: one of the fixed lists or a user list. id is the service's list id ("-1" until
 * the list has been synced, "1" for favourites); modified marks a list whose name or songs the next
 * sync must send.
 */
public class Playlist {
    public String name = "";
    public String originalName = "";
    /**
     * Starts as an empty array, so an empty list has zero length, not null.
     */
    public Song[] songs = new Song[0];
    public String id = "-1";
    public String version = "0";
    public boolean modified;

    public Playlist() {
    }

    public Playlist(String name) {
        this.name = name;
        this.originalName = name;
    }

    /** Adds the song from a user action: saved, and the user told. */
    public void addSong(Song s) {
        addSong(s, true, true);
    }

    /**
     * Appends the song unless it is already in the list. save writes the lists at once; notify
     * shows "added" or "already there".
     */
    public void addSong(Song s, boolean save, boolean notify) {
        if (s == null) {
            return;
        }
        // Duplicates are found by identity, not by id. A duplicate is neither added nor saved, and
        // modified is not set.
        if (indexOf(s) >= 0) {
            if (notify) {
                ToastLayer.show(LocaleStrings.menuLabels[61], 50);
            }
            return;
        }
        Song[] temp = songs;
        // Each add makes a new array one longer and copies every song into it.
        songs = new Song[temp.length + 1];
        System.arraycopy(temp, 0, songs, 0, temp.length);
        songs[temp.length] = s;
        modified = true;
        if (save) {
            Catalog.saveLists();
        }
        if (notify) {
            ToastLayer.show(LocaleStrings.menuLabels[73], 50);
        }
    }

    public int indexOf(Song s) {
        for (int i = 0; i < songs.length; i++) {
            if (songs[i] == s) {
                return i;
            }
        }
        return -1;
    }

    /** Takes the song at index out of the list. */
    public void removeSong(int index) {
        // An index out of range leaves the songs and modified as they are.
        if (index < 0 || index >= songs.length) {
            return;
        }
        Song[] temp = songs;
        songs = new Song[temp.length - 1];
        System.arraycopy(temp, 0, songs, 0, index);
        System.arraycopy(temp, index + 1, songs, index, temp.length - index - 1);
        // The lists are not saved here.
        modified = true;
    }

    /**
     * Replaces the songs that have a service id by those whose ids the sync reply lists ("sc": ids
     * separated by commas or spaces); songs with no service id (files on the card) stay first. An
     * id the catalog does not know yet becomes an online song holding only that id.
     */
    public void setSongIds(String ids) {
        java.util.Vector v = new java.util.Vector();
        for (int i = 0; i < songs.length; i++) {
            if (songs[i].serverId.length() == 0) {
                v.addElement(songs[i]);
            }
        }
        StringBuffer id = new StringBuffer();
        // The loop runs one step past the end with a ',' so that the last id is flushed, e.g.
        // "12,34" gives 12 and then 34.
        for (int i = 0; i <= ids.length(); i++) {
            char c = i < ids.length() ? ids.charAt(i) : ',';
            // Every char at or below space counts as a separator too. Runs of separators give no
            // empty ids, e.g. "12, ,34" still gives two.
            if (c == ',' || c == ';' || c == '|' || c <= ' ') {
                if (id.length() > 0) {
                    Song s = Catalog.findById(id.toString());
                    if (s == null) {
                        s = new Song();
                        s.serverId = id.toString();
                        s.title = s.serverId;
                        s.online = true;
                        s = Catalog.addSong(s, false);
                    }
                    // An id listed twice is kept only once, at its first place.
                    if (!v.contains(s)) {
                        v.addElement(s);
                    }
                    id.setLength(0);
                }
            } else {
                id.append(c);
            }
        }
        songs = new Song[v.size()];
        // modified is not set and the lists are not saved here.
        v.copyInto(songs);
    }
}
