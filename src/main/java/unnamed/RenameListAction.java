package unnamed;

public class RenameListAction implements Action {
    public void execute() {
        
    }
    public RenameListAction(MusicListScreen p0) {
    }
    public static MusicListScreen getOwner(RenameListAction a) {
        return null;
    }
}
