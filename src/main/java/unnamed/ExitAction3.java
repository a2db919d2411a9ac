package unnamed;

public class ExitAction3 implements Action {
    public void execute() {
        
    }
}
