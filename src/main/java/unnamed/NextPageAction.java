package unnamed;

public class NextPageAction implements Action {
    public void execute() {
        
    }
    public NextPageAction(OnlineMusicScreen p0) {
    }
    public static DownloadManager getList(NextPageAction a) {
        return null;
    }
}
