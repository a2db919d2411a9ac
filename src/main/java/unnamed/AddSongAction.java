package unnamed;

public class AddSongAction implements Action {
    public void execute() {
        
    }
}
