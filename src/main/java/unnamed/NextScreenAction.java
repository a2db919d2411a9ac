package unnamed;

public class NextScreenAction implements Action {
    public void execute() {
        
    }
}
