package unnamed;

/** Account info menu "Verify Acc": asks the server to send a verification mail to the account. */
public class VerifyAccountAction implements Action {
    private final UserInfoScreen owner;

    public VerifyAccountAction(UserInfoScreen owner) {
        this.owner = owner;
    }

    public void execute() {
        // Each execute starts a new SendVerifyMailThread, off the caller's thread.
        new SendVerifyMailThread(owner).start();
    }
}
