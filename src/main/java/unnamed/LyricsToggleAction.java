package unnamed;

public class LyricsToggleAction implements Action {
    public void execute() {
        
    }
    public LyricsToggleAction(MusicPlayer p0) {
    }
}
