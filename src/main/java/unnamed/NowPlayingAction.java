package unnamed;

public class NowPlayingAction implements Action {
    public void execute() {
        
    }
    public NowPlayingAction(String p0, String p1, String p2, String p3, int p4) {
    }
}
