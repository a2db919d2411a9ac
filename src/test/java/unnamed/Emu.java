package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import stubs.MusicService;

/**
 * Test harness: the emulator in-process, as org.microemu.app.Headless builds it, with the file
 * system under target/mehome and the music-service stand-in on a free loopback port. start()
 * runs the real MIDlet; keys and paints go through its DisplayAccess. Display changes and keys
 * are asynchronous, so callers poll with waitFor().
 */
public final class Emu {
    public static final String HOME = System.getProperty("user.home");
    public static final File FS = new File(HOME, ".microemulator/filesystem");
    public static Common common;
    public static MIDlet midlet;
    public static final List<String> platformRequests = new ArrayList<String>();
    private static MusicService service;
    private static final DeviceEntry DEFAULT_DEVICE =
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false);

    private Emu() {
    }

    /** The music-service stand-in, started once on a free loopback port. */
    public static synchronized MusicService service() throws Exception {
        if (service == null) {
            service = new MusicService(0, new File(HOME, "service"));
        }
        return service;
    }

    /** Puts the command in the stand-in in place of the key's own, and returns that one. */
    @SuppressWarnings("unchecked")
    public static MusicService.Command swap(String key, MusicService.Command command) throws Exception {
        MusicService.Command own = ((Map<String, MusicService.Command>) field(service(), "commands")).get(key);
        service().register(key, command);
        return own;
    }

    /** The emulator with its record stores, files and the gateway setting, and no MIDlet yet. */
    public static synchronized void boot() throws Exception {
        // A non-null common marks the emulator as booted, so later calls return at once.
        if (common != null) {
            return;
        }
        new File(FS, "e").mkdirs();
        new File(FS, "c").mkdirs();
        File jad = new File(HOME, "test.jad");
        FileOutputStream out = new FileOutputStream(jad);
        out.write(("MIDlet-Name: test\nMIDlet-Vendor: test\nMIDlet-Version: 1.0\n"
                + "Gateway-URL: http://127.0.0.1:" + service().port() + "/gw\n").getBytes("UTF-8"));
        out.close();
        EmulatorContext ctx = new EmulatorContext() {
            private final DisplayComponent dc = new NoUiDisplayComponent();
            private final InputMethod im = new J2SEInputMethod();
            private final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            private final FontManager fm = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            // Resources resolve against the class of whichever MIDlet is current when they are
            // asked for.
            public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
            // Every request is recorded for the tests to check. Returning false tells the MIDlet
            // it need not exit for the request to be handled.
            public boolean platformRequest(String url) { platformRequests.add(url); return false; }
        };
        common = new Common(ctx);
        List<String> params = new ArrayList<String>();
        params.add("--rms");
        params.add("file");
        params.add("--propertiesjad");
        params.add(jad.getAbsolutePath());
        // The 240-pixel device is used only when its description is on the classpath, else the
        // default device applies.
        if (Emu.class.getResource("/device240/device.xml") != null) {
            params.add("-d");
            params.add("device240/device.xml");
        }
        common.initParams(params, DEFAULT_DEVICE, J2SEDevice.class);
        // The record stores are set up only after initParams has chosen the file-backed RMS.
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        Map<String, String> fs = new HashMap<String, String>();
        // The root needs its trailing slash so that relative paths append cleanly.
        fs.put("fsRoot", FS.getAbsolutePath() + "/");
        new org.microemu.cldc.file.FileSystem().registerImplementation(fs);
    }

    /** Starts the real MIDlet once and waits until it paints its first screen. */
    public static synchronized MIDlet start() throws Exception {
        boot();
        if (midlet == null) {
            List<String> params = new ArrayList<String>();
            // The system class loader keeps the MIDlet's classes the tests' own, so a test reads
            // AppState and the screens directly.
            params.add("--usesystemclassloader");
            params.add("unnamed.MusicMidlet");
            // This second initParams adds the MIDlet class to the settings boot() already applied.
            common.initParams(params, DEFAULT_DEVICE, J2SEDevice.class);
            common.initMIDlet(true);
            // initMIDlet may return before the MIDlet is current, so this waits for it.
            waitFor(new Check() { public boolean ok() { return MIDletBridge.getCurrentMIDlet() instanceof MusicMidlet; } });
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /**
     * Needs start() to have set midlet first.
     */
    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key (a digit char such as '5', or a game/soft key code such as -5). */
    public static void key(int code) throws Exception {
        display().keyPressed(code);
        // Each pause gives the MIDlet's event thread time to handle the event, so one key costs
        // about 180 ms.
        Thread.sleep(60);
        display().keyReleased(code);
        Thread.sleep(120);
    }

    public static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        Thread.sleep(60);
        display().pointerReleased(x, y);
        Thread.sleep(120);
    }

    /** Paints the current screen into a new 240x320 image. */
    public static Image paint() {
        Image img = Image.createImage(ImageAssets.screenWidth, ImageAssets.screenHeight);
        display().paint(img.getGraphics());
        return img;
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /** Polls the check for up to ten seconds; fails the test when it never holds. */
    public static void waitFor(Check c) throws Exception {
        // The check always runs at least once, even after the deadline. Exceptions it throws go
        // straight to the caller.
        long end = System.currentTimeMillis() + 10000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
    }

    /** Writes a file into the emulator's card (path relative to the filesystem root, e.g. "e/a.mp3"). */
    public static File putFile(String path, byte[] data) throws Exception {
        File f = new File(FS, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    public static Display displayOf() {
        return Display.getDisplay(midlet);
    }

    static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    // ------------------------------------------------------------------ helpers shared by the tests

    /** Starts the MIDlet (once) and waits until the player shows. */
    public static void startOnPlayer() throws Exception {
        start();
        // Waits for the player to be in front, not merely created.
        waitFor(new Check() { public boolean ok() { return AppState.playerScreen != null && AppState.playerScreen.inFront; } });
    }

    /** Waits until no screen is loading, then 150 ms for the screen to settle. */
    public static void idle() throws Exception {
        idle(false);
    }

    /** As idle(), and no message dialog open. */
    public static void idleNoDialog() throws Exception {
        idle(true);
    }

    private static void idle(final boolean noDialog) throws Exception {
        waitFor(new Check() { public boolean ok() { return !CanvasScreen.busy && !(noDialog && MessageDialog.visible); } });
        Thread.sleep(150);
    }

    /** Answers the message dialog with fire once it shows. */
    public static void confirm() throws Exception {
        waitFor(new Check() { public boolean ok() { return MessageDialog.visible; } });
        key(-5);
    }

    /** Runs the Displayable's command of this type, as its soft key would. */
    public static void command(Displayable d, int type) throws Exception {
        // getCommands is not public, so it is reached by reflection. Only the first command of the
        // type runs.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector<?> commands = (Vector<?>) m.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getCommandType() == type) {
                display().commandAction(c, d);
                Thread.sleep(100);
                return;
            }
        }
        throw new AssertionError("no command " + type);
    }

    /** In an open menu's items, moves down to the item top and fires, then to its sub-item (if any) and fires. */
    public static void walkMenu(MenuItem[] items, String top, String sub) throws Exception {
        // Assumes the selection is on the first item. A missing label runs past the array end
        // rather than failing with a message.
        int i = 0;
        while (!items[i].label.equals(top)) {
            i++;
        }
        for (int k = 0; k < i; k++) {
            key(-2);
        }
        key(-5);
        if (sub != null) {
            int j = 0;
            while (!items[i].children[j].label.equals(sub)) {
                j++;
            }
            for (int k = 0; k < j; k++) {
                key(-2);
            }
            key(-5);
        }
        Thread.sleep(100);
    }

    /** Runs the entry of the open menu or popup with the label, moving to it with the down key. */
    public static void choose(CommandMenu menu, String label) throws Exception {
        if (!menu.visible) {
            throw new AssertionError("menu open for " + label);
        }
        // Starts from whatever entry is selected, not the first. It makes up to length+1 checks,
        // e.g. 4 for 3 entries, before failing.
        for (int i = 0; i <= menu.items.length; i++) {
            if (menu.items[menu.selectedIndex].label.equals(label)) {
                key(-5);
                return;
            }
            key(-2);
        }
        throw new AssertionError("no entry " + label);
    }

    /** Moves the list's selection with the down key to the row with the title, then fires. */
    public static void fireOn(ListMenu list, String title) throws Exception {
        // As in choose(), the search starts at the current row and allows one check more than
        // there are rows.
        for (int i = 0; i <= list.items.size(); i++) {
            if (((ListMenuItem) list.items.elementAt(list.selectedIndex)).title.equals(title)) {
                key(-5);
                return;
            }
            key(-2);
        }
        throw new AssertionError("no row " + title);
    }

    /** The card file behind a file:/// URL. */
    public static File cardFile(String url) {
        return new File(FS, url.substring("file:///".length()));
    }

    /** Silent MP3 frames: count frames of size bytes, each starting with the header 0xFF b1 b2 b3. */
    public static byte[] mp3Frames(int count, int size, int b1, int b2, int b3) {
        // Size must be at least 4 for the headers to fit, and every other byte stays zero. For
        // example, count 2 and size 417 give 834 bytes, with headers at offsets 0 and 417.
        byte[] data = new byte[count * size];
        for (int i = 0; i < count; i++) {
            data[i * size] = (byte) 0xFF;
            data[i * size + 1] = (byte) b1;
            data[i * size + 2] = (byte) b2;
            data[i * size + 3] = (byte) b3;
        }
        return data;
    }

    /** A field of the object, read by reflection. */
    public static Object field(Object o, String name) throws Exception {
        // Finds only fields the runtime class declares itself, not inherited ones.
        return field(o, o.getClass(), name);
    }

    /** A field the class declares, of the owner (null for a static field), read by reflection. */
    public static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The text of the toast showing (its wrapped lines joined), "" when none shows. */
    public static String toast() throws Exception {
        // messages is static, hence the null owner. Lines are joined with no separator, so an
        // empty vector yields "".
        Vector<?> v = (Vector<?>) field(null, ToastLayer.class, "messages");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            String[] lines = ((Toast) v.elementAt(i)).lines;
            for (int j = 0; j < lines.length; j++) {
                sb.append(lines[j]);
            }
        }
        return sb.toString();
    }
}
