package unnamed;

public class ScanAction2 implements Action {
    public void execute() {
        
    }
}
