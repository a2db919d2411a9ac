package unnamed;

public class OpenItemAction implements Action {
    public void execute() {
        
    }
    public OpenItemAction(OnlineMusicScreen p0) {
    }
}
