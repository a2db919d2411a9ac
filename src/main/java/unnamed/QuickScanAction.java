package unnamed;

public class QuickScanAction implements Action {
    public void execute() {
        
    }
}
