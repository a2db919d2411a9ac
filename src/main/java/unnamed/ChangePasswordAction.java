package unnamed;

public class ChangePasswordAction implements Action {
    public void execute() {
        
    }
    public ChangePasswordAction(UserInfoScreen p0) {
    }
}
