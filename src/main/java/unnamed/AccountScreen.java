/*
 * Drives a set of account screens on a canvas UI: login, registration, a contact-details step, an
 * about page and password retrieval, with the active one held in screen. paint draws whichever
 * mode is active from the static text fields, and onAction turns key codes into focus moves, mode
 * changes, native text-entry boxes and background threads. onPointerHeld maps touches onto the
 * same key codes, so touch and keys share one path. login and register each make two server
 * requests and store the outcome in AppState. The static fields are shared by every instance and
 * read by login and register.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.apache.regexp.RE;

/**
 * A CanvasScreen subclass; parent, graphics, busy, progress and the clip, border and soft-key
 * helpers used below come from that base class.
 */
public final class AccountScreen extends CanvasScreen {

	/**
	 * Values for screen and previousScreen; the shown code only compares them with each other.
	 */
	private static final int LOGIN_MODE = 0;
	private static final int REGISTER_MODE = 1;
	private static final int INFO_SCREEN = 2;
	private static final int ABOUT_SCREEN = 3;
	private static final int RETRIEVE_MODE = 4;
	/**
	 * Starts in registration, so a fresh instance opens on the registration form until something
	 * changes screen.
	 */
	public int screen = REGISTER_MODE;
	/**
	 * Meaning depends on the mode: login uses 0 for account and 1 for password, registration steps
	 * 0, 1, 5, the info screen uses 0 for phone and 1 for mail, and retrieval uses only 0.
	 * onAction also tests 2, 3 and 4.
	 */
	public int focusIndex = 0;
	/**
	 * Selects the about-screen button: 0 is Registration, 1 is Login; the left and right keys flip
	 * it between those two values.
	 */
	private int tabIndex = 0;
	/**
	 * Mode that RETRIEVE_MODE returns to on either soft key.
	 */
	public int previousScreen = LOGIN_MODE;
	/**
	 * Most recent text-entry form; onAction replaces it each time a field is opened for editing.
	 */
	public TextInputForm textBox = null;
	/**
	 * Rebuilt by buildMenu each time Options opens; while it is visible it receives every key and
	 * pointer event before the screen sees them.
	 */
	private CommandMenu menu = new CommandMenu();
	/**
	 * Hint strings are drawn in yellow under their fields, and paint shows the tick image for a
	 * field only when its hint is empty and its invalid flag is false.
	 */
	public String emailHint = "Enter your email ";
	public String emailExample = "eg:example@mail.example";
	public String nameHint = "Enter your name";
	public String passwordHint = "Pls enter the 6-20 letters or numbers";
	public String phoneHint = "";
	public String mailHint = "";
	/**
	 * Registration is sent only when emailInvalid, passwordInvalid, accountIncomplete and
	 * nameInvalid are all false; they start true, so the right soft key does nothing until they
	 * are cleared.
	 */
	public boolean emailInvalid = true;
	public boolean passwordInvalid = true;
	public boolean accountIncomplete = true;
	/**
	 * Phone and mail start valid because they are optional; the info screen still needs at least
	 * one of them to be non-blank.
	 */
	public boolean phoneInvalid = false;
	public boolean mailInvalid = false;
	public boolean nameInvalid = true;

	/**
	 * Builds a fresh menu whose entries fit the current mode. Back appears only with a parent,
	 * Registration everywhere except registration mode, and Login everywhere except login mode.
	 * Retrieve PW, with its By phone and By mail children, and Exit always follow. In LOGIN_MODE
	 * with a parent the order is Back, Registration, Retrieve PW, Exit.
	 */
	private void buildMenu() {
		menu = new CommandMenu();
		if (parent != null) {
			MenuItem item = new MenuItem();
			item.setName("Back");
			item.setAction(new BackAction(this));
			menu.addItem(item);
		}
		if (screen != REGISTER_MODE) {
			MenuItem item = new MenuItem();
			item.setName("Registration");
			item.setAction(new RegisterModeAction(this));
			menu.addItem(item);
		}
		if (screen != LOGIN_MODE) {
			MenuItem item = new MenuItem();
			item.setName("Login");
			item.setAction(new LoginModeAction(this));
			menu.addItem(item);
		}

		MenuItem item = new MenuItem();
		item.setName("Retrieve PW");
		item.setAction(new RetrievePasswordAction());
		MenuItem subItem = new MenuItem();
		subItem.setName("By phone");
		subItem.setAction(new PhoneRetrieveAction(this));
		item.addChild(subItem);
		subItem = new MenuItem();
		subItem.setName("By mail");
		subItem.setAction(new MailRetrieveAction(this));
		item.addChild(subItem);
		menu.addItem(item);

		item = new MenuItem();
		item.setName("Exit");
		item.setAction(new ConfirmExitAction());
		menu.addItem(item);
	}

