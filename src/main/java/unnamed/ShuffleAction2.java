package unnamed;

public class ShuffleAction2 implements Action {
    public void execute() {
        
    }
}
