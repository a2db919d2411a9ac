/*
 * Turns text typed into the account screen's text box into account fields. On OK the trimmed text
 * goes to one static AccountScreen field, chosen by the owner's screen number and, on screens 1
 * and 2, by its focus index. E-mail and phone entries are checked at once, and the result is left
 * in the owner's hint strings and invalid flags. Both commands end with the canvas back on the
 * display.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The account screen's text box for the account, e-mail, phone and mail fields (PasswordInputListener
 * has the password and name fields). BACK returns to the canvas unchanged; OK stores the text for the
 * current screen and focus, sets the hint texts and error flags, then returns to the canvas.
 */
final class AccountInputListener implements CommandListener {
    /**
     * The screen whose number, focus, text box and hint fields this listener reads and writes.
     */
    private final AccountScreen owner;

    AccountInputListener(AccountScreen owner) {
        this.owner = owner;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            // Trimmed, so an entry of only spaces counts as empty in the checks below.
            String input = this.owner.textBox.textBox.getString().trim();
            // Screen 3 or any other value stores nothing.
            switch (this.owner.screen) {
            case 0:
                AccountScreen.account = input;
                break;
            case 1:
                // On screen 1 only focus 0 stores anything.
                if (this.owner.focusIndex == 0) {
                    AccountScreen.name = input;
                    // Empty and badly formed entries both set emailInvalid with an example; only a
                    // valid address clears the hints.
                    if (input.length() == 0) {
                        this.owner.emailHint = "Enter your email ";
                        this.owner.emailExample = "eg:example@mail.example";
                        this.owner.emailInvalid = true;
                    } else if (!AccountScreen.isValidEmail(input)) {
                        this.owner.emailHint = "E-mail is incorrect";
                        this.owner.emailExample = "eg:example@mail.example";
                        this.owner.emailInvalid = true;
                    } else {
                        this.owner.emailHint = "";
                        this.owner.emailExample = "";
                        this.owner.emailInvalid = false;
                    }
                }
                break;
            case 2:
                if (this.owner.focusIndex == 0) {
                    AccountScreen.phone = input;
                    // Hints are cleared first so that a corrected entry drops the previous error.
                    this.owner.phoneHint = "";
                    this.owner.phoneInvalid = false;
                    // Empty is allowed; otherwise exactly 11 characters are needed, so a
                    // 10-character entry is flagged.
                    if (input.length() != 0 && input.length() != 11) {
                        this.owner.phoneHint = "Ph number is incorrect";
                        this.owner.phoneInvalid = true;
                    }
                } else {
                    AccountScreen.mail = input;
                    this.owner.mailHint = "";
                    this.owner.mailInvalid = false;
                    if (input.length() != 0 && !AccountScreen.isValidEmail(input)) {
                        this.owner.mailHint = "E-mail is incorrect";
                        this.owner.mailInvalid = true;
                    }
                }
                break;
            case 4:
                AccountScreen.retrieveAccount = input;
                break;
            }
        }
        // Runs for BACK as well, so cancelling returns with nothing stored.
        Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
        AppState.canvas.setFullScreenMode(true);
    }
}
