package unnamed;

import javax.microedition.lcdui.*;

public class Song {
    public String title;
    public String songName;
    public String name;
    public String subtitle;
    public String artist;
    public String singerName;
    public String album;
    public String id;
    public String songId;
    public String serverId;
    public String trackIndex;
    public String trackNumber;
    public String trackId;
    public int position;
    public int sequence;
    public String roadIds;
    public int roadId;
    public String url;
    public String location;
    public String sourceUrl;
    public String path;
    public String fileName;
    public boolean online;
    public boolean remote;
    public boolean streamable;
    public boolean flagged;
    public boolean favorite;
    public String session;
    public Image albumImage;
    public Lyrics lyrics;
    public void readTags() {
        
    }
    public void release() {
        
    }
    public void setPath(String path) {
        
    }
}
