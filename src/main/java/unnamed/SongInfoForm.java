/*
 * Builds a native form with song name and singer text fields, each taking up to 300 characters.
 * Its OK and Back commands report to the given listener, which reads the entered text from the
 * public fields.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class SongInfoForm extends Form {

    public SongInfoForm(CommandListener listener) {
        super(null);
        this.songName = new TextField(null, null, 300, 0);
        this.singerName = new TextField(null, null, 300, 0);
        append("\u6b4c\u66f2\u540d:"); // 歌曲名:
        append(this.songName);
        append("\u6b4c\u624b:"); // 歌手:
        append(this.singerName);
        this.okCommand = new Command(LocaleStrings.menuLabels[41], Command.OK, 0);
        this.cancelCommand = new Command(LocaleStrings.menuLabels[21], Command.BACK, 1);
        addCommand(this.okCommand);
        addCommand(this.cancelCommand);
        setCommandListener(listener);
    }

    public TextField songName;
    public TextField singerName;
    private Command okCommand;
    private Command cancelCommand;
}
