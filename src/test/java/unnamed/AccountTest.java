/*
 * Drives the program's account features end to end, through its real screens, menus, text boxes,
 * forms and threads, against the MusicService test service that records each request by command
 * name. Every test leaves the shared static AppState and screens as it found them for the next
 * one: after each test, home() closes any open dialog and brings the player back to the front, and
 * after the class, giveBack() restores and saves the account fields captured at class start. The
 * helpers type into text boxes, walk menus by reflection, and poll with Emu.waitFor, because the
 * program's threads answer the key presses asynchronously.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.MusicService;

/**
 * The account jobs, each driven through the program's own screens, menus, forms and
 * threads against the music-service stand-in: pre-registration at start, register (and its
 * refusals), log in by hand and at start, password retrieval, account info, personal info, mail
 * verification and phone binding, password change and switching account.
 */
public class AccountTest {
    /**
     * One service instance is shared by every test, so users created in earlier tests stay known
     * to it.
     */
    private static MusicService service;
    /**
     * Counter appended to each new user name, so every test's account is unique within the shared
     * service.
     */
    private static int serial;

    @BeforeClass
    public static void start() throws Exception {
        // The emulated player must be running before the service is fetched and AppState is read,
        // so keep() captures the values the app started with.
        Emu.startOnPlayer();
        service = Emu.service();
        keep();
    }

    /** The account state before these tests, given back afterwards for the other test classes. */
    private static String[] saved;
    private static boolean[] savedFlags;

    private static void keep() {
        // Field order here is the order giveBack() reads back by index; the two arrays must be
        // kept in step with it.
        saved = new String[] {AppState.userName, AppState.savedPassword, AppState.userId, AppState.sessionId, AppState.phoneNumber, AppState.email};
        savedFlags = new boolean[] {AppState.loggedIn, AppState.autoLogin, AppState.savePassword};
    }

    @AfterClass
    public static void giveBack() {
        AppState.userName = saved[0];
        AppState.savedPassword = saved[1];
        AppState.userId = saved[2];
        AppState.sessionId = saved[3];
        AppState.phoneNumber = saved[4];
        AppState.email = saved[5];
        AppState.loggedIn = savedFlags[0];
        AppState.autoLogin = savedFlags[1];
        AppState.savePassword = savedFlags[2];
        // Writes the restored values to the settings record as well, since several tests here call
        // AppState.save() through the program.
        AppState.save();
    }

    @After
    public void home() throws Exception {
        Emu.idle();
        // a dialog left open is cancelled, or confirmed when it has no cancel
        while (MessageDialog.visible) {
            // Tries the cancelling key first; if the dialog is still visible it had no cancel, so
            // the confirming key closes it. The loop repeats while dialogs keep appearing.
            Emu.key(-7);
            if (MessageDialog.visible) {
                Emu.key(-5);
            }
        }
        // Resetting the display and the player screen means each test starts from the player,
        // whatever screen or form the previous one left current.
        Emu.display().setCurrent(AppState.canvas);
        AppState.playerScreen.bringToFront();
    }


    /** With no user id, the start thread pre-registers the device and then shows the player. */
    @Test
    public void firstStartPreRegistersTheDevice() throws Exception {
        // An empty user id is what makes the start thread pre-register; auto-login is turned off
        // so only that path runs.
        AppState.userId = "";
        AppState.autoLogin = false;
        StartupRegisterThread t = new StartupRegisterThread();
        t.start();
        // The join is bounded and isAlive is asserted, so a hung thread fails the test instead of
        // blocking the run.
        t.join(10000);
        assertFalse("start thread ended", t.isAlive());
        assertTrue(AppState.userId.length() > 0);
        MusicService.User u = service.userById(AppState.userId);
        assertNotNull("the stand-in knows the new id", u);
        assertEquals(u.sid, AppState.sessionId);
        MusicService.Request pre = service.last("addpreregister");
        // The client id sent must be six characters, each a digit from 0 to 8, and must equal the
        // one the app stores.
        assertTrue(pre.get("ic").matches("[0-8]{6}"));
        assertEquals(AppState.clientId, pre.get("ic"));
        // 256 lowercase hex characters encode a 128-byte block.
        assertTrue("RSA block as hex", pre.get("rc").matches("[0-9a-f]{256}"));
        assertTrue(AppState.playerScreen.inFront);
        assertSaved(AppState.clientId);
    }

