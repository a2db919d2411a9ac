package unnamed;

public class ShortcutsAction implements Action {
    public void execute() {
        
    }
    public ShortcutsAction(MusicPlayer p0) {
    }
}
