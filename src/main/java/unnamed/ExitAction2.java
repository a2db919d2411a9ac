package unnamed;

public class ExitAction2 implements Action {
    public void execute() {
        
    }
}
