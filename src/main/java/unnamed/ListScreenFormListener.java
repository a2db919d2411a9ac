package unnamed;

import javax.microedition.lcdui.*;

public class ListScreenFormListener implements CommandListener {
    public void commandAction(Command c, Displayable d) {
        
    }
    public ListScreenFormListener(OpenFormCommand p0) {
    }
}