    /** A new user registers from the account screen that Account info opens, and is signed in. */
    @Test
    public void registerSavesAndSignsIn() throws Exception {
        signOut();
        openAccountInfo();
        until(new Emu.Check() { public boolean ok() { return AppState.accountScreen.inFront; } });
        accountMode(1);
        // The serial makes the address unique, so the service does not refuse it as already
        // registered.
        final String mail = "ann" + (++serial) + "@mail.example";
        fillRegistration(mail, "secret1", "Ann");
        // Sending is done with the key and then the confirmation dialog; the wait below covers the
        // network thread and the switch to the player.
        Emu.key(-7);
        Emu.confirm();
        until(new Emu.Check() { public boolean ok() { return AppState.loggedIn && AppState.playerScreen.inFront; } });
        MusicService.Request r = service.last("addregister");
        assertEquals(mail, r.get("em"));
        assertEquals("Ann", r.get("nick"));
        assertEquals(mail, AppState.userName);
        assertEquals("secret1", AppState.savedPassword);
        assertTrue(AppState.autoLogin);
        assertEquals(service.userById(AppState.userId).sid, AppState.sessionId);
        assertSaved(mail);
    }

    /** Registration refusals: a bad e-mail, a short password and an empty name each keep the form from being sent. */
    @Test
    public void registerRefusesBadInput() throws Exception {
        showAccountScreen();
        accountMode(1);
        // The latest registration request before the attempts; assertSame at the end proves no new
        // one was recorded.
        MusicService.Request before = service.last("addregister");
        AccountScreen a = AppState.accountScreen;

        fillRegistration("not-an-email", "secret1", "Bob");
        assertEquals("E-mail is incorrect", a.emailHint);
        assertTrue(a.emailInvalid);
        Emu.key(-7);

        fillRegistration("bob@mail.example", "abc", "Bob");
        // A valid address clears the e-mail hint left by the first attempt, so the hints track the
        // latest input.
        assertEquals("", a.emailHint);
        assertEquals("Password must be >5", a.passwordHint);
        Emu.key(-7);

        fillRegistration("bob@mail.example", "secret1", "");
        assertEquals("Nickname can not be longer than two characters", a.nameHint);
        Emu.key(-7);

        // Gives any thread a wrongly started send time to reach the service before the check.
        Thread.sleep(300);
        assertSame(before, service.last("addregister"));
        assertFalse(CanvasScreen.busy);
    }

    /** Log in by hand on the account screen; lc is the DES of the challenge under md5(password). */
    @Test
    public void logInByHand() throws Exception {
        MusicService.User u = service.newUser("carl" + (++serial) + "@mail.example");
        showAccountScreen();
        accountMode(0);
        AccountScreen a = AppState.accountScreen;
        // The focus starts wherever the previous test left it, so it is moved back to the first
        // field before typing.
        while (a.focusIndex != 0) {
            Emu.key(-2);
        }
        Emu.key(-5);
        type(u.name);
        Emu.key(-2);
        Emu.key(-5);
        type("pass123");
        Emu.key(-7);
        until(new Emu.Check() { public boolean ok() { return AppState.loggedIn && AppState.playerScreen.inFront && !CanvasScreen.busy; } });
        assertEquals(u.uid, AppState.userId);
        assertEquals(u.sid, AppState.sessionId);
        assertEquals(u.name, AppState.userName);
        String plain = decrypt(service.last("userlogin").get("lc"), "pass123");
        // The decrypted challenge must have the shape T=hex&R=hex; the plain text is the failure
        // message so a mismatch shows what was sent.
        assertTrue(plain, plain.matches("T=[0-9a-f]+&R=[0-9a-f]+"));
    }

