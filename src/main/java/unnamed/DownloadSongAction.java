package unnamed;

public class DownloadSongAction implements Action {
    public void execute() {
        
    }
    public DownloadSongAction(OnlineMusicScreen p0, String p1, String p2, String p3, int p4) {
    }
}
