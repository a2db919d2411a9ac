package unnamed;

/** Account menu "Retrieve PW" > "By mail": the twin of PhoneRetrieveAction with method "m". */
public class MailRetrieveAction implements Action {
    private final AccountScreen owner;

    public MailRetrieveAction(AccountScreen owner) {
        this.owner = owner;
    }

    public void execute() {
        // The current screen is remembered before screen 4 is shown with focus on its first item.
        owner.previousScreen = owner.screen;
        owner.screen = 4;
        AccountScreen.retrieveMethod = "m";
        owner.focusIndex = 0;
    }
}
