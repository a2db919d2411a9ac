package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** The start, the screens, menus and navigation, driven through the real MIDlet with keys and taps. */
public class UiTest {
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6, BACK = -7;

    @BeforeClass
    public static void start() throws Exception {
        Emu.startOnPlayer();
    }

    /** Every test ends on the player, idle. */
    @After
    public void home() throws Exception {
        Emu.idleNoDialog();
        AppState.playerScreen.showingHelp = false;
        AppState.playerScreen.markAllDirty();
    }

    private static void show(CanvasScreen s) throws Exception {
        Emu.idleNoDialog();
        s.markAllDirty();
    }

    private static void waitShown(final CanvasScreen s) throws Exception {
        Emu.waitFor(new Emu.Check() { public boolean ok() { return s.dirty; } });
    }

    /** The screen's Options menu (its CommandMenu field). */
    private static CommandMenu menuOf(CanvasScreen s) throws Exception {
        for (Field f : s.getClass().getDeclaredFields()) {
            if (f.getType() == CommandMenu.class) {
                f.setAccessible(true);
                return (CommandMenu) f.get(s);
            }
        }
        throw new AssertionError("no menu in " + s);
    }

    @Test
    public void startsToThePlayerWithEveryScreenBuiltOnce() throws Exception {
        assertEquals(240, ImageAssets.screenWidth);
        assertEquals(320, ImageAssets.screenHeight);
        assertSame(AppState.canvas, Emu.current());
        assertSame(AppState.playerScreen, AppState.fallbackScreen);
        Object[] expected = { AppState.displayScreen, AppState.listScreen, AppState.secondTabScreen, AppState.playerScreen,
                AppState.fourthTabScreen, AppState.fifthTabScreen, AppState.downloadScreen, AppState.accountScreen,
                AppState.userInfoScreen, AppState.aboutScreen, AppState.privacyScreen };
        for (Object s : expected) {
            int n = 0;
            for (CanvasScreen r : AppState.screens) {
                assertNotNull(r);
                n += r == s ? 1 : 0;
            }
            assertEquals(1, n);
        }
        // The player paints: its soft-key bar is at the bottom.
        Image img = Emu.paint();
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 120, 300, 1, 1);
        assertNotEquals(0, px[0] & 0xffffff);
    }

    @Test
    public void tabsSwitchWithLeftRightAndTheTabStrip() throws Exception {
        CanvasScreen[] right = { AppState.fourthTabScreen, AppState.fifthTabScreen, AppState.listScreen, AppState.secondTabScreen, AppState.playerScreen };
        for (int i = 0; i < right.length; i++) {
            Emu.key(RIGHT);
            waitShown(right[i]);
        }
        Emu.key(LEFT);
        waitShown(AppState.secondTabScreen);
        Emu.key(LEFT);
        waitShown(AppState.listScreen);
        CanvasScreen[] tabs = { AppState.listScreen, AppState.secondTabScreen, AppState.playerScreen, AppState.fourthTabScreen, AppState.fifthTabScreen };
        for (int i = 0; i < tabs.length; i++) {
            Emu.tap(240 - 183 + 37 * i + 18, 12);
            waitShown(tabs[i]);
            Emu.tap(240 - 183 + 37 * 2 + 18, 12);
            waitShown(AppState.playerScreen);
        }
    }

    @Test
    public void everyTabOpensItsOptionsMenuAndClosesIt() throws Exception {
        CanvasScreen[] tabs = { AppState.listScreen, AppState.secondTabScreen, AppState.playerScreen, AppState.fourthTabScreen, AppState.fifthTabScreen };
        for (CanvasScreen tab : tabs) {
            show(tab);
            Emu.key(MENU);
            CommandMenu menu = menuOf(tab);
            assertTrue(tab.getClass().getName(), menu.visible);
            assertTrue(menu.items.length > 1);
            Emu.key(DOWN);
            assertEquals(1, menu.selectedIndex);
            Emu.key(BACK);
            assertFalse(menu.visible);
            assertTrue(tab.dirty);
        }
    }

    @Test
    public void menuItemRunsItsActionAndShowsItsCheckMark() throws Exception {
        boolean auto = AppState.autoSearch;
        show(AppState.secondTabScreen);
        for (int i = 0; i < 2; i++) {
            Emu.key(MENU);
            CommandMenu menu = menuOf(AppState.secondTabScreen);
            assertEquals(!auto == (i == 1), menu.items[1].expanded);
            Emu.key(DOWN);
            assertEquals("Auto Search", menu.items[menu.selectedIndex].label);
            Emu.key(FIRE);
            assertFalse(menu.visible);
            assertEquals(i == 0 ? !auto : auto, AppState.autoSearch);
        }
    }

    /** Opens Help on the player's menu and picks its sub-item. */
    private static void help(int subItem) throws Exception {
        Emu.key(MENU);
        CommandMenu menu = menuOf(AppState.playerScreen);
        Emu.key(UP);
        Emu.key(UP);
        assertEquals("Help", menu.items[menu.selectedIndex].label);
        Emu.key(RIGHT);
        for (int i = 0; i < subItem; i++) {
            Emu.key(DOWN);
        }
        Emu.key(FIRE);
    }

    @Test
    public void helpShortcutsShowsTheKeyHelpUntilAnyKey() throws Exception {
        help(0);
        assertTrue(AppState.playerScreen.showingHelp);
        int volume = AppState.volumeLevel;
        Emu.key('2');
        assertFalse(AppState.playerScreen.showingHelp);
        assertEquals(volume, AppState.volumeLevel);
        assertTrue(AppState.playerScreen.dirty);
    }

    @Test
    public void helpAboutShowsAboutTxtScrollsAndBackReturns() throws Exception {
        help(1);
        waitShown(AppState.aboutScreen);
        String[] lines = (String[]) Emu.field(AppState.aboutScreen, "lines");
        assertEquals("Music client", lines[0]);
        assertEquals("Version 3.4.0", lines[1]);
        assertTrue(lines.length > 12);
        Emu.key(DOWN);
        Emu.key(DOWN);
        assertEquals(2, Emu.field(AppState.aboutScreen, "scrollOffset"));
        Emu.key(UP);
        assertEquals(1, Emu.field(AppState.aboutScreen, "scrollOffset"));
        Emu.key(BACK);
        waitShown(AppState.playerScreen);
        // Drag up scrolls one line per 20 pixels; a tap on Back returns.
        help(1);
        waitShown(AppState.aboutScreen);
        Emu.display().pointerPressed(100, 200);
        Thread.sleep(60);
        Emu.display().pointerDragged(100, 150);
        Thread.sleep(60);
        Emu.display().pointerDragged(100, 140);
        Thread.sleep(60);
        Emu.display().pointerReleased(100, 140);
        Thread.sleep(120);
        assertEquals(1 + 3, Emu.field(AppState.aboutScreen, "scrollOffset"));
        Emu.tap(230, 310);
        waitShown(AppState.playerScreen);
    }

    @Test
    public void exitAsksFirstCancelStaysOkSavesAndQuits() throws Exception {
        Emu.key(BACK);
        Emu.waitFor(new Emu.Check() { public boolean ok() { return MessageDialog.visible; } });
        Emu.key(BACK);
        Emu.idleNoDialog();
        assertTrue(AppState.playerScreen.dirty);

        // Ok: the emulator's notifyDestroyed is caught here, so the MIDlet stays for later tests.
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        final boolean[] destroyed = { false };
        Field contexts = MIDletBridge.class.getDeclaredField("midletContexts");
        contexts.setAccessible(true);
        Map saved = new HashMap((Map) contexts.get(null));
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        if (m.getName().equals("notifyDestroyed")) {
                            destroyed[0] = true;
                            return null;
                        }
                        if (m.getName().equals("destroyMIDletContext")) {
                            return null;
                        }
                        return m.invoke(real, a);
                    }
                }));
        int volume = AppState.volumeLevel;
        try {
            AppState.volumeLevel = 30;
            Emu.key(BACK);
            Emu.waitFor(new Emu.Check() { public boolean ok() { return MessageDialog.visible; } });
            Emu.key(MENU);
            Emu.waitFor(new Emu.Check() { public boolean ok() { return destroyed[0]; } });
        } finally {
            ((Map) contexts.get(null)).putAll(saved);
            MIDletBridge.setMicroEmulator(real);
            Field d = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
            d.setAccessible(true);
            d.setBoolean(Emu.midlet, false);
        }
        AppState.volumeLevel = 0;
        AppState.load();
        assertEquals(30, AppState.volumeLevel);
        AppState.volumeLevel = volume;
        AppState.save();
    }

    @Test
    public void memoryCardRootAddedOrRemovedShowsItsToast() throws Exception {
        AppState.router.rootChanged(1, "e/");
        assertEquals("储存卡已被移出,部分功能可能会受到影响,请您尽快检查储存卡情况.", Emu.toast());
        AppState.router.rootChanged(0, "e/");
        assertEquals("储存卡插入", Emu.toast());
        assertTrue(AppState.storagePaths[AppState.storageIndex].startsWith("file:///"));
    }

    private static MenuItem item(final String name, final StringBuffer ran) {
        MenuItem item = new MenuItem();
        item.setName(name);
        item.setAction(new Action() {
            public void execute() {
                ran.append(name).append(' ');
            }
        });
        return item;
    }

    @Test
    public void commandMenuKeysAndTapsOpenSubMenusAndRunItems() {
        StringBuffer ran = new StringBuffer();
        CommandMenu m = new CommandMenu();
        MenuItem b = item("B", ran);
        b.addChild(item("B1", ran));
        b.addChild(item("B2", ran));
        m.addItem(item("A", ran));
        m.addItem(b);
        m.addItem(item("C", ran));
        m.show();
        m.handleKey(UP);
        assertEquals(2, m.selectedIndex);
        m.handleKey(UP);
        m.handleKey(RIGHT);
        assertEquals(1, m.mode);
        m.handleKey(LEFT);
        assertEquals(0, m.mode);
        m.handleKey(FIRE);
        m.handleKey(BACK);
        assertEquals(0, m.mode);
        assertTrue(m.visible);
        m.handleKey(FIRE);
        m.handleKey(UP);
        m.handleKey(MENU);
        assertFalse(m.visible);
        m.show();
        m.handleKey(BACK);
        assertFalse(m.visible);
        assertEquals("B2 ", ran.toString());

        // Rows are 20 pixels above the 25-pixel soft-key bar: A 235, B 255, C 275; B's sub-menu
        // opens at its right, from y 255.
        m.show();
        m.pointerPressed(10, 240);
        m.pointerDragged(10, 240);
        m.show();
        m.pointerPressed(10, 260);
        m.pointerDragged(10, 260);
        assertEquals(1, m.mode);
        m.pointerPressed(130, 280);
        m.pointerDragged(130, 280);
        assertEquals("B2 A B2 ", ran.toString());
        m.show();
        m.pointerPressed(200, 100);
        m.pointerDragged(200, 100);
        assertFalse(m.visible);
        m.show();
        m.selectedIndex = 2;
        m.pointerHeld(10, 310);
        m.pointerDragged(10, 310);
        assertEquals("B2 A B2 C ", ran.toString());
        m.show();
        m.pointerHeld(230, 310);
        assertFalse(m.visible);
    }

    @Test
    public void listMenuSkipsDisabledRowsKeepsTheSelectionInViewAndHitsTaps() {
        ListMenu l = new ListMenu();
        for (int i = 0; i < 20; i++) {
            l.items.addElement(new ListItem2());
        }
        ((ListItem2) l.items.elementAt(3)).selectable = false;
        Image img = Image.createImage(240, 320);
        l.paint(29, 240, 266, img.getGraphics());
        l.selectedIndex = 2;
        l.moveDown();
        assertEquals(4, l.selectedIndex);
        l.moveUp();
        assertEquals(2, l.selectedIndex);
        l.selectedIndex = 0;
        l.moveUp();
        assertEquals(19, l.selectedIndex);
        assertEquals(266 - 500, l.scrollOffset);
        assertEquals(266, l.selectedY());
        l.moveDown();
        assertEquals(0, l.scrollOffset);

        l.pointerPressed(29 + 25 + 5);
        assertEquals(1, l.selectedIndex);
        assertTrue(l.isItemHit(29 + 25 + 5));
        assertFalse(l.isItemHit(29 + 50 + 5));
        assertFalse(l.isItemHit(10));
        l.pointerPressed(29 + 75 + 5);
        assertEquals(1, l.selectedIndex);
        assertFalse(l.isItemHit(29 + 75 + 5));

        l.pointerPressed(200);
        l.pointerReleased(100);
        assertEquals(-100, l.scrollOffset);
        l.pointerReleased(-500);
        l.paint(29, 240, 266, img.getGraphics());
        assertEquals(266 - 500, l.scrollOffset);
        l.pointerReleased(900);
        assertEquals(0, l.scrollOffset);
    }

    @Test
    public void textWrapsAtNewlinesAndAtTheWidth() {
        assertArrayEquals(new String[] { "" }, TextRenderer.wrap("", 100));
        assertArrayEquals(new String[] { "one", "", "two" }, TextRenderer.wrap("one\r\n\ntwo", 200));
        String text = "many short words in one long line that cannot fit";
        String[] lines = TextRenderer.wrap(text, 60);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], TextRenderer.textWidth(lines[i].trim()) <= 60);
            // Lines break between words.
            assertTrue(lines[i], i == lines.length - 1 || lines[i].endsWith(" ") || lines[i + 1].startsWith(" "));
            all.append(lines[i]);
        }
        assertTrue(lines.length > 3);
        assertEquals(text, all.toString());
    }
}
