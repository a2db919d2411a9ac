package unnamed;

public class SingleLoopAction implements Action {
    public void execute() {
        
    }
}