    /** At start a saved account logs in; auto-login with no saved account does not hang. */
    @Test
    public void logInAtStart() throws Exception {
        MusicService.User u = service.newUser("dora" + (++serial) + "@mail.example");
        AppState.userName = u.name;
        AppState.savedPassword = "pass123";
        AppState.autoLogin = true;
        AppState.loggedIn = false;
        AppState.splashScreen.bringToFront();
        StartupRegisterThread t = new StartupRegisterThread();
        t.start();
        t.join(10000);
        // A thread still alive after ten seconds means the start-up login hung.
        assertFalse(t.isAlive());
        assertTrue(AppState.loggedIn);
        assertEquals(u.uid, AppState.userId);
        assertEquals(u.name, service.last("userlogin").get("un"));
        assertTrue(AppState.playerScreen.inFront);

        // Second case: auto-login stays on but no account is saved; the thread must still end, not
        // log in, and show the player.
        AppState.userName = "";
        AppState.savedPassword = "";
        AppState.loggedIn = false;
        AppState.splashScreen.bringToFront();
        t = new StartupRegisterThread();
        t.start();
        t.join(10000);
        assertFalse("no hang without a saved account", t.isAlive());
        assertFalse(AppState.loggedIn);
        assertTrue(AppState.playerScreen.inFront);
    }

    /** Retrieve the password by phone, then by mail (a non-mail account is refused). */
    @Test
    public void retrievePassword() throws Exception {
        MusicService.User u = service.newUser("eve" + (++serial) + "@mail.example");
        showAccountScreen();
        final AccountScreen a = AppState.accountScreen;
        // The mode before retrieval; after the phone request the screen must return to it.
        int mode = a.screen;
        pick(a, "Retrieve PW", "By phone");
        // Screen 4 is the retrieval input the menu pick opens.
        until(new Emu.Check() { public boolean ok() { return a.screen == 4; } });
        Emu.key(-5);
        type(u.name);
        Emu.key(-6);
        Emu.confirm();
        MusicService.Request r = service.last("getpasswd");
        assertEquals(u.name, r.get("un"));
        assertEquals("s", r.get("f"));
        assertEquals(mode, a.screen);

        pick(a, "Retrieve PW", "By mail");
        until(new Emu.Check() { public boolean ok() { return a.screen == 4; } });
        Emu.key(-5);
        // A phone number entered for retrieval by mail is refused: the screen stays on 4 and
        // assertSame shows no getpasswd request was sent.
        type("13800000000");
        Emu.key(-6);
        assertEquals(4, a.screen);
        assertSame(r, service.last("getpasswd"));
        Emu.key(-5);
        type(u.name);
        Emu.key(-6);
        Emu.confirm();
        assertEquals("m", service.last("getpasswd").get("f"));
        assertEquals(u.name, service.last("getpasswd").get("un"));
    }

    /** Player > Account info shows the whois profile; its "Account" item fetches it again. */
    @Test
    public void accountInfoShowsTheProfile() throws Exception {
        final MusicService.User u = signedIn("fay");
        u.profile.put("nm", "Fay");
        u.profile.put("sig", "la la");
        u.profile.put("bir", "1991-4-25");
        // Setting fetchPending makes opening the screen fetch the whois profile instead of showing
        // what is cached.
        AppState.userInfoScreen.fetchPending = true;
        openAccountInfo();
        final UserInfoScreen info = AppState.userInfoScreen;
        until(new Emu.Check() { public boolean ok() { return info.inFront && "Fay".equals(info.name) && !CanvasScreen.busy; } });
        assertEquals("la la", info.signature);
        // The expected index follows from the birthday put in the profile above;
        // personalInfoIsSentAndShown checks a second date.
        assertEquals("1", info.constellationIndex);
        Emu.paint();
        // a short account name wider than 200 pixels is drawn whole
        String name = AppState.userName;
        // A short name whose text width exceeds 200 pixels; paint() must draw it without throwing.
        AppState.userName = "ǄǄǄǄǄǄǄǄǄǄǄǄǄǄǄ";
        try {
            assertTrue(TextRenderer.textWidth(AppState.userName) > 200);
            // Painting goes to an off-screen 240 by 320 image, so only the absence of an exception
            // is tested.
            CanvasScreen.graphics = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
            info.paint();
        } finally {
            // Restored in finally so a failing paint does not leave the wide name for the later
            // steps.
            AppState.userName = name;
        }

        // Changing the profile after it was shown lets the wait below prove the Account item
        // fetched it again.
        u.profile.put("nm", "Fay Two");
        pick(info, "Account");
        until(new Emu.Check() { public boolean ok() { return "Fay Two".equals(info.name) && !CanvasScreen.busy; } });
        Emu.key(-7);
        assertTrue(AppState.playerScreen.inFront);
    }

