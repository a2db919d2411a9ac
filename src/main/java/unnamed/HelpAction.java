package unnamed;

public class HelpAction implements Action {
    public void execute() {
        
    }
}
