package unnamed;

public class PlayPauseAction implements Action {
    public void execute() {
        
    }
    public PlayPauseAction(MusicPlayer p0) {
    }
}
