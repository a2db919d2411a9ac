package unnamed;

public class LoadListThread extends Thread {
    public LoadListThread(MusicPlayer p0, Song p1) {
    }
}
