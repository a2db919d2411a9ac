package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * The personal info form: nickname, gender, birthday, signature, province and city. The city
 * choice is item 5 and the last one, because the province listener replaces it by delete(5) and
 * append.
 */
public class ProfileEditForm extends Form {
    /**
     * The maximum sizes 30 and 80 bound what ProfileEditAction may put into these fields with
     * setString.
     */
    public TextField nameField = new TextField("昵称", "", 30, TextField.ANY);
    /**
     * Choice indexes 0 and 1 are the gender values, read and sent as decimal text.
     */
    public ChoiceGroup genderGroup = new ChoiceGroup("性别", ChoiceGroup.EXCLUSIVE, new String[] { "女", "男" }, null);
    public DateField birthdayField = new DateField("生日", DateField.DATE);
    public TextField signatureField = new TextField("签名", "", 80, TextField.ANY);
    public ChoiceGroup provinceGroup = new ChoiceGroup("省", ChoiceGroup.POPUP, LocaleStrings.provinceNames, null);
    /**
     * Starts with the first province's cities. ProfileEditAction replaces it once the stored
     * province is selected.
     */
    public ChoiceGroup cityGroup = new ChoiceGroup("市/区/县", ChoiceGroup.POPUP, LocaleStrings.cityNames[0], null);
    private Command okCommand;
    private Command cancelCommand;

    public ProfileEditForm(CommandListener listener, ItemStateListener itemListener) {
        super((String) null);
        // The append order sets item indexes 0 to 5. Changing it breaks the delete(5) that swaps
        // the city group.
        this.append(this.nameField);
        this.append(this.genderGroup);
        this.append(this.birthdayField);
        this.append(this.signatureField);
        this.append(this.provinceGroup);
        this.append(this.cityGroup);
        // OK and Cancel (BACK) have the types the command listener checks.
        this.okCommand = new Command(LocaleStrings.menuLabels[41], Command.OK, 0);
        this.cancelCommand = new Command(LocaleStrings.menuLabels[21], Command.BACK, 1);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(listener);
        this.setItemStateListener(itemListener);
    }
}
