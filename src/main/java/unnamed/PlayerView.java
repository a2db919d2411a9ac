package unnamed;

import javax.microedition.lcdui.*;

public class PlayerView extends Form {
    public PlayerView(PlayerCommandListener p0) {
        super("");
    }
    public TextField songField;
    public TextField singerField;
    public TextField albumField;
}
