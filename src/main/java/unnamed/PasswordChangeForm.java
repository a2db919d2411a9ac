/*
 * Form with masked fields for the old password, the new password and its confirmation, each capped
 * at 16 characters. A note below them says passwords may not contain Chinese or special
 * characters. Its OK and BACK commands go to the listener given to the constructor, which reads
 * the public fields.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class PasswordChangeForm extends Form {
    public TextField oldPassword = new TextField("旧密码", "", 16, TextField.PASSWORD);
    public TextField newPassword = new TextField("新密码", "", 16, TextField.PASSWORD);
    public TextField confirmPassword = new TextField("确认密码", "", 16, TextField.PASSWORD);
    private Command okCommand;
    private Command cancelCommand;

    public PasswordChangeForm(CommandListener listener) {
        // A null title means the form shows no title.
        super((String) null);
        this.append(this.oldPassword);
        this.append(this.newPassword);
        this.append(this.confirmPassword);
        this.append("密码不能为中文,特殊字符");
        // Field captions are fixed text, while command labels come from LocaleStrings.menuLabels
        // by index; OK has priority 0 and BACK 1.
        this.okCommand = new Command(LocaleStrings.menuLabels[41], Command.OK, 0);
        this.cancelCommand = new Command(LocaleStrings.menuLabels[21], Command.BACK, 1);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(listener);
    }
}
