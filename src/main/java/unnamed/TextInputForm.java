package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The Form only builds the TextBox; callers display textBox, not this Form.
 */
public final class TextInputForm extends Form {

	public TextBox textBox;

	private Command okCommand = new Command(LocaleStrings.menuLabels[41], Command.OK, 0);

	private Command cancelCommand = new Command(LocaleStrings.menuLabels[21], Command.BACK, 1);

	/**
	 * Constructor.
	 * <p>
	 * Creates a TextBox that will use the given CommandListener.
	 */
	public TextInputForm(CommandListener listener) {
		super(null);

		// Input is limited to 300 characters of any kind.
		textBox = new TextBox("", "", 300, TextField.ANY);
		// Setup the commands
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);

		// Use the given commandlistener
		textBox.setCommandListener(listener);
	}
}
