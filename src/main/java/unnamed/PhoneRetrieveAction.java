package unnamed;

/** Account menu "Retrieve PW" > "By phone": switches the account screen to retrieval by SMS. */
public class PhoneRetrieveAction implements Action {
    private final AccountScreen owner;

    public PhoneRetrieveAction(AccountScreen owner) {
        this.owner = owner;
    }

    public void execute() {
        // The state change runs on StateResetThread, which reads the owner through getOwner.
        new StateResetThread(this).start();
    }

    static AccountScreen getOwner(PhoneRetrieveAction action) {
        return action.owner;
    }
}
