package unnamed;

public class NextAction implements Action {
    public void execute() {
        
    }
    public NextAction(MusicPlayer p0) {
    }
}
