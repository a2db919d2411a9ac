package unnamed;

public class ListPlayAction2 implements Action {
    public void execute() {
        
    }
}
