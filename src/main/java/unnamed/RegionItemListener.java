package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

final class RegionItemListener implements ItemStateListener {
    private final ProfileFormCommand screen;

    RegionItemListener(ProfileFormCommand screen) {
        this.screen = screen;
    }

    /**
     * The city choice is rebuilt from the cityNames row matching the chosen province. delete(5)
     * assumes the city choice is form item 5; appending puts the new one back at the end, so that
     * slot must remain last.
     */
    public final void itemStateChanged(Item item) {
        // rebuild the city list for the newly chosen province
        if (item == ProfileFormCommand.getOwner(this.screen).profileForm.provinceGroup) {
            ProfileFormCommand.getOwner(this.screen).profileForm.cityGroup = new ChoiceGroup("市/区/县", 4, LocaleStrings.cityNames[ProfileFormCommand.getOwner(this.screen).profileForm.provinceGroup.getSelectedIndex()], null);
            ((Form) ProfileFormCommand.getOwner(this.screen).profileForm).delete(5);
            ((Form) ProfileFormCommand.getOwner(this.screen).profileForm).append(ProfileFormCommand.getOwner(this.screen).profileForm.cityGroup);
        }

    }
}
