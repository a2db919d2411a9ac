package unnamed;

import javax.microedition.lcdui.*;

public class PlayerCommandListener implements CommandListener {
    public void commandAction(Command c, Displayable d) {
        
    }
    public PlayerCommandListener(ShowSongDetailAction p0) {
    }
}
