package unnamed;

public class AltListThread extends Thread {
    public AltListThread(OnlineMusicScreen p0) {
    }
}