	/**
	 * Draws the background and logo, then the active mode's fields unless busy, then the menu last
	 * so it overlays everything. While busy, only the background, the logo and the menu appear.
	 */
	public final void paint() {
		resetClip();
		drawBackground();
		// The logo is anchored at the bottom-right corner, lifted 5 pixels above the height of the
		// progress bar image.
		graphics.drawImage(ImageAssets.logo, ImageAssets.screenWidth,
				ImageAssets.screenHeight - (5 + ImageAssets.progressBarImage.getHeight()),
				Graphics.RIGHT | Graphics.BOTTOM);
		if (!busy) {
			switch (screen) {
			case REGISTER_MODE:
				// On a screen exactly 240 pixels high, the whole registration layout moves up 20
				// pixels so it fits.
				int registeryOffset = 0;
				if (ImageAssets.screenHeight == 240)
					registeryOffset = -20;
				resetClip();
				graphics.setColor(0xffffff);
				TextRenderer.drawText("Registration", ImageAssets.screenWidth / 2, 42 + registeryOffset, Graphics.TOP
						| Graphics.HCENTER, graphics);
				// (screenWidth - 240) / 2 centres a 240-pixel column. On a 320-wide screen it is
				// 40, so labels end at x 90, fields start at 100 and the tick sits at 273.
				TextRenderer.drawText("E-mail:", (ImageAssets.screenWidth - 240) / 2 + 50, 72 + registeryOffset,
						Graphics.TOP | Graphics.RIGHT, graphics);
				TextRenderer.drawText("Passwd:", (ImageAssets.screenWidth - 240) / 2 + 50, 122 + 9 + registeryOffset,
						Graphics.TOP | Graphics.RIGHT, graphics);
				TextRenderer.drawText("Name:", (ImageAssets.screenWidth - 240) / 2 + 50, 172 + 9 + registeryOffset,
						Graphics.TOP | Graphics.RIGHT, graphics);
				graphics.setColor(0xffff66);
				TextRenderer.drawText(emailHint, (ImageAssets.screenWidth - 240) / 2 + 55, 92 + registeryOffset,
						Graphics.TOP | Graphics.LEFT, graphics);
				TextRenderer.drawText(emailExample, (ImageAssets.screenWidth - 240) / 2 + 55, 107 + registeryOffset,
						Graphics.TOP | Graphics.LEFT, graphics);
				TextRenderer.drawText(passwordHint, (ImageAssets.screenWidth - 240) / 2 + 55, 142 + 9 + registeryOffset,
						Graphics.TOP | Graphics.LEFT, graphics);
				TextRenderer.drawText(nameHint, (ImageAssets.screenWidth - 240) / 2 + 55, 192 + 9 + registeryOffset,
						Graphics.TOP | Graphics.LEFT, graphics);
				graphics.drawImage(ImageAssets.loginPanelImage, (ImageAssets.screenWidth - 240) / 2 + 53,
						65 + registeryOffset, Graphics.TOP | Graphics.LEFT);
				// The tick is shown only once the hint is cleared and the field's flag is false.
				if (emailHint.length() == 0 && emailInvalid == false) {
					graphics.drawImage(ImageAssets.selectItemImage, (ImageAssets.screenWidth - 240) / 2 + 233,
							70 + registeryOffset, Graphics.TOP | Graphics.RIGHT);
				}
				graphics.drawImage(ImageAssets.loginPanelImage, (ImageAssets.screenWidth - 240) / 2 + 53,
						115 + 9 + registeryOffset, Graphics.TOP | Graphics.LEFT);
				if (passwordHint.length() == 0 && passwordInvalid == false) {
					graphics.drawImage(ImageAssets.selectItemImage, (ImageAssets.screenWidth - 240) / 2 + 233,
							120 + 9 + registeryOffset, Graphics.TOP | Graphics.RIGHT);
				}
				graphics.drawImage(ImageAssets.loginPanelImage, (ImageAssets.screenWidth - 240) / 2 + 53,
						165 + 9 + registeryOffset, Graphics.TOP | Graphics.LEFT);
				if (nameHint.length() == 0 && nameInvalid == false) {
					graphics.drawImage(ImageAssets.selectItemImage, (ImageAssets.screenWidth - 240) / 2 + 233,
							170 + 9 + registeryOffset, Graphics.TOP | Graphics.RIGHT);
				}
				// In registration, the box under the E-mail label shows name, and focus 0 edits
				// it.
				if (focusIndex == 0) {
					graphics.setColor(0);
					// Text wider than the 144-pixel box is clipped and shifted left so its end and
					// cursor stay visible: x = left + 60 - width + 144. A 200-pixel string
					// therefore starts 56 pixels left of the box.
					if (TextRenderer.textWidth(name) > 144) {
						saveClip();
						intersectClip((ImageAssets.screenWidth - 240) / 2 + 60, 72 + registeryOffset, 144, 20);
						// The bar cursor is appended only on blink-on frames, so it flashes at the
						// isBlinkOn rate.
						TextRenderer.drawText(name + (isBlinkOn() ? "|" : ""),
								(ImageAssets.screenWidth - 240) / 2 + 60 - TextRenderer.textWidth(name) + 144,
								72 + registeryOffset, Graphics.TOP | Graphics.LEFT, graphics);
						resetClip();
					} else
						TextRenderer.drawText(name + (isBlinkOn() ? "|" : ""), (ImageAssets.screenWidth - 240) / 2 + 60,
								72 + registeryOffset, Graphics.TOP | Graphics.LEFT, graphics);
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 52, 64 + registeryOffset, 158, 25);
				} else {
					graphics.setColor(0);
					if (TextRenderer.textWidth(name) > 144) {
						saveClip();
						intersectClip((ImageAssets.screenWidth - 240) / 2 + 60, 72 + registeryOffset, 144, 20);
						TextRenderer.drawText(name,
								(ImageAssets.screenWidth - 240) / 2 + 60 - TextRenderer.textWidth(name) + 144,
								72 + registeryOffset, Graphics.TOP | Graphics.LEFT, graphics);
						resetClip();
					} else
						TextRenderer.drawText(name, (ImageAssets.screenWidth - 240) / 2 + 60, 72 + registeryOffset,
								Graphics.TOP | Graphics.LEFT, graphics);
				}

				// Builds one asterisk per character, so only the length of the password is drawn.
				String regPasswordMsk = "";
				for (int i = 0; i < regPassword.length(); i++)
					regPasswordMsk += "*";
				if (focusIndex == 1) {
					graphics.setColor(0);
					TextRenderer.drawText(regPasswordMsk + (isBlinkOn() ? "|" : ""),
							(ImageAssets.screenWidth - 240) / 2 + 60, 122 + 9 + registeryOffset,
							Graphics.TOP | Graphics.LEFT, graphics);
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 52, 114 + 9 + registeryOffset, 158, 25);
				} else {
					graphics.setColor(0);
					TextRenderer.drawText(regPasswordMsk, (ImageAssets.screenWidth - 240) / 2 + 60,
							122 + 9 + registeryOffset, Graphics.TOP | Graphics.LEFT, graphics);
				}

				// The box under the Name label shows nickname, and focus 5 edits it.
				if (focusIndex == 5) {
					graphics.setColor(0);
					if (TextRenderer.textWidth(nickname) > 144) {
						saveClip();
						intersectClip((ImageAssets.screenWidth - 240) / 2 + 60, 164 + 9 + registeryOffset, 144, 20);
						TextRenderer.drawText(nickname + (isBlinkOn() ? "|" : ""),
								(ImageAssets.screenWidth - 240) / 2 + 60 - TextRenderer.textWidth(nickname) + 144,
								172 + 9 + registeryOffset, Graphics.TOP | Graphics.LEFT, graphics);
						resetClip();
					} else {
						TextRenderer.drawText(nickname + (isBlinkOn() ? "|" : ""),
								(ImageAssets.screenWidth - 240) / 2 + 60, 172 + 9 + registeryOffset,
								Graphics.TOP | Graphics.LEFT, graphics);
					}
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 52, 164 + 9 + registeryOffset, 158, 25);
				} else {
					graphics.setColor(0);
					if (TextRenderer.textWidth(nickname) > 144) {
						saveClip();
						intersectClip((ImageAssets.screenWidth - 240) / 2 + 60, 164 + 9 + registeryOffset, 144, 20);
						TextRenderer.drawText(nickname,
								(ImageAssets.screenWidth - 240) / 2 + 60 - TextRenderer.textWidth(nickname) + 144,
								172 + 9 + registeryOffset, Graphics.TOP | Graphics.LEFT, graphics);
						resetClip();
					} else
						TextRenderer.drawText(nickname, (ImageAssets.screenWidth - 240) / 2 + 60,
								172 + 9 + registeryOffset, Graphics.TOP | Graphics.LEFT, graphics);
				}

