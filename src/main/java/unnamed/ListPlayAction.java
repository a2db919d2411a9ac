package unnamed;

public class ListPlayAction implements Action {
    public void execute() {
        
    }
}
