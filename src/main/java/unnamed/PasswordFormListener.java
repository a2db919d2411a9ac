/*
 * The checks run in a fixed order and stop at the first failure with a toast, which leaves the
 * form on screen so the user can correct it. Only an entry that passes every check leaves the form
 * and starts PasswordChangeThread with the old and new password.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The password change form's commands: Cancel (BACK) returns to the canvas; OK checks
 * the old, new and confirmed password, returns to the canvas and sends the change.
 */
final class PasswordFormListener implements CommandListener {
    private final PasswordChangeAction command;

    PasswordFormListener(PasswordChangeAction command) {
        this.command = command;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.OK) {
            PasswordChangeForm form = PasswordChangeAction.getOwner(this.command).passwordForm;
            String oldPassword = form.oldPassword.getString();
            String newPassword = form.newPassword.getString();
            // The old password is only required to be non-empty, and it is not trimmed.
            if (oldPassword.length() == 0) {
                ToastLayer.show("请输入旧密码", 50);
                return;
            }
            // The length counts characters, so "abc12" fails here and "abc123" passes.
            if (newPassword.length() < 6) {
                ToastLayer.show("新密码不能少于6位", 50);
                return;
            }
            // Each character must be an ASCII digit or letter. For example, "abc_123" fails on the
            // underscore.
            for (int i = 0; i < newPassword.length(); ++i) {
                if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(newPassword.charAt(i)) < 0) {
                    ToastLayer.show("密码不能为中文,特殊字符", 50);
                    return;
                }
            }
            // The confirmation is compared only after the new password has passed the other
            // checks.
            if (!newPassword.equals(form.confirmPassword.getString())) {
                ToastLayer.show("两次输入的新密码不一致", 50);
                return;
            }
            // The canvas is shown again before the change request is started.
            Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
            AppState.canvas.setFullScreenMode(true);
            new PasswordChangeThread(oldPassword, newPassword).start();
        } else if (c.getCommandType() == Command.BACK) {
            Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
            AppState.canvas.setFullScreenMode(true);
        }
    }
}
