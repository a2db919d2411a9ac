package unnamed;

public class Playlist {
    public String name;
    public Song[] songs;
    public Song[] tracks;
    public String id;
    public String version;
    public boolean modified;
    public String title;
    public String label;
    public void addSong(Song s) {
        
    }
    public void addSong(Song s, boolean save, boolean notify) {
        
    }
    public void add(Song s) {
        
    }
    public void add(Song s, boolean save, boolean notify) {
        
    }
    public void insert(Song s, boolean save, boolean notify) {
        
    }
    public void addTrack(Song s, boolean save, boolean notify) {
        
    }
    public int indexOf(Song s) {
        return 0;
    }
    public void setSongIds(String ids) {
        
    }
    public String originalName;
}
