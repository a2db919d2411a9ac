package unnamed;

public class ListLoaderThread extends Thread {
    public ListLoaderThread(OnlineMusicScreen p0, ListMenu p1) {
    }
}
