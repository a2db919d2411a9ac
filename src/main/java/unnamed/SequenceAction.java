package unnamed;

public class SequenceAction implements Action {
    public void execute() {
        
    }
}
