package unnamed;

public class LoadSongThread extends Thread {
    public LoadSongThread(MusicPlayer p0, Song p1) {
    }
}