    /** Personal info is edited in its form, sent, and shown on the account info screen. */
    @Test
    public void personalInfoIsSentAndShown() throws Exception {
        final MusicService.User u = signedIn("gus");
        final UserInfoScreen info = showUserInfo();
        pick(info, "Personal Info");
        until(new Emu.Check() { public boolean ok() { return Emu.current() instanceof ProfileEditForm; } });
        ProfileEditForm f = (ProfileEditForm) Emu.current();
        f.nameField.setString("Gussie");
        f.genderGroup.setSelectedIndex(1, true);
        Calendar c = Calendar.getInstance();
        c.set(1990, Calendar.MAY, 21, 12, 0, 0);
        f.birthdayField.setDate(c.getTime());
        f.signatureField.setString("Hello there");
        f.provinceGroup.setSelectedIndex(11, true);
        // Setting the index programmatically does not notify the form, so the change is fired by
        // hand; the city list then loads in the background.
        f.provinceGroup.notifyStateChanged();
        final ProfileEditForm form = f;
        until(new Emu.Check() { public boolean ok() { return form.cityGroup.size() > 1; } });
        // The city choice group must sit at form position 5 once the cities are loaded.
        assertSame(f.cityGroup, f.get(5));
        f.cityGroup.setSelectedIndex(1, true);
        String city = f.cityGroup.getString(1);
        Emu.command(f, Command.OK);
        until(new Emu.Check() { public boolean ok() { return "Gussie".equals(info.name) && !CanvasScreen.busy; } });
        assertEquals("1", u.profile.get("gen"));
        assertEquals("1990-5-21", u.profile.get("bir"));
        // The area is sent as the province name and the chosen city joined by a comma; the
        // province at index 11 is expected to be Zhejiang.
        assertEquals("Zhejiang," + city, u.profile.get("dit"));
        assertEquals("Gussie", u.profile.get("nm"));
        assertEquals("Hello there", u.profile.get("sig"));
        assertEquals("Zhejiang," + city, info.area);
        assertEquals("2", info.constellationIndex);
        assertEquals("1", info.gender);
        assertSame(AppState.canvas, Emu.current());
    }

