package unnamed;

public class PlayAction implements Action {
    public void execute() {
        
    }
}
