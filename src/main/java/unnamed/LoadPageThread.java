package unnamed;

public class LoadPageThread extends Thread {
    public LoadPageThread(LoadPageAction p0) {
    }
}
