package unnamed;

public class EditAccountAction implements Action {
    public void execute() {
        
    }
    public EditAccountAction(UserInfoScreen p0) {
    }
}
