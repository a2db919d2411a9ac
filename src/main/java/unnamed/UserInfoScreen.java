/*
 * Shows and stores the logged-in user's profile: account, name, gender, constellation, birthday,
 * area, phone and a wrapped signature. The values live in string fields, with "0"/"1" strings as
 * flags. loadUserInfo reads them from a record named "userinfo" plus the user id, and saveUserInfo
 * writes them back; both do nothing without a user id. Each time the screen is brought to front, a
 * FetchProfileThread is started. The command menu is rebuilt on each opening and hands this screen
 * to its profile, account, verify, phone, password and account-switch actions.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import org.apache.regexp.RE;

public final class UserInfoScreen extends CanvasScreen {
    public UserInfoScreen() {
        this.gender = "0";
        this.birthday = "1988-8-8";
        this.name = "";
        this.nickname = "";
        this.area = "";
        this.constellationIndex = "0";
        this.signature = "";
        this.verified = "0";
        this.phoneBound = "0";
        this.signLines = new String[0];
        this.zodiacNames = new String[] { "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra",
                "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces" };
        this.profileForm = null;
        this.passwordForm = null;
        this.phoneForm = null;
        this.commandMenu = new CommandMenu();
        this.fetchPending = true;
    }

    public final void paint() {
        resetClip();
        drawBackground();
        // The header bar is tiled in 80-pixel steps to cover the width. For example, a width of
        // 240 gives 239 / 80 + 1 = 3 tiles, at 0, 80 and 160.
        setClipRect(0, ImageAssets.screenWidth, 25);
        for (int i = 0; i < (ImageAssets.screenWidth - 1) / 80 + 1; ++i) {
            graphics.drawImage(ImageAssets.progressBarImage, i * 80, 0, 20);
        }

        resetClip();
        graphics.setColor(16777215);
        TextRenderer.drawText("Account info", ImageAssets.screenWidth / 2, 7, 17, graphics);

        graphics.setColor(16776960);
        // Names wider than 200 pixels and longer than 16 characters are cut to their first 16
        // characters plus an ellipsis.
        if (TextRenderer.textWidth(AppState.userName) <= 200 || AppState.userName.length() <= 16) {
            TextRenderer.drawText("Account:"
                    + AppState.userName + (this.verified.equals("1") ? "(Verified)" : "(Not verified)"),
                    15, 40, 20, graphics);
        } else {
            TextRenderer.drawText("Account:"
                    + AppState.userName.substring(0, 16) + "..." + (this.verified.equals("1") ? "(Verified)" : "(Not verified)"),
                    15, 40, 20, graphics);
        }

        graphics.setColor(16777215);
        TextRenderer.drawText("Name:" + this.name, 15, 60, 20, graphics);
        // "0" shows Female, and any other value shows Male.
        TextRenderer.drawText("Gender:" + (this.gender.equals("0") ? "Female" : "Male"),
                15, 80, 20, graphics);

        // A constellationIndex that is not a number from 0 to 11 throws, so the line is skipped
        // for this paint and the index is reset to "0" for later ones.
        try {
            TextRenderer.drawText(
                    "Constellation:"
                    + this.zodiacNames[Integer.parseInt(this.constellationIndex)],
                    15, 100, 20, graphics);
        } catch (Exception e) {
            this.constellationIndex = "0";
        }

        TextRenderer.drawText("DoB:" + this.birthday, 15, 120, 20, graphics);
        // Without this, concatenating a null area would print "null".
        if (this.area == null) {
            this.area = "";
        }

        TextRenderer.drawText("Area:" + this.area, 15, 140, 20, graphics);
        graphics.setColor(16776960);
        if (this.phoneBound.equals("1")) {
            TextRenderer.drawText("Phone No:"
                    + (AppState.phoneNumber == null ? "" : AppState.phoneNumber) + "(Bound)", 15, 160, 20, graphics);
        } else {
            TextRenderer.drawText("Phone No:"
                    + (AppState.phoneNumber == null ? "" : AppState.phoneNumber) + "(Unbound)", 15, 160, 20, graphics);
        }

        graphics.setColor(16777215);
        TextRenderer.drawText("My sign:", 15, 180, 20, graphics);
        // Signature lines come from the last save or load and are drawn 20 pixels apart from y
        // 200.
        for (int i = 0; i < this.signLines.length; ++i) {
            TextRenderer.drawText(this.signLines[i], 15, 200 + i * 20, 20, graphics);
        }

        resetClip();
        if (this.commandMenu.visible) {
            drawSoftKeys("Menu", "Cancel");
        } else {
            drawSoftKeys("Menu", "Back");
        }

        this.commandMenu.paint(graphics);
    }

    /**
     * Phone number and email are taken from AppState rather than from this screen. signLines is
     * rewrapped at 225 pixels before storing, so an edited signature shows correctly on the next
     * paint.
     */
    public final void saveUserInfo() {
        if (AppState.userId != null && !AppState.userId.equals("")) {
            XmlNode node = new XmlNode();
            node.setName("uif");
            node.addField("gen", this.gender);
            node.addField("bir", this.birthday);
            node.addField("nm", this.name);
            node.addField("mdn", AppState.phoneNumber);
            node.addField("em", AppState.email);
            node.addField("dit", this.area);
            node.addField("ast", this.constellationIndex);
            node.addField("sig", this.signature);
            node.addField("us", this.verified);
            node.addField("ps", this.phoneBound);
            this.signLines = TextRenderer.wrap(this.signature, 225);
            DataStore store = new DataStore(AppState.storage);
            store.write("userinfo" + AppState.userId, XmlRecordCodec.encode(node));
            store.close();
        }
    }

    /**
     * A missing or empty record leaves every field as it was. A blank birthday falls back to
     * "1988-8-8". The stored "ast" value is never read; the constellation is always recomputed
     * from the birthday. Missing phone and email become a single space.
     */
    public final void loadUserInfo() {
        if (AppState.userId != null && !AppState.userId.equals("")) {
            DataStore store = new DataStore(AppState.storage);
            byte[] data = store.read("userinfo" + AppState.userId);
            store.close();
            if (data != null && data.length != 0) {
                XmlNode node = XmlRecordCodec.decode(data);
                this.gender = node.getAttribute("gen", "0");
                this.birthday = node.getAttribute("bir", "1988-8-8");
                if (this.birthday.trim().equals("")) {
                    this.birthday = "1988-8-8";
                }

                this.updateConstellation(this.birthday);
                this.name = node.getAttribute("nm", "");
                AppState.phoneNumber = node.getAttribute("mdn", " ");
                AppState.email = node.getAttribute("em", " ");
                this.area = node.getAttribute("dit", "");
                this.signature = node.getAttribute("sig", "");
                this.verified = node.getAttribute("us", "0");
                this.phoneBound = node.getAttribute("ps", "0");
                this.signLines = TextRenderer.wrap(this.signature, 225);
            }
        }
    }

    /**
     * The phone entry depends on phoneBound: "1" offers unbinding and any other value offers
     * binding, so the menu has to be reopened after the flag changes.
     */
    private void showCommandMenu() {
        this.commandMenu = new CommandMenu();
        MenuItem item = new MenuItem();
        item.setName("Personal Info");
        item.setAction(new ProfileEditAction(this));
        this.commandMenu.addItem(item);
        item = new MenuItem();
        item.setName("Account");
        item.setAction(new LoadUserInfoAction(this));
        this.commandMenu.addItem(item);
        item = new MenuItem();
        item.setName("Verify Acc");
        item.setIconPath("");
        item.setAction(new VerifyAccountAction(this));
        this.commandMenu.addItem(item);
        item = new MenuItem();
        Action phoneAction;
        if (this.phoneBound.equals("1")) {
            item.setName("Lift cellphone");
            phoneAction = new UnbindPhoneAction(this);
        } else {
            item.setName("Phone");
            phoneAction = new BindPhoneAction(this);
        }
        item.setAction(phoneAction);
        this.commandMenu.addItem(item);
        item = new MenuItem();
        item.setName("Change PW");
        item.setIconPath("changepwd.png");
        item.setAction(new PasswordChangeAction(this));
        this.commandMenu.addItem(item);
        item = new MenuItem();
        item.setName("Edit Account");
        item.setAction(new SwitchAccountAction(this));
        this.commandMenu.addItem(item);
        this.commandMenu.visible = true;
    }

    /**
     * A new fetch thread starts on every showing, after the base class has made this screen
     * current.
     */
    public final void bringToFront() {
        super.bringToFront();
        (new FetchProfileThread(this)).start();
    }

    /**
     * AppState.parseDate gives milliseconds, and 1 is added to the month because Calendar months
     * start at 0. The ranges together cover every day of the year, and their indexes follow
     * zodiacNames. For example, "1988-8-8" gives month 8, day 8, which only the July 23 to August
     * 22 test matches, setting "4". A blank birthday leaves the index unchanged.
     */
    public final void updateConstellation(String birthday) {
        if (!birthday.trim().equals("")) {
            long date = AppState.parseDate(birthday);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(date));
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
                this.constellationIndex = "0";
            }

            if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
                this.constellationIndex = "1";
            }

            if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
                this.constellationIndex = "2";
            }

            if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
                this.constellationIndex = "3";
            }

            if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
                this.constellationIndex = "4";
            }

            if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
                this.constellationIndex = "5";
            }

            if ((month == 9 && day >= 23) || (month == 10 && day <= 22)) {
                this.constellationIndex = "6";
            }

            if ((month == 10 && day >= 23) || (month == 11 && day <= 21)) {
                this.constellationIndex = "7";
            }

            if ((month == 11 && day >= 22) || (month == 12 && day <= 21)) {
                this.constellationIndex = "8";
            }

            if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
                this.constellationIndex = "9";
            }

            if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
                this.constellationIndex = "10";
            }

            if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
                this.constellationIndex = "11";
            }
        }

    }

    public final void onEvent(int key) {
        if (this.commandMenu.visible) {
            return;
        }
    }

    /**
     * With the menu closed, -7 returns to the parent screen or, without one, to the player screen,
     * and -6 opens the menu; all other keys are ignored.
     */
    public final void onAction(int key) {
        if (this.commandMenu.visible) {
            this.commandMenu.handleKey(key);
        } else {
            switch (key) {
                case -7:
                    if (this.parent != null) {
                        this.parent.bringToFront();
                    } else {
                        AppState.playerScreen.bringToFront();
                    }
                    return;

                case -6:
                    this.showCommandMenu();
                    return;

                default:
            }
        }
    }

    public final boolean onPointerPressed(int x, int y) {
        if (this.commandMenu.visible) {
            this.commandMenu.pointerPressed(x, y);
        }

        return true;
    }

    public final boolean onPointerDragged(int x, int y) {
        if (this.commandMenu.visible) {
            this.commandMenu.pointerDragged(x, y);
        }

        return true;
    }

    /**
     * Unlike press and drag, a hold is not passed to an open menu, and false is returned.
     * Otherwise the bottom bar's left or right 100 pixels act as keys -6 and -7.
     */
    public final boolean onPointerHeld(int x, int y) {
        if (this.commandMenu.visible) {
            return false;
        } else {
            if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
                if (x < 100) {
                    this.onAction(-6);
                }

                if (x > ImageAssets.screenWidth - 100) {
                    this.onAction(-7);
                }
            }

            if (x > 149 && x < 232 && y > 94 && y < 119) {
                this.onAction(-5);
            }

            if (x > 149 && x < 232 && y > 154 && y < 179) {
                this.onAction(-5);
            }

            return true;
        }
    }

    // Splits "province,city" and looks both up; any miss yields index 0 for both
    private static RegionIndex lookupRegion(String text) {
        // After trimming, text with a comma is split at its first comma; for example, " X,Y "
        // gives province "X" and city "Y". Matching is a substring test in array order, so the
        // first name containing the part wins, and an empty part matches the first entry.
        RegionIndex region = new RegionIndex();
        region.provinceIndex = 0;
        region.cityIndex = 0;
        if (text != null && text.length() > 1 && text.indexOf(",") != -1) {
            String province = text.trim().substring(0, text.trim().indexOf(","));
            String city = text.trim().substring(text.trim().indexOf(",") + 1);

            try {
                for (int i = 0; i <= LocaleStrings.provinceNames.length; ++i) {
                    if (LocaleStrings.provinceNames[i].indexOf(province) != -1) {
                        region.provinceIndex = i;

                        for (int j = 0; j <= LocaleStrings.cityNames[i].length; ++j) {
                            if (LocaleStrings.cityNames[i][j].indexOf(city) != -1) {
                                region.cityIndex = j;
                                break;
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                region.provinceIndex = 0;
                region.cityIndex = 0;
            }
        }

        return region;
    }

    /**
     * True only when AppState.userName looks like an email address, meaning characters, an @, then a
     * part containing a dot.
     */
    static boolean isValidEmail() {
        return new RE("^[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+@[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*\\.[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*$", RE.MATCH_NORMAL).match(AppState.userName);
    }

    /**
     * Package-visible entry point to the private region lookup.
     */
    static RegionIndex findRegion(String text) {
        return lookupRegion(text);
    }

    public String gender;
    public String birthday;
    public String name;
    public String nickname;
    public String area;
    /**
     * Decimal string indexing zodiacNames, from "0" to "11".
     */
    public String constellationIndex;
    public String signature;
    public String verified;
    public String phoneBound;
    /**
     * Signature wrapped to 225 pixels; it is refreshed only by saveUserInfo and loadUserInfo.
     */
    private String[] signLines;
    private String[] zodiacNames;
    ProfileEditForm profileForm;
    PasswordChangeForm passwordForm;
    PhoneNumberForm phoneForm;
    private CommandMenu commandMenu;
    public static int verifyMailSentAt = 0;
    public boolean fetchPending;
}
