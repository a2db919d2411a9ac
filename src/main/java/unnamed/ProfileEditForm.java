package unnamed;

import javax.microedition.lcdui.*;

public class ProfileEditForm extends Form {
    public ProfileEditForm(NicknameCommandListener p0, RegionItemListener p1) {
        super("");
    }
    public TextField nameField;
    public ChoiceGroup provinceGroup;
    public ChoiceGroup cityGroup;
    public DateField birthdayField;
    public ChoiceGroup genderGroup;
    public TextField signatureField;
    public TextField nicknameField;
    public ChoiceGroup provinceChoice;
    public ChoiceGroup cityChoice;
    public ChoiceGroup genderChoice;
    public TextField introField;
}
