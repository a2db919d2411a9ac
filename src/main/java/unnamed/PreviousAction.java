package unnamed;

public class PreviousAction implements Action {
    public void execute() {
        
    }
    public PreviousAction(MusicPlayer p0) {
    }
}
