package unnamed;

public class BindPhoneAction implements Action {
    public void execute() {
        
    }
    public BindPhoneAction(UserInfoScreen p0) {
    }
}
