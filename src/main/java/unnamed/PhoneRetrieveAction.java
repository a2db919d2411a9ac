package unnamed;

public class PhoneRetrieveAction implements Action {
    public void execute() {
        
    }
    public PhoneRetrieveAction(AccountScreen p0) {
    }
    public static AccountScreen getOwner(PhoneRetrieveAction a) {
        return null;
    }
}
