package unnamed;

public class ScreenRefreshThread extends Thread {
    public ScreenRefreshThread(OnlineMusicScreen p0) {
    }
}
