package unnamed;

public class AboutAction implements Action {
    public void execute() {
        
    }
}
