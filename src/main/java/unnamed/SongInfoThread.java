package unnamed;

public class SongInfoThread extends Thread {
    public SongInfoThread(String p0, String p1) {
    }
}
