package unnamed;

public class ExitAction implements Action {
    public void execute() {
        
    }
}
