package unnamed;

/** Account info menu "Lift cellphone" (shown while a phone is bound): unbinds it. */
public class UnbindPhoneAction implements Action {
    private final UserInfoScreen owner;

    public UnbindPhoneAction(UserInfoScreen owner) {
        this.owner = owner;
    }

    public void execute() {
        // Runs on its own thread because the thread blocks on a confirmation dialog.
        new UnbindPhoneThread(owner).start();
    }
}
