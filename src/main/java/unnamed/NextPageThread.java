package unnamed;

public class NextPageThread extends Thread {
    public NextPageThread(OnlineMusicScreen p0) {
    }
}
