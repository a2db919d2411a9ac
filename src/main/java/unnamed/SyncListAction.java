package unnamed;

public class SyncListAction implements Action {
    public void execute() {
        
    }
}
