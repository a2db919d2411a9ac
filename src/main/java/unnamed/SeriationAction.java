package unnamed;

public class SeriationAction implements Action {
    public void execute() {
        
    }
}
