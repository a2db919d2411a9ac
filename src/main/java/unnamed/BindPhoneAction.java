package unnamed;

import javax.microedition.lcdui.Display;

/** Account info menu "Phone": opens the phone number form; its OK sends the number to bind. */
public class BindPhoneAction implements Action {
    private final UserInfoScreen owner;

    public BindPhoneAction(UserInfoScreen owner) {
        this.owner = owner;
    }

    public void execute() {
        // Each call builds a new form and replaces any earlier one in owner.phoneForm.
        this.owner.phoneForm = new PhoneNumberForm(new PhoneFormListener(this));
        Display.getDisplay(AppState.canvas.midlet).setCurrent(this.owner.phoneForm);
    }

    /**
     * The listener holds the action, and this is how it reaches the screen.
     */
    static UserInfoScreen getOwner(BindPhoneAction action) {
        return action.owner;
    }
}