				if (focusIndex == 3) {
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 74, 180 + 17 + registeryOffset, 18, 18);
				}
				// Soft-key labels are hidden while a message dialog is up; with the menu open, the
				// right key reads Cancel.
				if (!MessageDialog.visible) {
					if (menu.visible) {
						drawSoftKeys("Options", "Cancel");
					} else
						drawSoftKeys("Options", "Registration");
				}
				break;
			// The login layout has no 240-high offset; its fields sit at y 72 and 122.
			case LOGIN_MODE:
				resetClip();
				graphics.setColor(0xffffff);
				TextRenderer.drawText("Login", ImageAssets.screenWidth / 2, 42, Graphics.TOP | Graphics.HCENTER,
						graphics);
				TextRenderer.drawText("E-mail:", (ImageAssets.screenWidth - 240) / 2 + 50, 72,
						Graphics.TOP | Graphics.RIGHT, graphics);
				TextRenderer.drawText("Passwd:", (ImageAssets.screenWidth - 240) / 2 + 50, 122,
						Graphics.TOP | Graphics.RIGHT, graphics);
				graphics.drawImage(ImageAssets.loginPanelImage, (ImageAssets.screenWidth - 240) / 2 + 53, 65,
						Graphics.TOP | Graphics.LEFT);
				if (focusIndex == 0) {
					graphics.setColor(0);
					if (TextRenderer.textWidth(account) > 144) {
						saveClip();
						intersectClip((ImageAssets.screenWidth - 240) / 2 + 60, 72, 144, 20);
						TextRenderer.drawText(account + (isBlinkOn() ? "|" : ""),
								(ImageAssets.screenWidth - 240) / 2 + 60 - TextRenderer.textWidth(account) + 144, 72,
								Graphics.TOP | Graphics.LEFT, graphics);
						resetClip();
					} else
						TextRenderer.drawText(account + (isBlinkOn() ? "|" : ""),
								(ImageAssets.screenWidth - 240) / 2 + 60, 72, Graphics.TOP | Graphics.LEFT, graphics);
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 52, 64, 158, 25);
				} else {
					// An unfocused account is clipped without shifting, so long text shows its
					// beginning rather than its end.
					graphics.setColor(0);
					saveClip();
					intersectClip((ImageAssets.screenWidth - 240) / 2 + 60, 72, 144, 20);
					TextRenderer.drawText(account, (ImageAssets.screenWidth - 240) / 2 + 60, 72,
							Graphics.TOP | Graphics.LEFT, graphics);
					resetClip();
				}
				graphics.drawImage(ImageAssets.loginPanelImage, (ImageAssets.screenWidth - 240) / 2 + 53, 115,
						Graphics.TOP | Graphics.LEFT);
				String passwordMsk = "";
				for (int i = 0; i < password.length(); i++)
					passwordMsk += "*";
				// The same masking as registration; the cursor is added after the asterisks.
				if (focusIndex == 1) {
					graphics.setColor(0);
					TextRenderer.drawText(passwordMsk + (isBlinkOn() ? "|" : ""),
							(ImageAssets.screenWidth - 240) / 2 + 60, 122, Graphics.TOP | Graphics.LEFT, graphics);
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 52, 114, 158, 25);
				} else {
					graphics.setColor(0);
					TextRenderer.drawText(passwordMsk, (ImageAssets.screenWidth - 240) / 2 + 60, 122,
							Graphics.TOP | Graphics.LEFT, graphics);
				}
				if (!MessageDialog.visible) {
					if (menu.visible) {
						drawSoftKeys("Options", "Cancel");
					} else
						drawSoftKeys("Options", "Login");
				}
				break;
			// The contact-details step uses the same 20-pixel lift on 240-high screens as
			// registration.
			case INFO_SCREEN:
				int registeryOffset2 = 0;
				if (ImageAssets.screenHeight == 240)
					registeryOffset2 = -20;
				drawFrame((ImageAssets.screenWidth - 240) / 2 + 5, 30 + registeryOffset2, 230, 200);
				graphics.setColor(0xffffff);
				TextRenderer.drawText("Pls fill out the following information", ImageAssets.screenWidth / 2,
						42 + registeryOffset2, Graphics.TOP | Graphics.HCENTER, graphics);
				TextRenderer.drawText("Ph number:", (ImageAssets.screenWidth - 240) / 2 + 50, 72 + registeryOffset2,
						Graphics.TOP | Graphics.RIGHT, graphics);
				TextRenderer.drawText("E-mail:", (ImageAssets.screenWidth - 240) / 2 + 50, 122 + registeryOffset2,
						Graphics.TOP | Graphics.RIGHT, graphics);
				graphics.setColor(0xffff66);
				TextRenderer.drawText(phoneHint, (ImageAssets.screenWidth - 240) / 2 + 65, 92 + registeryOffset2,
						Graphics.TOP | Graphics.LEFT, graphics);
				TextRenderer.drawText(mailHint, (ImageAssets.screenWidth - 240) / 2 + 65, 142 + registeryOffset2,
						Graphics.TOP | Graphics.LEFT, graphics);
				graphics.setColor(0xffffff);
				TextRenderer.drawText("Leave your phone number and e-mail", ImageAssets.screenWidth / 2,
						167 + registeryOffset2, Graphics.TOP | Graphics.HCENTER, graphics);
				TextRenderer.drawText("You can make more timely and fully", ImageAssets.screenWidth / 2,
						187 + registeryOffset2, Graphics.TOP | Graphics.HCENTER, graphics);
				TextRenderer.drawText("Enjoy our services.", ImageAssets.screenWidth / 2, 207 + registeryOffset2,
						Graphics.TOP | Graphics.HCENTER, graphics);
				graphics.drawImage(ImageAssets.loginPanelImage, (ImageAssets.screenWidth - 240) / 2 + 53,
						65 + registeryOffset2, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0xffff66);
				// The phone tick also needs a non-empty phone, so a blank optional field never
				// shows as accepted.
				if (phone.length() != 0 && phoneHint.length() == 0 && phoneInvalid == false) {
					graphics.drawImage(ImageAssets.selectItemImage, (ImageAssets.screenWidth - 240) / 2 + 233,
							70 + registeryOffset2, Graphics.TOP | Graphics.RIGHT);
				}
				graphics.drawImage(ImageAssets.loginPanelImage, (ImageAssets.screenWidth - 240) / 2 + 53,
						115 + registeryOffset2, Graphics.TOP | Graphics.LEFT);
				if (mail.length() != 0 && mailHint.length() == 0 && mailInvalid == false) {
					graphics.drawImage(ImageAssets.selectItemImage, (ImageAssets.screenWidth - 240) / 2 + 233,
							120 + registeryOffset2, Graphics.TOP | Graphics.RIGHT);
				}
				if (focusIndex == 0) {
					graphics.setColor(0);
					TextRenderer.drawText(phone + (isBlinkOn() ? "|" : ""), (ImageAssets.screenWidth - 240) / 2 + 60,
							72 + registeryOffset2, Graphics.TOP | Graphics.LEFT, graphics);
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 52, 64 + registeryOffset2, 158, 25);
				} else {
					graphics.setColor(0);
					TextRenderer.drawText(phone, (ImageAssets.screenWidth - 240) / 2 + 60, 72 + registeryOffset2,
							Graphics.TOP | Graphics.LEFT, graphics);
				}
				// Long mail text is right-shifted inside the clip just like the registration
				// fields, whether focused or not.
				if (focusIndex == 1) {
					if (TextRenderer.textWidth(mail) > 144) {
						saveClip();
						intersectClip((ImageAssets.screenWidth - 240) / 2 + 60, 122 + registeryOffset2, 144, 20);
						graphics.setColor(0);
						TextRenderer.drawText(mail + (isBlinkOn() ? "|" : ""),
								(ImageAssets.screenWidth - 240) / 2 + 60 - TextRenderer.textWidth(mail) + 144,
								122 + registeryOffset2, Graphics.TOP | Graphics.LEFT, graphics);
						resetClip();
					} else {
						graphics.setColor(0);
						TextRenderer.drawText(mail + (isBlinkOn() ? "|" : ""), (ImageAssets.screenWidth - 240) / 2 + 60,
								122 + registeryOffset2, Graphics.TOP | Graphics.LEFT, graphics);
					}
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 52, 114 + registeryOffset2, 158, 25);
				} else {
					if (TextRenderer.textWidth(mail) > 144) {
						saveClip();
						intersectClip((ImageAssets.screenWidth - 240) / 2 + 60, 122 + registeryOffset2, 144, 20);
						graphics.setColor(0);
						TextRenderer.drawText(mail,
								(ImageAssets.screenWidth - 240) / 2 + 60 - TextRenderer.textWidth(mail) + 144,
								122 + registeryOffset2, Graphics.TOP | Graphics.LEFT, graphics);
						resetClip();
					} else {
						graphics.setColor(0);
						TextRenderer.drawText(mail, (ImageAssets.screenWidth - 240) / 2 + 60, 122 + registeryOffset2,
								Graphics.TOP | Graphics.LEFT, graphics);
					}
				}
				// Here the left soft key reads Previous, matching onAction, where -6 on this
				// screen returns to registration.
				if (!MessageDialog.visible) {
					if (menu.visible) {
						drawSoftKeys("Options", "Cancel");
					} else
						drawSoftKeys("Previous", "Complete registration");
				}
				break;
			// Static text about the service, with two buttons at x offsets 30 and 130, each 80 by
			// 22.
			case ABOUT_SCREEN:
				drawFrame((ImageAssets.screenWidth - 240) / 2 + 5, 30, 230, 215);
				graphics.setColor(0xffffff);
				TextRenderer.drawText("Free Nokia Comes With Music Listen edition,",
						(ImageAssets.screenWidth - 240) / 2 + 30, 72, 20, graphics);
				TextRenderer.drawText("Million genuine high-quality music, listen to smooth wireless,",
						(ImageAssets.screenWidth - 240) / 2 + 30, 92, 20, graphics);
				TextRenderer.drawText("Sharing whenever and wherever. This software is registered",
						(ImageAssets.screenWidth - 240) / 2 + 30, 112, 20, graphics);
				TextRenderer.drawText("Listen online will use the network simultaneously",
						(ImageAssets.screenWidth - 240) / 2 + 30, 132, 20, graphics);
				TextRenderer.drawText("Generate traffic.", (ImageAssets.screenWidth - 240) / 2 + 30, 152, 20, graphics);
				// The highlighted button gets a border, a clip inside it and four 20-pixel slider
				// tiles covering its 80-pixel width, with dark text. The other button keeps the
				// border and white text.
				if (tabIndex == 0) {
					drawShadowBorder((ImageAssets.screenWidth - 240) / 2 + 30, 185, 80, 22);
					intersectClip((ImageAssets.screenWidth - 240) / 2 + 30 + 2, 185 + 2, 80 - 3, 22 - 4);
					for (int i = 0; i < 4; i++) {
						graphics.drawImage(ImageAssets.sliderFillImage, (ImageAssets.screenWidth - 240) / 2 + 30 + i * 20,
								178, Graphics.TOP | Graphics.LEFT);
					}
					graphics.setColor(0);

				} else {
					drawShadowBorder((ImageAssets.screenWidth - 240) / 2 + 30, 185, 80, 22);
					graphics.setColor(0xffffff);
				}
				TextRenderer.drawText("Registration", (ImageAssets.screenWidth - 240) / 2 + 70, 190, Graphics.TOP
						| Graphics.HCENTER, graphics);
				// Undoes the button's intersectClip so the next button and the soft keys are not
				// clipped.
				resetClip();
				if (tabIndex == 1) {
					drawShadowBorder((ImageAssets.screenWidth - 240) / 2 + 130, 185, 80, 22);
					intersectClip((ImageAssets.screenWidth - 240) / 2 + 130 + 2, 185 + 2, 80 - 3, 22 - 4);
					for (int i = 0; i < 4; i++) {
						graphics.drawImage(ImageAssets.sliderFillImage,
								(ImageAssets.screenWidth - 240) / 2 + 130 + i * 20, 178, Graphics.TOP | Graphics.LEFT);
					}
					graphics.setColor(0);

				} else {
					drawShadowBorder((ImageAssets.screenWidth - 240) / 2 + 130, 185, 80, 22);
					graphics.setColor(0xffffff);
				}
				TextRenderer.drawText("Login", (ImageAssets.screenWidth - 240) / 2 + 170, 190,
						Graphics.TOP | Graphics.HCENTER, graphics);
				resetClip();
				if (!MessageDialog.visible) {
					if (menu.visible) {
						drawSoftKeys("Options", "Cancel");
					} else
						drawSoftKeys("Options", "Registration");
				}
				break;
			// Retrieval shows a single account box at x offset 20, unlike the other modes' offset
			// of 53.
			case RETRIEVE_MODE:
				resetClip();
				graphics.setColor(0xffffff);
				TextRenderer.drawText("Retrieve PW", ImageAssets.screenWidth / 2, 42, Graphics.TOP | Graphics.HCENTER,
						graphics);
				TextRenderer.drawText("Enter your account:", (ImageAssets.screenWidth - 240) / 2 + 20, 72, Graphics.TOP
						| Graphics.LEFT, graphics);
				graphics.drawImage(ImageAssets.loginPanelImage, (ImageAssets.screenWidth - 240) / 2 + 20, 92,
						Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0);
				// prefill with the login account when nothing was entered yet
				if (retrieveAccount.trim().length() <= 0 && account.trim().length() > 0) {
					retrieveAccount = account;
				}

				if (focusIndex == 0) {
					if (TextRenderer.textWidth(retrieveAccount) > 144) {
						saveClip();
						intersectClip((ImageAssets.screenWidth - 240) / 2 + 28, 100, 144, 20);
						TextRenderer.drawText(retrieveAccount + (isBlinkOn() ? "|" : ""),
								(ImageAssets.screenWidth - 240) / 2 + 28 - TextRenderer.textWidth(retrieveAccount) + 144,
								100, Graphics.TOP | Graphics.LEFT, graphics);
						resetClip();
					} else
						TextRenderer.drawText(retrieveAccount + (isBlinkOn() ? "|" : ""),
								(ImageAssets.screenWidth - 240) / 2 + 28, 100, Graphics.TOP | Graphics.LEFT, graphics);
					drawHighlightBorder((ImageAssets.screenWidth - 240) / 2 + 19, 91, 158, 25);
				} else {
					// Unfocused text is always placed at left + 28 - width + 144, so short text
					// sits right-aligned in the box and long text shows its end.
					saveClip();
					intersectClip((ImageAssets.screenWidth - 240) / 2 + 28, 100, 144, 20);
					TextRenderer.drawText(retrieveAccount,
							(ImageAssets.screenWidth - 240) / 2 + 28 - TextRenderer.textWidth(retrieveAccount) + 144,
							100, Graphics.TOP | Graphics.LEFT, graphics);
					resetClip();
				}
				// The labels stay Ok and Cancel whether or not the menu is open.
				if (!MessageDialog.visible) {
					drawSoftKeys("Ok", "Cancel");
				}
				break;
			}
		}
		// Drawn on every frame, busy or not, so the menu stays usable over the progress view.
		menu.paint(graphics);
	}

	/**
	 * Draws the background image and a tiled banner into a screen-sized offscreen image; any
	 * exception is caught and ignored.
	 */
	public static void createBackground() {
		try {
			Graphics g = Image.createImage(ImageAssets.screenWidth, ImageAssets.screenHeight).getGraphics();
			g.setClip(0, 0, ImageAssets.screenWidth, ImageAssets.screenHeight);
			g.drawImage(ImageAssets.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			// tile the banner over the screen in 320x25 steps
			for (int y = 0; y < ImageAssets.screenHeight / 25 + 1; y++) {
				// Loop bounds add one so a partial last tile is covered: a 240-high screen gets 10
				// rows of 25, reaching 250.
				for (int x = 0; x < ImageAssets.screenWidth / 320 + 1; x++) {
					g.drawImage(ImageAssets.menuBannerImage, x * 320, y * 25, Graphics.LEFT | Graphics.TOP);
				}
			}
			// Drops the logo reference; bringToFront loads it again.
			ImageAssets.logo = null;
		} catch (Exception t) {
		}
	}

	/**
	 * Copies the stored user name and password into the login form fields so they appear
	 * prefilled.
	 */
	public static void loadCredentials() {
		try {
			account = AppState.userName;
			password = AppState.savedPassword;
		} catch (Exception e) {
		}
	}

	/**
	 * The login form fields; login(true) sends these, and the logic in onAction limits account to
	 * 4 to 40 characters.
	 */
	public static String account = "";
	public static String password = "";
	/**
	 * Registration fields: name is the text typed under the E-mail label and must pass the e-mail
	 * pattern, regPassword is masked, and nickname is the Name field.
	 */
	public static String name = "";
	public static String regPassword = "";
	public static String nickname = "";
	/**
	 * Filled from account by paint when it is blank; sent by RetrievePasswordTask.
	 */
	public static String retrieveAccount = "";
	/**
	 * Loaded into the password-style box when registration focus is 2.
	 */
	public static String mailInput = "";
	/**
	 * Contact-details fields; register sends a single space for either one when it is empty.
	 */
	public static String phone = "";
	public static String mail = "";
	/**
	 * Either "s" or "m" as tested in onAction: "m" requires retrieveAccount to match the e-mail
	 * pattern, "s" only that it is non-empty.
	 */
	public static String retrieveMethod = "s";

	/**
	 * typed chooses the source: false uses the stored AppState login and quietly returns false if
	 * either part is empty, while true uses the form fields and shows a toast when one is empty.
	 * Returns true only when the second reply's status contains OK. progress moves through 0, 10,
	 * 30, 60 and 80 as the steps finish.
	 */
	public static boolean login(boolean typed) {
		String acc, pwd;
		if (!typed) {
			if (AppState.userName.length() == 0 || AppState.savedPassword.length() == 0) {
				return false;
			}
			acc = AppState.userName;
			pwd = AppState.savedPassword;
		} else {
			if (account.length() == 0 || password.length() == 0) {
				ToastLayer.show("Acc no or PW cant be empty", 50);
				return false;
			}
			acc = account;
			pwd = password;
		}
		// Declared outside the try so the catch can show whatever status text was read last.
		String share = "";
		try {
			progress = 0;
			// The first request, prelogin, sends only device and client identifiers; its reply
			// supplies t and r for the challenge.
			XmlNode settings = new XmlNode();
			settings.setName("c");
			settings.addField("k", "prelogin");
			settings.addField("imsi", AppState.imsi);
			settings.addField("imei", AppState.imei);
			settings.addField("ic", AppState.clientId);

			NetworkClient.prepare();
			progress = 10;
			XmlNode root = NetworkClient.send(settings, false, null);
			progress = 30;
			// With no reply, the user is offered a re-login. Accepting makes the player screen
			// this screen's parent and brings it forward, and either way login returns false.
			if (root == null) {
				MessageDialog.show("Failed to obtain user information, re-login?", "Login", "Cancel");
				if (MessageDialog.waitForResult() == true) {
					AppState.accountScreen.parent = AppState.playerScreen;
					AppState.accountScreen.bringToFront();
				}
				return false;
			}
			share = root.getChild("srsh").getChild("sc").getText();
			String t = root.getChild("t").getText();
			String r = root.getChild("r").getText();

			settings = new XmlNode();
			settings.setName("c");
			settings.addField("k", "userlogin");
			settings.addField("imsi", AppState.imsi);
			settings.addField("imei", AppState.imei);
			settings.addField("ic", AppState.clientId);

			settings.addField("un", acc);

			// the login challenge is encrypted with the first 8 chars of the password hash
			String src = "T=" + t + "&R=" + r;
			// The cipher key is the first 8 characters of HashHelper.digest(pwd), so the password
			// itself is never placed in the request. If substring throws, the catch below handles
			// it.
			String md5 = HashHelper.digest(pwd);
			String k = md5.substring(0, 8);
			CipherHelper cipher = new CipherHelper();
			cipher.setKey(k);
			String rc = cipher.encrypt(src);

			settings.addField("lc", rc);
			NetworkClient.prepare();
			XmlNode user = NetworkClient.send(settings, false, null);
			progress = 60;
			// Success is a case-insensitive "OK" anywhere in the status text; a status of "ok"
			// passes.
			share = user.getChild("srsh").getChild("sc").getText();
			if (share.toUpperCase().indexOf("OK") >= 0) {
				String uid = user.getChild("uid").getText();
				String sid = user.getChild("sid").getText();

				AppState.userId = uid;
				AppState.sessionId = sid;
				AppState.userName = acc;
				// The password stays stored only if autoLogin or savePassword is set. Otherwise it
				// is blanked both in AppState and in the form field before saving.
				if (AppState.autoLogin == true || AppState.savePassword == true) {
					AppState.savedPassword = pwd;
				} else {
					AppState.savedPassword = "";
					password = "";
				}
				AppState.save();

				progress = 80;

				Thread.sleep(100);
				// Reloads the library and player state for the account that just logged in.
				resetSession();
				return true;
			} else if (!share.trim().toUpperCase().startsWith("OK")) {
				ToastLayer.show(share, 50);
			}
		} catch (Exception e) {
			// If a failure happens before any status is read, share is still empty here.
			if (!share.trim().toUpperCase().startsWith("OK")) {
				ToastLayer.show(share, 50);
			}
			return false;
		} finally {
			// Runs on every exit, including the returns above, so the progress value always ends
			// at 80.
			progress = 80;
		}
		return false;
	}

	/**
	 * True only when both the stored password and the user name are non-empty, the same check
	 * login(false) makes before it sends anything.
	 */
	public static boolean hasCredentials() {
		if (AppState.savedPassword.length() > 0 && AppState.userName.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Makes two requests, preregister and then addregister. It returns true only when the second
	 * status contains OK and false on a missing reply, a rejected status or any exception.
	 */
	public final boolean register() {
		try {
			progress = 0;
			XmlNode settings = new XmlNode();
			settings.setName("c");
			settings.addField("k", "preregister");
			settings.addField("imsi", AppState.imsi);
			settings.addField("imei", AppState.imei);
			settings.addField("ic", AppState.clientId);

			NetworkClient.prepare();
			XmlNode root = NetworkClient.send(settings, false, null);
			if (root == null) {
				ToastLayer.show("Registration failed", 50);
				return false;
			}

			settings = new XmlNode();
			settings.setName("c");
			settings.addField("k", "addregister");
			settings.addField("imsi", AppState.imsi);
			settings.addField("imei", AppState.imei);
			// Empty mail or phone is sent as a single space, so the em and mdn fields are always
			// present.
			if (mail.length() <= 0) {
				settings.addField("em", " ");
			} else
				settings.addField("em", mail);
			if (phone.length() <= 0) {
				settings.addField("mdn", " ");
			} else
				settings.addField("mdn", phone);
			settings.addField("ic", AppState.clientId);

			// The user id, name and password go into the rc field encrypted with the RsaEncoder
			// key set inline; mail, phone and nickname travel unencrypted.
			RsaEncoder rsa = new RsaEncoder();
			rsa
					.setKey(
							"00b108b283f904fb8941287b94ce55a62d693d835b6af2256e920f2ffaf9229290a60d0e1d65014b045f577097a00e3b5bc1431273d51c1a1c287f740fe8e7a00153e1fc52c566dda4bce51bdc5c420e8bbb14650207d785030ef2f1fc127eb984ee2c5d6a164cb4badddec70e3193dfa484d102fee4d86008264066aa0008717f",
							"10001");
			String src = "uid=" + AppState.userId + "&name=" + name + "&passwd=" + regPassword;
			settings.addField("rc", rsa.encrypt(src));

			// The nickname is wrapped in CDATA so characters such as < or & in it stay text inside
			// the XML.
			settings.addField("nick", "<![CDATA[" + nickname + "]]>");
			settings.addField("sc", AppState.appCode);

			NetworkClient.prepare();
			XmlNode child = NetworkClient.send(settings, false, null);
			if (child == null) {
				ToastLayer.show("Registration failed", 50);
				return false;
			}
			String share = child.getChild("srsh").getChild("sc").getText();
			if (share.toUpperCase().indexOf("OK") >= 0) {
				// On success the new name and password become the stored login, autoLogin and
				// savePassword are switched on, and uid is read from the nested user node.
				AppState.userName = name;
				AppState.savedPassword = regPassword;
				AppState.autoLogin = true;
				AppState.savePassword = true;
				AppState.userId = child.getChild("user").getChild("uid").getText();
				AppState.sessionId = child.getChild("sid").getText();
				AppState.phoneNumber = phone;
				AppState.email = mail;
				AppState.save();
				// busy is cleared before the dialog so paint draws the screen's fields behind it.
				CanvasScreen.busy = false;
				MessageDialog.show("Registration is successfull," + "you can verify the acc info into the mail acc and phone number.", "Ok", "");
				MessageDialog.waitForResult();
				return true;
			} else {
				ToastLayer.show(share, 50);
				// the server may suggest existing account names to pick from
				if (child.getChild("sname") != null) {
					Vector accounts = child.getChild("sname").getChildren("un");
					if (accounts.size() > 0) {
						String[] names = new String[accounts.size()];
						for (int n = 0; n < accounts.size(); n++) {
							names[n] = ((XmlNode) accounts.elementAt(n)).getText();
						}
						CanvasScreen.busy = false;
						if (names[0].length() <= 40) {
							ListPopup.show(names, "Select", "Cancel", "The following account exist");
							if (ListPopup.waitForResult()) {
								AccountScreen.name = names[ListPopup.getSelected()];
							}
							this.screen = AccountScreen.REGISTER_MODE;
						}
					}
				}
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Any loginType other than "0" or "1" becomes "3" each time the screen comes forward, and the
	 * logo is reloaded and scaled.
	 */
	public final void bringToFront() {
		super.bringToFront();
		if (!AppState.loginType.equals("0") && !AppState.loginType.equals("1")) {
			AppState.loginType = "3";
		}
		ImageAssets.logo = null;
		ImageAssets.logo = TextRenderer.scaleImage(ImageAssets.logo = loadImage("/img/logo.png"));
	}

	public final void onEvent(final int event) {
		if (menu.visible) {
			return;
		}
	}

	/**
	 * Key codes used: -1 up, -2 down, -3 left, -4 right, -5 select, -6 left soft, -7 right soft,
	 * and 48 to 57 for the digit keys. An open menu takes the key first. Then the mode switch
	 * runs, and the focus-based blocks below open text boxes; the about screen returns before
	 * those blocks.
	 */
	public final void onAction(final int action) {
		if (menu.visible) {
			menu.handleKey(action);
			return;
		}
		switch (screen) {
		case LOGIN_MODE:
			switch (action) {
			case -7: // right soft key
				// The account must be 4 to 40 characters before the login thread starts; the
				// password is checked for emptiness only inside login.
				if (account.length() < 4) {
					ToastLayer.show("Acc cant less than 4", 50);
					return;
				} else if (account.length() > 40) {
					ToastLayer.show("Acc cant exceed 40", 50);
					return;
				} else {
					LoginThread thread = new LoginThread(this);
					thread.start();
				}
				break;

			case -2: // down
				focusIndex++;
				if (focusIndex > 1) {
					focusIndex = 0;
				}
				break;

			case -1: // up
				focusIndex--;
				if (focusIndex < 0) {
					focusIndex = 1;
				}
				break;

			case -6: // left soft key
				buildMenu();
				menu.visible = true;
				break;
			}
			break;

		case REGISTER_MODE:
			switch (action) {
			case -7:
				if (emailInvalid == false && passwordInvalid == false && accountIncomplete == false && nameInvalid == false) {
					RE matcher = new RE("^[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+@[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*\\.[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*$",
							RE.MATCH_NORMAL);
					if (!matcher.match(AccountScreen.name)) {
						ToastLayer.show("E-mail is incorrect", 50);
						return;
					}
					RegisterThread syncThread = new RegisterThread(this);
					syncThread.start();
					// Focus goes back to the first field once the registration thread has started.
					focusIndex = 0;
				} else {
					return;
				}
				break;

			case -2: // focus order is 0, 1, 5
				focusIndex++;
				if (focusIndex > 1 && focusIndex < 5) {
					focusIndex = 5;
				}
				if (focusIndex > 5) {
					focusIndex = 0;
				}
				break;

			// Moving up from 5 lands on 4, which is lifted to 1, and moving up from 0 wraps to 5,
			// reversing the 0, 1, 5 order.
			case -1:
				focusIndex--;
				if (focusIndex < 0) {
					focusIndex = 5;
				}
				if (focusIndex > 1 && focusIndex < 5) {
					focusIndex = 1;
				}
				break;

			case -6:
				buildMenu();
				menu.visible = true;
				break;
			}
			break;
		case INFO_SCREEN:
			switch (action) {
			case -7:
				// Besides the flags, at least one of phone and mail must be non-blank.
				if (emailInvalid == false && passwordInvalid == false && accountIncomplete == false && phoneInvalid == false && mailInvalid == false) {
					if (phone.trim().length() == 0 && mail.trim().length() == 0) {
						ToastLayer.show("Please fill at least one", 50);
						return;
					}
					CompleteRegistrationThread syncNoCompareThread = new CompleteRegistrationThread(this);
					syncNoCompareThread.start();
				} else {
					return;
				}
				break;

			case -2:
				focusIndex++;
				if (focusIndex > 1) {
					focusIndex = 0;
				}
				break;

			case -1:
				focusIndex--;
				if (focusIndex < 0) {
					focusIndex = 1;
				}
				break;

			case -6:
				screen = REGISTER_MODE;
				break;
			}
			break;
		case ABOUT_SCREEN:
			switch (action) {
			case -5: // select
				switch (tabIndex) {
				case 0:
					screen = REGISTER_MODE;
					AppState.registerFlow = false;
					AppState.save();
					break;
				case 1:
					screen = LOGIN_MODE;
					AppState.registerFlow = false;
					AppState.save();
					break;
				}
				break;
			case -7:
				screen = REGISTER_MODE;
				AppState.registerFlow = false;
				AppState.save();
				break;
			case -6:
				buildMenu();
				menu.visible = true;
				break;

			case -4: // right
				// Math.abs(tabIndex - 1) flips 0 to 1 and 1 to 0, so left and right both toggle
				// between the two buttons.
				tabIndex = Math.abs(tabIndex - 1);
				break;

			case -3: // left
				tabIndex = Math.abs(tabIndex - 1);
				break;
			}
			// the about screen has no input fields
			return;

		case RETRIEVE_MODE:
			switch (action) {
			case -6:
				// Here the left soft key acts as Ok: it validates according to retrieveMethod,
				// returns to previousScreen, then starts the retrieval task.
				if (AccountScreen.retrieveMethod.equals("m")) {
					RE matcher = new RE("^[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+@[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*\\.[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*$",
							RE.MATCH_NORMAL);
					if (!matcher.match(AccountScreen.retrieveAccount)) {
						ToastLayer.show("Non-mail account, you cant retrieve ur password", 50);
						return;
					}
				}
				if (AccountScreen.retrieveMethod.equals("s") && (retrieveAccount.length() <= 0 || retrieveAccount == null)) {
					ToastLayer.show("Enter the correct account", 50);
					return;
				}
				screen = previousScreen;
				RetrievePasswordTask task = new RetrievePasswordTask();
				task.start();
				break;

			case -7:
				screen = previousScreen;
				break;
			}
			break;
		}

		// Applies on the info screen at any focus, or in any mode at focus 0. Select or a digit
		// opens a native text box preloaded with the field's value, using per-field limits: 40 for
		// accounts and names, 11 numeric for phone, 50 in e-mail format for mail.
		if (screen == INFO_SCREEN || focusIndex == 0) {
			switch (action) {
			case -5:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				AccountInputListener accountInputListener = new AccountInputListener(this);
				textBox = new TextInputForm(accountInputListener);

				switch (screen) {
				case LOGIN_MODE:
					textBox.textBox.setString(account);
					textBox.textBox.setMaxSize(40);
					textBox.textBox.setConstraints(TextField.ANY);
					break;

				case REGISTER_MODE:
					switch (focusIndex) {
					case 0:
						textBox.textBox.setString(name);
						textBox.textBox.setMaxSize(40);
						textBox.textBox.setConstraints(TextField.ANY);
						break;
					}
					break;

				case INFO_SCREEN:
					switch (focusIndex) {
					case 0:
						textBox.textBox.setString(phone);
						textBox.textBox.setMaxSize(11);
						textBox.textBox.setConstraints(TextField.NUMERIC);
						break;
					case 1:
						textBox.textBox.setString(mail);
						textBox.textBox.setConstraints(TextField.EMAILADDR);
						textBox.textBox.setMaxSize(50);
						break;
					}
					break;
				case RETRIEVE_MODE:
					textBox.textBox.setString(retrieveAccount);
					textBox.textBox.setMaxSize(40);
					textBox.textBox.setConstraints(TextField.ANY);
					break;
				}
				// Replaces the canvas on the display with the text box; AccountInputListener is
				// what handles its result.
				Display.getDisplay(AppState.canvas.midlet).setCurrent(textBox.textBox);
				break;
			}
		}
		// Covers registration focus 1, 2 and 5 and login focus 1. Nickname, at 5, is plain text of
		// up to 30 characters, and the others are masked with a limit of 20, matching the upper
		// bound in passwordHint.
		if (((focusIndex == 1) || (focusIndex == 2) || (focusIndex == 5)) && screen == REGISTER_MODE || ((screen == LOGIN_MODE) && (focusIndex == 1))) {
			switch (action) {
			case -5:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				PasswordInputListener passwordInputListener = new PasswordInputListener(this);
				textBox = new TextInputForm(passwordInputListener);

				if (focusIndex == 5) {
					textBox.textBox.setConstraints(TextField.ANY);
					textBox.textBox.setMaxSize(30);
				} else {
					textBox.textBox.setConstraints(TextField.PASSWORD);
					textBox.textBox.setMaxSize(20);
				}

				switch (screen) {
				case LOGIN_MODE:
					textBox.textBox.setString(password);
					break;

				case REGISTER_MODE:
					switch (focusIndex) {
					case 1:
						textBox.textBox.setString(regPassword);
						break;
					case 2:
						textBox.textBox.setString(mailInput);
						break;
					case 5:
						textBox.textBox.setString(nickname);
						break;
					}
					break;
				}
				Display.getDisplay(AppState.canvas.midlet).setCurrent(textBox.textBox);
				break;
			}
		}

		// Select at focus 4 opens the retrieve screen with the account screen as its parent, then
		// starts PostRetrieveTask.
		if (focusIndex == 4) {
			switch (action) {
			case -5:
				AppState.retrieveScreen.parent = AppState.accountScreen;
				AppState.retrieveScreen.bringToFront();
				PostRetrieveTask task = new PostRetrieveTask();
				task.start();
				break;
			}
		}

		// At login focus 2, select toggles savePassword; turning it off also turns off autoLogin.
		if (focusIndex == 2 && screen == LOGIN_MODE && action == -5) {
			if (AppState.savePassword) {
				AppState.savePassword = false;
				AppState.autoLogin = false;
			} else {
				AppState.savePassword = true;
			}
		}

		// At login focus 3, select toggles autoLogin; turning it on also sets savePassword, so
		// these toggles never leave autoLogin on with savePassword off.
		if (focusIndex == 3 && screen == LOGIN_MODE && action == -5) {
			if (AppState.autoLogin) {
				AppState.autoLogin = false;
			} else {
				AppState.savePassword = true;
				AppState.autoLogin = true;
			}
		}
	}

	/**
	 * Only forwards to an open menu; it returns true either way.
	 */
	public final boolean onPointerPressed(final int x, final int y) {
		if (menu.visible) {
			menu.pointerPressed(x, y);
			return true;
		}
		return true;
	}

	public final boolean onPointerDragged(final int x, final int y) {
		if (menu.visible) {
			menu.pointerDragged(x, y);
			return true;
		}
		return true;
	}

	/**
	 * Taps are handled when the pointer is held rather than pressed. The result is false only when
	 * an open menu took the event.
	 */
	public final boolean onPointerHeld(final int x, final int y) {
		if (menu.visible) {
			menu.pointerHeld(x, y);
			return false;
		}
		// taps on the soft key bar act as the soft keys
		if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
			if (x < 100) {
				onAction(-6);
			}
			if (x > ImageAssets.screenWidth - 100) {
				onAction(-7);
			}
		}
		// Each hit box sets focus and sends select, so a tap opens the same text box the keys
		// would. The registration boxes span x from left + 53 to left + 211.
		if (screen == REGISTER_MODE) {
			if (x > (ImageAssets.screenWidth - 240) / 2 + 53 && y > 58
					&& x < (ImageAssets.screenWidth - 240) / 2 + 53 + 158 && y < 93) {
				focusIndex = 0;
				onAction(-5);
			}

			if (x > (ImageAssets.screenWidth - 240) / 2 + 53 && y > 119
					&& x < (ImageAssets.screenWidth - 240) / 2 + 53 + 158 && y < 154) {
				focusIndex = 1;
				onAction(-5);
			}

			if (x > (ImageAssets.screenWidth - 240) / 2 + 53 && y > 169
					&& x < (ImageAssets.screenWidth - 240) / 2 + 53 + 158 && y < 204) {
				focusIndex = 5;
				onAction(-5);
			}

		}
		if (screen == INFO_SCREEN) {
			// the fields as paint draws them: centred, and 20 pixels higher on a 240-high screen
			int left = (ImageAssets.screenWidth - 240) / 2;
			int top = ImageAssets.screenHeight == 240 ? -20 : 0;
			// The phone box spans y 63 to 88 and the mail box 114 to 139, or 20 pixels less each
			// on a 240-high screen.
			if (x > left + 53 && y > top + 63 && x < left + 211 && y < top + 88) {
				focusIndex = 0;
				onAction(-5);
			}
			if (x > left + 53 && y > top + 114 && x < left + 211 && y < top + 139) {
				focusIndex = 1;
				onAction(-5);
			}
		}
		// The login password box is hit between y 110 and 145, around the panel drawn at 115.
		if (screen == LOGIN_MODE) {
			if (x > (ImageAssets.screenWidth - 240) / 2 + 53 && y > 58
					&& x < (ImageAssets.screenWidth - 240) / 2 + 53 + 158 && y < 93) {
				focusIndex = 0;
				onAction(-5);
			}

			if (x > (ImageAssets.screenWidth - 240) / 2 + 53 && y > 110
					&& x < (ImageAssets.screenWidth - 240) / 2 + 53 + 158 && y < 145) {
				focusIndex = 1;
				onAction(-5);
			}
		}
		if (screen == RETRIEVE_MODE) {
			if (x > (ImageAssets.screenWidth - 240) / 2 + 20 && y > 85
					&& x < (ImageAssets.screenWidth - 240) / 2 + 20 + 158 && y < 120) {
				focusIndex = 0;
				onAction(-5);
			}
		}
		return true;
	}

	/**
	 * Release is ignored; touches act through onPointerHeld.
	 */
	public final boolean onPointerReleased(final int x, final int y) {
		return true;
	}

	/**
	 * Reloads download tasks and the catalog, returns the music list to the top of the playlist
	 * menu, closes and stops the player, and clears the playlist and current song.
	 */
	public static void resetSession() {
		AppState.downloadScreen.loadTasks();
		Catalog.reload();
		MusicListScreen.currentMenu = MusicListScreen.playlistMenu;
		MusicListScreen.playlistMenu.selectedIndex = 0;
		MusicListScreen.playlistMenu.scrollOffset = 0;
		AppState.playerScreen.closePlayer();
		AppState.playerScreen.stop();
		MusicPlayer.playlist = null;
		AppState.playerScreen.currentSong = null;
	}

	static boolean isValidEmail(String s) {
		RE matcher = new RE("^[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+@[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*\\.[\\.A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*$",
				RE.MATCH_NORMAL);
		return matcher.match(s);
	}
}
