package unnamed;

public class OnScreenAction implements Action {
    public void execute() {
        
    }
}
