/*
 * Builds a fresh ProfileEditForm from the owning UserInfoScreen's stored profile and shows it on
 * the display. The region comes from the stored area text: the province is selected, then the city
 * list is rebuilt for that province before its own selection is set. Birthday, gender and a
 * signature capped at 80 characters fill the remaining fields.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;

final class ProfileEditAction implements Action
{
    private final UserInfoScreen owner;
    
    ProfileEditAction(final UserInfoScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void execute() {
        final ProfileFormListener nicknameCommandListener = new ProfileFormListener(this);
        final RegionItemListener regionItemListener = new RegionItemListener(this);
        this.owner.profileForm = new ProfileEditForm(nicknameCommandListener, regionItemListener);
        this.owner.profileForm.nameField.setString(this.owner.name.trim());
        // findRegion turns the trimmed area text into a province index and a city index.
        final RegionIndex findRegion = UserInfoScreen.findRegion(this.owner.area.trim());
        this.owner.profileForm.provinceGroup.setSelectedIndex(findRegion.provinceIndex, true);
        this.owner.profileForm.cityGroup = new ChoiceGroup("\u5e02/\u533a/\u53bf", ChoiceGroup.POPUP, LocaleStrings.cityNames[this.owner.profileForm.provinceGroup.getSelectedIndex()], null);
        // Deleting the item at index 5 and appending puts the new city group at the end of the
        // form. Reordering the form's items changes which item this removes.
        this.owner.profileForm.delete(5);
        this.owner.profileForm.append(this.owner.profileForm.cityGroup);
        // cityIndex must lie inside the new city list; ChoiceGroup.setSelectedIndex throws
        // IndexOutOfBoundsException otherwise.
        this.owner.profileForm.cityGroup.setSelectedIndex(findRegion.cityIndex, true);
        final Date date = new Date();
        try {
            date.setTime(AppState.parseDate(this.owner.birthday));
        }
        catch (Exception ex) {
            // An unparseable birthday falls back to the same default date that FetchProfileThread
            // and SwitchAccountAction use.
            date.setTime(AppState.parseDate("1988-8-8"));
        }
        this.owner.profileForm.birthdayField.setDate(date);
        // Gender is parsed and used as the choice index, so "0" selects the first choice. A
        // non-numeric value throws NumberFormatException out of execute.
        this.owner.profileForm.genderGroup.setSelectedIndex(Integer.parseInt(this.owner.gender), true);
        System.out.println(this.owner.signature.length());
        // Longer signatures are cut before trimming; a 100-character signature shows only
        // characters 0 to 79.
        if (this.owner.signature.length() > 80) {
            this.owner.profileForm.signatureField.setString(this.owner.signature.substring(0, 80).trim());
        }
        else {
            this.owner.profileForm.signatureField.setString(this.owner.signature.trim());
        }
        System.out.println(this.owner.signature.length());
        Display.getDisplay(AppState.canvas.midlet).setCurrent(this.owner.profileForm);
    }
    
    static UserInfoScreen getOwner(final ProfileEditAction profileFormCommand) {
        return profileFormCommand.owner;
    }
}
