package unnamed;

public class AlbumChartAction implements Action {
    public void execute() {
        
    }
    public AlbumChartAction(MusicPlayer p0) {
    }
}
