package unnamed;

public class FullScanAction implements Action {
    public void execute() {
        
    }
}
