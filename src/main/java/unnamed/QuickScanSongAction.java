package unnamed;

public class QuickScanSongAction implements Action {
    public void execute() {
        
    }
    public QuickScanSongAction(MusicListScreen p0) {
    }
}
