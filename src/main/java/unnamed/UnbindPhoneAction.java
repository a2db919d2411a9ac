package unnamed;

public class UnbindPhoneAction implements Action {
    public void execute() {
        
    }
    public UnbindPhoneAction(UserInfoScreen p0) {
    }
}
