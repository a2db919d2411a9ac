package unnamed;

public class PlayModeAction2 implements Action {
    public void execute() {
        
    }
}
