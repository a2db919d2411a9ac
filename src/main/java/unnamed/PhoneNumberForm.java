/*
 * Form asking for a phone number of at most 11 characters under the PHONENUMBER constraint. A note
 * above the field says the number serves password recovery and that a verification SMS will be
 * sent. OK and BACK commands go to the listener passed in.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class PhoneNumberForm extends Form {
    public TextField phoneField = new TextField("手机号", "", 11, TextField.PHONENUMBER);
    private Command okCommand;
    private Command cancelCommand;

    public PhoneNumberForm(CommandListener listener) {
        super((String) null);
        this.append("验证手机号可以用于找回密码，请正确输入您的手机号。点击确定后系统会发送验证短信到您的手机。");
        this.append(this.phoneField);
        this.okCommand = new Command(LocaleStrings.menuLabels[41], Command.OK, 0);
        this.cancelCommand = new Command(LocaleStrings.menuLabels[21], Command.BACK, 1);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(listener);
    }
}
