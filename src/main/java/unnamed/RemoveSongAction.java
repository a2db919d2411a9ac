package unnamed;

public class RemoveSongAction implements Action {
    public void execute() {
        
    }
}
