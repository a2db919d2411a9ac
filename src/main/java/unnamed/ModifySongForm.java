package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The "Modify Song" form: song name, singer and album of the selected song (the twin of
 * SongInfoForm, with the album added); the listener passed in receives both commands.
 */
public final class ModifySongForm extends Form {
    public ModifySongForm(ModifySongListener listener) {
        // The form has no title.
        super(null);
        // Each field takes up to 300 characters of any kind (0 is TextField.ANY).
        this.songField = new TextField(null, null, 300, 0);
        this.singerField = new TextField(null, null, 300, 0);
        this.albumField = new TextField(null, null, 300, 0);
        append("\u6b4c\u66f2\u540d:"); // 歌曲名:
        append(this.songField);
        append("\u6b4c\u624b:"); // 歌手:
        append(this.singerField);
        append("\u4e13\u8f91:"); // 专辑:
        append(this.albumField);
        // Labels come from LocaleStrings; the listener acts on OK and treats any other command as
        // Back.
        addCommand(new Command(LocaleStrings.menuLabels[41], Command.OK, 0));
        addCommand(new Command(LocaleStrings.menuLabels[21], Command.BACK, 1));
        setCommandListener(listener);
    }

    public TextField songField;
    public TextField singerField;
    public TextField albumField;
}