    /** Verify the e-mail, bind a phone, unbind it (the stand-in takes mail and SMS as confirmed). */
    @Test
    public void verifyMailBindAndUnbindPhone() throws Exception {
        final MusicService.User u = signedIn("hal");
        final UserInfoScreen info = showUserInfo();
        UserInfoScreen.verifyMailSentAt = 0;
        pick(info, "Verify Acc");
        Emu.confirm();
        until(new Emu.Check() { public boolean ok() { return service.last("prebind") != null && u.name.equals(service.last("prebind").get("em")) && !CanvasScreen.busy; } });
        assertEquals("m", service.last("prebind").get("f"));

        // a reply with no status: busy is cleared and the failure shown
        MusicService.Command own = Emu.swap("prebind", new MusicService.Command() {
            public String handle(MusicService.Request r) { return MusicService.reply(); }
        });
        try {
            pick(info, "Phone");
            until(new Emu.Check() { public boolean ok() { return Emu.current() instanceof PhoneNumberForm; } });
            ((PhoneNumberForm) Emu.current()).phoneField.setString("13900002222");
            Emu.command(Emu.current(), Command.OK);
            // Both conditions are needed: the busy flag must clear even though the reply carried
            // no status, and the failure toast must be shown.
            until(new Emu.Check() { public boolean ok() throws Exception { return !CanvasScreen.busy && Emu.toast().equals("绑定失败"); } });
            // The failed bind must not store the number.
            assertFalse("13900002222".equals(AppState.phoneNumber));
        } finally {
            Emu.swap("prebind", own);
        }

        pick(info, "Phone");
        until(new Emu.Check() { public boolean ok() { return Emu.current() instanceof PhoneNumberForm; } });
        PhoneNumberForm f = (PhoneNumberForm) Emu.current();
        f.phoneField.setString("13900001111");
        Emu.command(f, Command.OK);
        Emu.confirm();
        // f=s marks the phone bind, against f=m for the mail verification above.
        assertEquals("s", service.last("prebind").get("f"));
        assertEquals("13900001111", service.last("prebind").get("pn"));
        assertEquals("13900001111", AppState.phoneNumber);

        pick(info, "Account");
        // Fetching the profile again picks up the bound and verified flags the service set when it
        // took the mail and SMS as confirmed.
        until(new Emu.Check() { public boolean ok() { return "1".equals(info.phoneBound) && !CanvasScreen.busy; } });
        assertEquals("1", info.verified);
        pick(info, "Lift cellphone");
        Emu.confirm();
        until(new Emu.Check() { public boolean ok() { return "0".equals(info.phoneBound) && !CanvasScreen.busy; } });
        // Unbinding sends the bound number, clears the ps flag in the profile and empties the
        // stored phone number.
        assertEquals("13900001111", service.last("unbind").get("pn"));
        assertEquals("0", u.profile.get("ps"));
        assertEquals("", AppState.phoneNumber);
    }

    /** Change the password; cpc is the DES of "newpwd=..." under md5(old password). */
    @Test
    public void changePassword() throws Exception {
        final MusicService.User u = signedIn("ida");
        final String oldSid = u.sid;
        final UserInfoScreen info = showUserInfo();
        pick(info, "Change PW");
        until(new Emu.Check() { public boolean ok() { return Emu.current() instanceof PasswordChangeForm; } });
        PasswordChangeForm f = (PasswordChangeForm) Emu.current();
        f.oldPassword.setString("pass123");
        f.newPassword.setString("newpass9");
        f.confirmPassword.setString("newpass8");
        Emu.command(f, Command.OK);
        // With new and confirm differing, the form stays current and no request is sent.
        assertSame("mismatch refused", f, Emu.current());
        f.confirmPassword.setString("newpass9");
        Emu.command(f, Command.OK);
        until(new Emu.Check() { public boolean ok() { return "newpass9".equals(AppState.savedPassword) && !CanvasScreen.busy; } });
        assertEquals("newpwd=newpass9", decrypt(service.last("changepasswd").get("cpc"), "pass123"));
        // A normal reply carries a new session id, which replaces the old one in AppState.
        assertFalse(oldSid.equals(u.sid));
        assertEquals(u.sid, AppState.sessionId);
        assertSaved("newpass9");

        // an OK reply with no new session id keeps the session and still saves the password
        MusicService.Command own = Emu.swap("changepasswd", new MusicService.Command() {
            // The reply carries only the OK status, no session id.
            public String handle(MusicService.Request r) { return MusicService.reply(MusicService.ok()); }
        });
        try {
            pick(info, "Change PW");
            until(new Emu.Check() { public boolean ok() { return Emu.current() instanceof PasswordChangeForm; } });
            f = (PasswordChangeForm) Emu.current();
            f.oldPassword.setString("newpass9");
            f.newPassword.setString("newpass7");
            f.confirmPassword.setString("newpass7");
            Emu.command(f, Command.OK);
            until(new Emu.Check() { public boolean ok() { return "newpass7".equals(AppState.savedPassword) && !CanvasScreen.busy; } });
            // Without a new session id, the session id from the first change is kept.
            assertEquals(u.sid, AppState.sessionId);
            assertSaved("newpass7");
        } finally {
            Emu.swap("changepasswd", own);
        }
    }

