package unnamed;

public class RetrievePasswordAction implements Action {
    public void execute() {
        
    }
}
