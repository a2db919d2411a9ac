package unnamed;

public class DownloadSourceAction implements Action {
    public void execute() {
        
    }
    public DownloadSourceAction(SearchPage p0, String p1, String p2, String p3, int p4) {
    }
}
