package unnamed;

public class PlaylistFetchThread extends Thread {
    public PlaylistFetchThread(OnlineMusicScreen p0, String p1) {
    }
}
