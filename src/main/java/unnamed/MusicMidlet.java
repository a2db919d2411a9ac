package unnamed;

import javax.microedition.midlet.MIDlet;

/** The MIDlet: builds the program's parts and sets them going. (Placeholder: the start issue fills it.) */
public final class MusicMidlet extends MIDlet {
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
