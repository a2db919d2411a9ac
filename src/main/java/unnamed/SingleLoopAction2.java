package unnamed;

public class SingleLoopAction2 implements Action {
    public void execute() {
        
    }
}
