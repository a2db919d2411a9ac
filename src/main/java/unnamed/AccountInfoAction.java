package unnamed;

public class AccountInfoAction implements Action {
    public void execute() {
        
    }
    public AccountInfoAction(UserInfoScreen p0) {
    }
    public AccountInfoAction() {
    }
}
