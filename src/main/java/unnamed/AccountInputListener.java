package unnamed;

import javax.microedition.lcdui.*;

public class AccountInputListener implements CommandListener {
    public void commandAction(Command c, Displayable d) {
        
    }
    public AccountInputListener(AccountScreen p0) {
    }
}