    /**
     * Edit Account leads to the account screen, whose Back returns to the player and where
     * another account logs in; the library then shows that account's lists.
     */
    @Test
    public void switchAccount() throws Exception {
        MusicService.User first = signedIn("jon");
        MusicService.User other = service.newUser("kim" + (++serial) + "@mail.example");
        // A playlist made under the first account; it must vanish from the library once the other
        // account logs in.
        Catalog.createPlaylist("Jon's list");
        MusicListScreen.buildMainMenu();
        assertTrue(libraryShows("Jon's list"));
        final UserInfoScreen info = showUserInfo();
        pick(info, "Edit Account");
        until(new Emu.Check() { public boolean ok() { return AppState.accountScreen.inFront; } });
        // The account screen is prefilled with the current account name, and the info screen's
        // cached name is cleared.
        assertEquals(first.name, AccountScreen.account);
        assertEquals("", info.name);
        pick(AppState.accountScreen, "Back");
        until(new Emu.Check() { public boolean ok() { return AppState.playerScreen.inFront; } });
        // Back returned to the player, so the account screen is brought up again by hand before
        // logging in.
        AppState.accountScreen.bringToFront();
        accountMode(0);
        Emu.key(-5);
        type(other.name);
        Emu.key(-2);
        Emu.key(-5);
        type("other12");
        Emu.key(-7);
        until(new Emu.Check() { public boolean ok() { return AppState.playerScreen.inFront && !CanvasScreen.busy; } });
        assertEquals(other.uid, AppState.userId);
        assertEquals(other.name, AppState.userName);
        assertEquals(other.sid, AppState.sessionId);
        assertFalse(libraryShows("Jon's list"));
    }

    // ------------------------------------------------------------------ helpers

    private static boolean libraryShows(String title) {
        // Scans the playlist menu's items in order for an exact title match.
        for (int i = 0; i < MusicListScreen.playlistMenu.items.size(); i++) {
            if (((ListMenuItem) MusicListScreen.playlistMenu.items.elementAt(i)).title.equals(title)) {
                return true;
            }
        }
        return false;
    }

    private static void until(Emu.Check c) throws Exception {
        // Polls the check until it holds; how long it waits is set by Emu.waitFor.
        Emu.waitFor(c);
    }

    /** A fresh stand-in user signed in as the program does it, with the saved account. */
    private static MusicService.User signedIn(String name) throws Exception {
        MusicService.User u = service.newUser(name + (++serial) + "@mail.example");
        AppState.userName = u.name;
        AppState.savedPassword = "pass123";
        // Logs in by calling the account screen's login directly, not through keys, so only the
        // tested screen is driven by input.
        AppState.loggedIn = AccountScreen.login(false);
        assertTrue(AppState.loggedIn);
        assertEquals(u.uid, AppState.userId);
        return u;
    }

    private static void signOut() {
        // Clearing the name, password and flag is enough for the account info entry to lead to the
        // register and login screen.
        AppState.userName = "";
        AppState.savedPassword = "";
        AppState.loggedIn = false;
    }

    /** Player > Account info. */
    private static void openAccountInfo() throws Exception {
        AppState.playerScreen.bringToFront();
        pick(AppState.playerScreen, "Account info");
    }

    /** The account info screen, its profile fetched. */
    private static UserInfoScreen showUserInfo() throws Exception {
        AppState.userInfoScreen.fetchPending = true;
        openAccountInfo();
        final UserInfoScreen info = AppState.userInfoScreen;
        until(new Emu.Check() { public boolean ok() { return info.inFront && !info.fetchPending && !CanvasScreen.busy; } });
        return info;
    }

    /** The account screen as a failed sign-in shows it, with the player to go back to. */
    private static void showAccountScreen() throws Exception {
        // Setting the parent makes the screen's Back return to the player.
        AppState.accountScreen.parent = AppState.playerScreen;
        AppState.accountScreen.bringToFront();
    }

