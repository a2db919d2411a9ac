package unnamed;

public class FullScanSongAction implements Action {
    public void execute() {
        
    }
    public FullScanSongAction(MusicListScreen p0) {
    }
}
