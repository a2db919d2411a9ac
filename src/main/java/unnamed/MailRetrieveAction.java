package unnamed;

public class MailRetrieveAction implements Action {
    public void execute() {
        
    }
    public MailRetrieveAction(AccountScreen p0) {
    }
}