    /** Login (0) or register (1) mode through the account screen's menu. */
    private static void accountMode(final int mode) throws Exception {
        // The menu is used only when the mode differs, since picking the current mode may not
        // change the screen field the wait checks.
        if (AppState.accountScreen.screen != mode) {
            pick(AppState.accountScreen, mode == 0 ? "Login" : "Registration");
            until(new Emu.Check() { public boolean ok() { return AppState.accountScreen.screen == mode; } });
        }
        while (AppState.accountScreen.focusIndex != 0) {
            Emu.key(-2);
        }
    }

    /** The register form's three fields, typed in their text boxes. */
    private static void fillRegistration(String mail, String password, String name) throws Exception {
        AccountScreen a = AppState.accountScreen;
        // Each field is reached from the first one: one key press from the e-mail field to the
        // password, then one more that lands on index 5.
        while (a.focusIndex != 0) {
            Emu.key(-2);
        }
        Emu.key(-5);
        type(mail);
        Emu.key(-2);
        assertEquals(1, a.focusIndex);
        Emu.key(-5);
        type(password);
        Emu.key(-2);
        // The press from the password field skips indexes 2 to 4 and lands on the nickname field
        // at 5.
        assertEquals(5, a.focusIndex);
        Emu.key(-5);
        type(name);
        Emu.key(-2);
    }

    /** Types into the text box the screen opened and presses its OK. */
    private static void type(String text) throws Exception {
        // The text box is shown by the program after the key press, so the wait is needed before
        // setString.
        until(new Emu.Check() { public boolean ok() { return Emu.current() instanceof TextBox; } });
        TextBox box = (TextBox) Emu.current();
        box.setString(text);
        Emu.command(box, Command.OK);
        // Waiting for the canvas to be current again makes sure the typed value has reached the
        // screen before the next key.
        until(new Emu.Check() { public boolean ok() { return Emu.current() == AppState.canvas; } });
    }

    /** Opens the screen's menu with the left soft key and picks the labelled items. */
    private static void pick(Object screen, String... labels) throws Exception {
        Emu.key(-6);
        CommandMenu menu = null;
        // Takes the screen's field of type CommandMenu by reflection; if there are several, the
        // last one declared wins.
        for (Field f : screen.getClass().getDeclaredFields()) {
            if (f.getType() == CommandMenu.class) {
                f.setAccessible(true);
                menu = (CommandMenu) f.get(screen);
            }
        }
        assertTrue(menu.visible);
        // The sub-menu's selected index is private, so it is read through reflection too.
        Field sub = CommandMenu.class.getDeclaredField("subIndex");
        sub.setAccessible(true);
        for (String label : labels) {
            // At mode 0 the top-level items are searched; otherwise the children of the selected
            // top item, after a previous label opened it.
            MenuItem[] level = menu.mode == 0 ? menu.items : menu.items[menu.selectedIndex].children;
            for (int n = 0; ; n++) {
                int at = menu.mode == 0 ? menu.selectedIndex : sub.getInt(menu);
                if (level[at].label.equals(label)) {
                    break;
                }
                // Fails once as many presses as the level has items have gone by without finding
                // the label.
                assertTrue("menu item " + label, n < level.length);
                Emu.key(-2);
            }
            Emu.key(-5);
        }
    }

    /** The value is in the record AppState.save() writes. */
    private static void assertSaved(String value) throws Exception {
        // Only checks that the value appears somewhere in the state record text, not which field
        // holds it.
        String record = new String(SettingsStore.readBytes("state"), "UTF-8");
        assertTrue(value + " saved", record.indexOf(value) >= 0);
    }

    private static String decrypt(String hex, String password) throws Exception {
        // The DES key is the first eight characters of the password digest text, taken as ASCII
        // bytes.
        String key = HashHelper.digest(password).substring(0, 8);
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair of hex digits becomes one byte, for example "0a" gives 10; the hex length
            // must be even.
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // ECB with PKCS5 padding has to match how the program encrypts, or doFinal throws on the
        // padding.
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("US-ASCII"), "DES"));
        return new String(c.doFinal(data), "UTF-8");
    }
}
