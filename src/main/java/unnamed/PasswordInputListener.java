/*
 * Handles commands from the account screen's text box; types other than BACK and OK do nothing.
 * BACK returns to the full-screen canvas. OK stores the text in the AccountScreen field chosen by
 * the screen mode and focus index, validates it, sets the matching hint text and invalid flag, and
 * returns to the canvas. Mode 0 takes the login password. In mode 1, focus 1, 2 and 5 take the
 * registration password, the mail address and the nickname. Any other mode or focus stores
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class PasswordInputListener implements CommandListener
{
	private final AccountScreen owner;


	PasswordInputListener(AccountScreen owner) {
    this.owner = owner;
  }


	public final void commandAction(Command command, Displayable displayable) {
    if (command.getCommandType() == Command.BACK) {
      Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
      AppState.canvas.setFullScreenMode(true);
    } else {
      String input;
      if (command.getCommandType() == Command.OK) {

        input = this.owner.textBox.textBox.getString();

        switch (this.owner.screen) {
          case 0:
            AccountScreen.password = input;
            break;
          case 1:
            switch (this.owner.focusIndex) {
              case 1:
                AccountScreen.regPassword = input;
                // The hint and flag are reset first, so a valid entry clears an earlier error.
                this.owner.passwordHint = "";
                this.owner.passwordInvalid = false;

                // The checks run in order, and the first failure sets the hint: empty, then
                // shorter than 6, then any character outside ASCII digits and letters. "abc12"
                // fails on length, and "abc-123" fails on the hyphen.
                if (AccountScreen.regPassword.length() == 0) {
                  this.owner.passwordHint = "Pls enter the 6-20 letter or no";
                  this.owner.passwordInvalid = true;
                } else if (AccountScreen.regPassword.length() < 6) {
                  this.owner.passwordHint = "Password must be >5";
                  this.owner.passwordInvalid = true;
                } else {
                  // Stops at the first disallowed character. No upper length limit is checked
                  // here.
                  for (int i = 0; i < AccountScreen.regPassword.length(); ++i) {
                    if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(AccountScreen.regPassword.charAt(i)) < 0) {
                      this.owner.passwordHint = "PW must be 6-20 char";
                      this.owner.passwordInvalid = true;
                      break;
                    }
                  }

                  // Always true here, since lengths 0 to 5 were handled above; accountIncomplete is
                  // cleared for any password of 6 or more characters.
                  if (AccountScreen.regPassword.length() > 0) {
                    this.owner.accountIncomplete = false;
                  }
                }
                break;

              case 2:
                // The mail address is stored without validation.
                AccountScreen.mailInput = input;
                this.owner.accountIncomplete = false;
                break;

              case 5:
                // The nickname is trimmed before any length check, so surrounding spaces do not
                // count.
                AccountScreen.nickname = input.trim();
                this.owner.nameHint = "";
                this.owner.nameInvalid = false;

                try {
                  // Fewer than 2 characters fails. Otherwise the limit is 30 UTF-8 bytes: 11 CJK
                  // characters at 3 bytes each give 33 and fail.
                  if (AccountScreen.nickname.length() < 2) {
                    this.owner.nameHint = "Nickname can not be longer than two characters";
                    this.owner.nameInvalid = true;
                  } else if (AccountScreen.nickname.getBytes("UTF-8").length > 30) {
                    this.owner.nameHint = "Nickname max of 10 char";
                    this.owner.nameInvalid = true;
                  }
                } catch (Exception e) {
                  // Fallback if the UTF-8 encoding throws: a nickname longer than 10 characters is
                  // cut to 10 without setting the invalid flag.
                  System.out.println("Nickname_R_byte" + e);
                  if (AccountScreen.nickname.length() > 10) {
                    AccountScreen.nickname = AccountScreen.nickname.substring(0, 10);
                  } else if (AccountScreen.nickname.length() < 2) {
                    this.owner.nameHint = "Nickname can not be longer than two characters";
                    this.owner.nameInvalid = true;
                  }
                }
                break;
            }
            break;
        }

        // Reached for every OK, valid or not; errors stay in the hint and invalid fields.
        Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
        AppState.canvas.setFullScreenMode(true);
      }
    }
  }
}
