package unnamed;

public class PrevPageThread extends Thread {
    public PrevPageThread(OnlineMusicScreen p0) {
    }
}
