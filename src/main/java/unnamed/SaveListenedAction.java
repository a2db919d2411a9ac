package unnamed;

public class SaveListenedAction implements Action {
    public void execute() {
        
    }
}
