/*
 * Keeps the city choice in step with the province. When the province group changes, a new popup
 * ChoiceGroup is built from that province's city names and swapped into the profile form.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

final class RegionItemListener implements ItemStateListener {
    private final ProfileEditAction screen;

    RegionItemListener(ProfileEditAction screen) {
        this.screen = screen;
    }

    public final void itemStateChanged(Item item) {
        // rebuild the city list for the newly chosen province
        if (item == ProfileEditAction.getOwner(this.screen).profileForm.provinceGroup) {
            ProfileEditAction.getOwner(this.screen).profileForm.cityGroup = new ChoiceGroup("市/区/县", ChoiceGroup.POPUP, LocaleStrings.cityNames[ProfileEditAction.getOwner(this.screen).profileForm.provinceGroup.getSelectedIndex()], null);
            // Index 5 must hold the current city group and be the last item, since the replacement
            // is appended at the end; otherwise a different item is removed.
            ProfileEditAction.getOwner(this.screen).profileForm.delete(5);
            ProfileEditAction.getOwner(this.screen).profileForm.append(ProfileEditAction.getOwner(this.screen).profileForm.cityGroup);
        }

    }
}
