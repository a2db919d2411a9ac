package unnamed;

public class OpenQueueAction implements Action {
    public void execute() {
        
    }
    public OpenQueueAction(BuildMenuAction p0) {
    }
}
