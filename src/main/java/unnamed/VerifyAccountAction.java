package unnamed;

public class VerifyAccountAction implements Action {
    public void execute() {
        
    }
    public VerifyAccountAction(UserInfoScreen p0) {
    }
}
