/*
 * Drives the MIDlet's screens end to end on the emulator: keys go through Emu.key with the codes
 * named below, taps through Emu.tap at points on the 240x320 display, and results are read from
 * public fields or by reflection. start launches the MIDlet once, and home after every test puts
 * the player back in front without help showing. Some tests reuse LibraryTest helpers to fill and
 * open the library. The exit test swaps the emulator bridge for a proxy that catches the quit, and
 * restores it in finally so later tests still have a running MIDlet.
 */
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
    /**
     * Key codes as the tests send them: MENU opens a screen's Options menu and confirms dialogs,
     * and BACK closes menus, dialogs and screens.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6, BACK = -7;

    @BeforeClass
    public static void start() throws Exception {
        Emu.startOnPlayer();
    }

    /** Every test ends on the player, idle. */
    @After
    public void home() throws Exception {
        Emu.idleNoDialog();
        // Cleared by field as well, so a test that stops with the help overlay up does not leave
        // it for the next.
        AppState.playerScreen.showingHelp = false;
        AppState.playerScreen.bringToFront();
    }

    private static void show(CanvasScreen s) throws Exception {
        Emu.idleNoDialog();
        s.bringToFront();
    }

    private static void waitShown(final CanvasScreen s) throws Exception {
        // Screen switches complete asynchronously, so this polls inFront instead of asserting at
        // once.
        Emu.waitFor(new Emu.Check() { public boolean ok() { return s.inFront; } });
    }

    /** The screen's Options menu (its CommandMenu field). */
    private static CommandMenu menuOf(CanvasScreen s) throws Exception {
        // Returns the first field of type CommandMenu declared on the screen's own class, made
        // accessible because it may be private; fields of superclasses are not searched.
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
        // The tap coordinates in the tests below depend on this 240x320 size.
        assertEquals(240, ImageAssets.screenWidth);
        assertEquals(320, ImageAssets.screenHeight);
        assertSame(AppState.canvas, Emu.current());
        assertSame(AppState.playerScreen, AppState.fallbackScreen);
        // Each listed screen must appear exactly once in AppState.screens, and no entry may be
        // null.
        Object[] expected = { AppState.splashScreen, AppState.listScreen, AppState.lyricsScreen, AppState.playerScreen,
                AppState.onlineScreen, AppState.searchScreen, AppState.downloadScreen, AppState.accountScreen,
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
        // Reads one pixel at (120, 300), inside the bottom 25-pixel soft-key bar; masking off
        // alpha, its RGB must not be black.
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 120, 300, 1, 1);
        assertNotEquals(0, px[0] & 0xffffff);
    }

    @Test
    public void tabsSwitchWithLeftRightAndTheTabStrip() throws Exception {
        // From the player, RIGHT goes through online, search, list and lyrics and wraps back to
        // the player.
        CanvasScreen[] right = { AppState.onlineScreen, AppState.searchScreen, AppState.listScreen, AppState.lyricsScreen, AppState.playerScreen };
        for (int i = 0; i < right.length; i++) {
            Emu.key(RIGHT);
            waitShown(right[i]);
        }
        Emu.key(LEFT);
        waitShown(AppState.lyricsScreen);
        Emu.key(LEFT);
        waitShown(AppState.listScreen);
        CanvasScreen[] tabs = { AppState.listScreen, AppState.lyricsScreen, AppState.playerScreen, AppState.onlineScreen, AppState.searchScreen };
        for (int i = 0; i < tabs.length; i++) {
            // The strip's five tabs are 37 pixels wide, starting 183 pixels from the right edge.
            // Tab i is tapped at its centre, 57 + 37*i + 18, so tab 2, the player, is at x 149.
            // After each tab the player is tapped again, so every tap starts from the same screen.
            Emu.tap(240 - 183 + 37 * i + 18, 12);
            waitShown(tabs[i]);
            Emu.tap(240 - 183 + 37 * 2 + 18, 12);
            waitShown(AppState.playerScreen);
        }
    }

    @Test
    public void everyTabOpensItsOptionsMenuAndClosesIt() throws Exception {
        // On each tab the menu opens at index 0 (DOWN gives 1), has more than one entry, and BACK
        // closes it without leaving the tab.
        CanvasScreen[] tabs = { AppState.listScreen, AppState.lyricsScreen, AppState.playerScreen, AppState.onlineScreen, AppState.searchScreen };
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
            assertTrue(tab.inFront);
        }
    }

    /** Opens Help on the player's menu and picks its sub-item. */
    private static void help(int subItem) throws Exception {
        // The first UP wraps from index 0 to the last entry and the second reaches Help, second
        // from the bottom. RIGHT opens its sub-menu, where index 0 is Shortcuts and 1 is About.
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
        // '2' would normally change the volume; while help shows it only closes the help, as the
        // unchanged level proves.
        Emu.key('2');
        assertFalse(AppState.playerScreen.showingHelp);
        assertEquals(volume, AppState.volumeLevel);
        assertTrue(AppState.playerScreen.inFront);
    }

    @Test
    public void helpAboutShowsAboutTxtScrollsAndBackReturns() throws Exception {
        help(1);
        waitShown(AppState.aboutScreen);
        // Read by reflection; the first two lines are the fixed heading of the About text.
        String[] lines = (String[]) Emu.field(AppState.aboutScreen, "lines");
        assertEquals("Music client", lines[0]);
        assertEquals("Version 3.4.0", lines[1]);
        assertTrue(lines.length > 12);
        Emu.key(DOWN);
        Emu.key(DOWN);
        // Each DOWN or UP moves scrollOffset by one line.
        assertEquals(2, Emu.field(AppState.aboutScreen, "scrollOffset"));
        Emu.key(UP);
        assertEquals(1, Emu.field(AppState.aboutScreen, "scrollOffset"));
        Emu.key(BACK);
        waitShown(AppState.playerScreen);
        // Drag up scrolls one line per 20 pixels; a tap on Back returns.
        help(1);
        waitShown(AppState.aboutScreen);
        // Reopening keeps the earlier offset of 1. The drag goes up from y 200 to 140, 60 pixels,
        // which is 3 lines, giving 1 + 3. The sleeps let each pointer event be handled before the
        // next.
        Emu.display().pointerPressed(100, 200);
        Thread.sleep(60);
        Emu.display().pointerDragged(100, 150);
        Thread.sleep(60);
        Emu.display().pointerDragged(100, 140);
        Thread.sleep(60);
        Emu.display().pointerReleased(100, 140);
        Thread.sleep(120);
        assertEquals(1 + 3, Emu.field(AppState.aboutScreen, "scrollOffset"));
        // A tap in the right soft-key corner acts as Back.
        Emu.tap(230, 310);
        waitShown(AppState.playerScreen);
    }

    @Test
    public void exitAsksFirstCancelStaysOkSavesAndQuits() throws Exception {
        // BACK on the player asks first with a MessageDialog; a second BACK cancels it and the
        // player stays.
        Emu.key(BACK);
        Emu.waitFor(new Emu.Check() { public boolean ok() { return MessageDialog.visible; } });
        Emu.key(BACK);
        Emu.idleNoDialog();
        assertTrue(AppState.playerScreen.inFront);

        // Ok: the emulator's notifyDestroyed is caught here, so the MIDlet stays for later tests.
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        final boolean[] destroyed = { false };
        // The bridge's static midletContexts map is copied here so entries dropped on the quit
        // path can be put back afterwards.
        Field contexts = MIDletBridge.class.getDeclaredField("midletContexts");
        contexts.setAccessible(true);
        Map saved = new HashMap((Map) contexts.get(null));
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    // notifyDestroyed only sets the flag, destroyMIDletContext is ignored, and
                    // everything else goes to the real emulator.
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
            // A distinctive level, 30, used to prove that quitting saves the settings.
            AppState.volumeLevel = 30;
            Emu.key(BACK);
            Emu.waitFor(new Emu.Check() { public boolean ok() { return MessageDialog.visible; } });
            // MENU confirms the dialog, which saves and then calls notifyDestroyed on the proxy.
            Emu.key(MENU);
            Emu.waitFor(new Emu.Check() { public boolean ok() { return destroyed[0]; } });
        } finally {
            ((Map) contexts.get(null)).putAll(saved);
            MIDletBridge.setMicroEmulator(real);
            // The MIDlet's private destroyed flag is cleared so the same MIDlet keeps working for
            // later tests.
            Field d = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
            d.setAccessible(true);
            d.setBoolean(Emu.midlet, false);
        }
        // Zeroing before load proves 30 came back from storage; the earlier level is then restored
        // and saved.
        AppState.volumeLevel = 0;
        AppState.load();
        assertEquals(30, AppState.volumeLevel);
        AppState.volumeLevel = volume;
        AppState.save();
    }

    @Test
    public void memoryCardRootAddedOrRemovedShowsItsToast() throws Exception {
        // State code 1 and then 0 for the same root each give their own toast text, and the
        // current storage path stays a file URL.
        AppState.router.rootChanged(1, "e/");
        assertEquals("储存卡已被移出,部分功能可能会受到影响,请您尽快检查储存卡情况.", Emu.toast());
        AppState.router.rootChanged(0, "e/");
        assertEquals("储存卡插入", Emu.toast());
        assertTrue(AppState.storagePaths[AppState.storageIndex].startsWith("file:///"));
    }

    /**
     * The player's Options menu by keys and taps: a sub-menu opens and closes, a tapped sub-item
     * runs, a tap outside or on the right soft key closes the menu, the left soft key fires.
     */
    @Test
    public void optionsMenuKeysAndTapsOpenSubMenusAndRunItems() throws Exception {
        Emu.key(MENU);
        CommandMenu m = menuOf(AppState.playerScreen);
        // UP from index 0 wraps to the last entry.
        Emu.key(UP);
        assertEquals(m.items.length - 1, m.selectedIndex);
        // UP again reaches Help; RIGHT opens its sub-menu (mode 1) and LEFT closes it (mode 0).
        Emu.key(UP);
        Emu.key(RIGHT);
        assertEquals(1, m.mode);
        Emu.key(LEFT);
        assertEquals(0, m.mode);
        // Fire on Help and then one BACK leave the menu open at the top level (mode 0); the second
        // BACK closes it.
        Emu.key(FIRE);
        Emu.key(BACK);
        assertEquals(0, m.mode);
        assertTrue(m.visible);
        Emu.key(BACK);
        assertFalse(m.visible);

        // Rows are 20 pixels high above the 25-pixel soft-key bar, Help second from the bottom
        // (255-275); its sub-menu opens at its right, Shortcuts first.
        Emu.key(MENU);
        m = menuOf(AppState.playerScreen);
        // The bar starts at y 295, so the last row spans 275 to 295 and Help 255 to 275. A tap at
        // x 10 selects Help and opens its sub-menu, and x 130 on the same row hits its first
        // sub-item.
        Emu.tap(10, 265);
        assertEquals("Help", m.items[m.selectedIndex].label);
        assertEquals(1, m.mode);
        Emu.tap(130, 265);
        assertFalse(m.visible);
        assertTrue(AppState.playerScreen.showingHelp);
        // Any key closes the help overlay.
        Emu.key(FIRE);

        // (200, 100) lies outside the menu rows and (230, 310) is the right soft key; both close
        // the menu.
        int[][] taps = { { 200, 100 }, { 230, 310 } };
        for (int[] t : taps) {
            Emu.key(MENU);
            m = menuOf(AppState.playerScreen);
            Emu.tap(t[0], t[1]);
            assertFalse(m.visible);
        }
        Emu.key(MENU);
        m = menuOf(AppState.playerScreen);
        // The left soft key fires the selected entry, which is Start at index 0 when the menu
        // opens; its sub-menu opens (mode 1), and two BACKs close both levels.
        Emu.tap(10, 310);
        assertEquals("Start", m.items[m.selectedIndex].label);
        assertEquals(1, m.mode);
        Emu.key(BACK);
        Emu.key(BACK);
        assertFalse(m.visible);
    }

    /**
     * The library's song list: up from the first row wraps to the last and scrolls it into view,
     * down wraps back to the top; a drag moves the rows, and the paint keeps them in range.
     */
    @Test
    public void libraryListWrapsKeepsTheSelectionInViewAndDrags() throws Exception {
        // A library folder of 25 songs, opened as list 1 through the LibraryTest helpers.
        LibraryTest.scanFolderOf(25);
        LibraryTest.toLibrary();
        LibraryTest.openList(1);
        ListMenu l = MusicListScreen.songMenu;
        // Visible list height: 320 minus 4 minus two 25-pixel bars, which is 266. UP wraps to the
        // last row, whose selectedY then equals that height.
        int height = 320 - 4 - 25 - 25;
        Emu.key(UP);
        assertEquals(l.items.size() - 1, l.selectedIndex);
        assertEquals(height, l.selectedY());
        Emu.key(DOWN);
        assertEquals(0, l.selectedIndex);
        assertEquals(0, l.scrollOffset);

        // A 50-pixel drag up moves scrollOffset straight to -50.
        Emu.display().pointerPressed(100, 200);
        Emu.display().pointerDragged(100, 150);
        Thread.sleep(100);
        assertEquals(-50, l.scrollOffset);
        // A drag far past the end is clamped when painting to height minus the total row height.
        // For example, rows summing to 750 pixels give 266 - 750 = -484, with the last row at the
        // bottom.
        Emu.display().pointerDragged(100, -5000);
        Thread.sleep(100);
        Emu.paint();
        int total = 0;
        for (int i = 0; i < l.items.size(); i++) {
            total += ((ListMenuItem) l.items.elementAt(i)).height;
        }
        assertEquals(height - total, l.scrollOffset);
        // Release, then BACK returns to the playlist menu.
        Emu.display().pointerReleased(100, -5000);
        Thread.sleep(100);
        Emu.key(BACK);
        LibraryTest.waitMenu(MusicListScreen.playlistMenu);
    }

    /** A row's clip is the part of it inside the list's clip (the canvas is off screen meanwhile). */
    @Test
    public void clipNarrowsToTheCurrentClip() throws Exception {
        // CanvasScreen.graphics is static and replaced below, so the canvas is taken off screen
        // first.
        Emu.displayOf().setCurrent(new javax.microedition.lcdui.Form("clip"));
        Emu.waitFor(new Emu.Check() { public boolean ok() { return Emu.current() != AppState.canvas; } });
        Thread.sleep(200);
        try {
            javax.microedition.lcdui.Graphics g = Image.createImage(240, 320).getGraphics();
            CanvasScreen.graphics = g;
            g.setClip(10, 10, 100, 100);
            // (10,10,100,100) meets (0,0,50,50) from x and y 10 up to 50, giving (10,10,40,40).
            CanvasScreen.intersectClip(0, 0, 50, 50);
            assertArrayEquals(new int[] {10, 10, 40, 40}, new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
        } finally {
            // Puts the canvas back even when the assertion fails.
            Emu.displayOf().setCurrent(AppState.canvas);
        }
    }

    @Test
    public void textWrapsAtNewlinesAndAtTheWidth() {
        // Empty text gives one empty line, and "\r\n" counts as a single break, so the blank line
        // between "one" and "two" stays.
        assertArrayEquals(new String[] { "" }, TextRenderer.wrap("", 100));
        assertArrayEquals(new String[] { "one", "", "two" }, TextRenderer.wrap("one\r\n\ntwo", 200));
        String text = "many short words in one long line that cannot fit";
        String[] lines = TextRenderer.wrap(text, 60);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            // Each line, trimmed, fits the 60-pixel width, and joining all lines must give back
            // the text exactly, so no character is dropped.
            assertTrue(lines[i], TextRenderer.textWidth(lines[i].trim()) <= 60);
            // Lines break between words.
            assertTrue(lines[i], i == lines.length - 1 || lines[i].endsWith(" ") || lines[i + 1].startsWith(" "));
            all.append(lines[i]);
        }
        assertTrue(lines.length > 3);
        assertEquals(text, all.toString());
    }
}
