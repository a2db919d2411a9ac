package unnamed;

public class ScanAction implements Action {
    public void execute() {
        
    }
}
