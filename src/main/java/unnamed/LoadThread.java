package unnamed;

public class LoadThread extends Thread {
    public LoadThread(LoadDataAction p0) {
    }
}
