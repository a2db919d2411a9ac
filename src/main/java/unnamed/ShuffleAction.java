package unnamed;

public class ShuffleAction implements Action {
    public void execute() {
        
    }
}
