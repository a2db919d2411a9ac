package unnamed;

public class SyncAction implements Action {
    public void execute() {
        
    }
    public SyncAction(MusicListScreen p0) {
    }
}
