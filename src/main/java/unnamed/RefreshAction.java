package unnamed;

public class RefreshAction implements Action {
    public void execute() {
        
    }
    public RefreshAction(OnlineMusicScreen p0) {
    }
}
