package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The phone number form's commands: Cancel (BACK) returns to the canvas; OK takes an
 * 11-digit number, returns to the canvas and starts the bind request.
 */
final class PhoneFormListener implements CommandListener {
    private final BindPhoneAction action;

    PhoneFormListener(BindPhoneAction action) {
        this.action = action;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            // The number is trimmed first, so spaces around 11 characters pass. Only the length is
            // checked, not that each character is a digit.
            String phone = BindPhoneAction.getOwner(this.action).phoneForm.phoneField.getString().trim();
            if (phone.length() != 11) {
                ToastLayer.show("请输入11位手机号", 50);
                return;
            }
            Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
            AppState.canvas.setFullScreenMode(true);
            // PreBindThread gets the trimmed number after the canvas is shown again.
            new PreBindThread(phone).start();
        } else if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
            AppState.canvas.setFullScreenMode(true);
        }
    }
}
