package unnamed;

public class PlayModeAction implements Action {
    public void execute() {
        
    }
}
