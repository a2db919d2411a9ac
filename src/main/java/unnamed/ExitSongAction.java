package unnamed;

public class ExitSongAction implements Action {
    public void execute() {
        
    }
}
