/*
 * Handles the profile-edit form's commands. BACK only restores the full-screen canvas. OK gathers
 * the nickname, province and city, gender index, birthday and signature from the owner's form and
 * shortens an over-long nickname. A blank region falls back to the first province and city. It
 * then restores the canvas and starts an UpdateProfileThread only when the nickname has at least
 * two characters.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class ProfileFormListener implements CommandListener {
    private final ProfileEditAction screen;

    ProfileFormListener(ProfileEditAction screen) {
        this.screen = screen;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
            AppState.canvas.setFullScreenMode(true);
        } else {
            if (command.getCommandType() == Command.OK) {
                String nickname = ProfileEditAction.getOwner(this.screen).profileForm.nameField.getString();

                try {
                    // Over 30 bytes, the name is cut to 30 characters. If the name has fewer than
                    // 30 characters, substring throws and the catch cuts it to 10 instead: a
                    // 12-character CJK name (36 bytes) ends up with 10 characters.
                    if (nickname.getBytes("UTF-8").length > 30) {
                        nickname = nickname.substring(0, 30);
                    }
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("Nickname_byte").append(e).toString());
                    if (nickname.length() > 10) {
                        nickname = nickname.substring(0, 10);
                    }
                }

                String region;
                // The region is "province,city". A trimmed length of 1 or less means only the
                // comma is left, so both parts are empty.
                if ((region = (new StringBuffer()).append(ProfileEditAction.getOwner(this.screen).profileForm.provinceGroup.getString(ProfileEditAction.getOwner(this.screen).profileForm.provinceGroup.getSelectedIndex())).append(",").append(ProfileEditAction.getOwner(this.screen).profileForm.cityGroup.getString(ProfileEditAction.getOwner(this.screen).profileForm.cityGroup.getSelectedIndex())).toString()) == null || region.trim().length() <= 1) {
                    region = (new StringBuffer()).append(LocaleStrings.provinceNames[0]).append(",").append(LocaleStrings.cityNames[0][0]).toString();
                }

                String name = nickname;
                // Gender is sent as the selected index in string form, for example "1".
                String gender = (new StringBuffer()).append("").append(ProfileEditAction.getOwner(this.screen).profileForm.genderGroup.getSelectedIndex()).toString();
                String birthday = AppState.formatDate(ProfileEditAction.getOwner(this.screen).profileForm.birthdayField.getDate());
                String location = region;
                String intro = ProfileEditAction.getOwner(this.screen).profileForm.signatureField.getString();
                // The canvas is restored before the length check, so a too-short nickname closes
                // the form and only shows a toast.
                Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
                AppState.canvas.setFullScreenMode(true);
                if (name.length() >= 2) {
                    (new UpdateProfileThread(this, gender, birthday, location, name, intro)).start();
                } else {
                    ToastLayer.show("昵称长度小于2个字符", 50);
                }
            }

        }
    }

    /**
     * Static accessor exposing the owning ProfileEditAction to other classes.
     */
    static ProfileEditAction getScreen(ProfileFormListener listener) {
        return listener.screen;
    }
}
