package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player and the lyrics, driven through the running MIDlet's MusicPlayer and
 * LyricsScreen with keys, taps and their menus; the songs are silent MP3 files put on the
 * emulator's card, played by the phone's media device stand-in (stubs/java/javax/microedition/
 * media), and the lyrics search goes to the music-service stand-in in-process.
 */
public class PlayerTest {
    private static final String DIR = "e/player/";

    @BeforeClass
    public static void startApp() throws Exception {
        Emu.startOnPlayer();
    }

    private int mode;
    private int volume;
    private boolean[] flags;

    /**
     * Each test changes these statics, so they are kept here and put back after the test.
     */
    @org.junit.Before
    public void keepSettings() {
        mode = MusicPlayer.playMode;
        volume = AppState.volumeLevel;
        flags = new boolean[] {AppState.lyricsOn, AppState.albumChartOn, AppState.saveListenedOn, AppState.albumOpen,
            AppState.autoSearch, AppState.hasSaveListened};
    }

    /** Back on the player tab with nothing playing and the settings as they were. */
    @After
    public void backHome() throws Exception {
        // Closes, with the back key, a dialog that a test left open.
        if (MessageDialog.visible) {
            Emu.key(-7);
        }
        // Puts the canvas back if a test left a form such as SongInfoForm showing.
        if (!(Emu.current() instanceof MainCanvas)) {
            Emu.displayOf().setCurrent(AppState.canvas);
        }
        menuOf(mp()).deactivate();
        menuOf(AppState.lyricsScreen).deactivate();
        mp().showingHelp = false;
        if (!mp().inFront) {
            mp().bringToFront();
        }
        // The player and its media are closed before the playlist is cleared, so nothing plays on
        // into the next test.
        mp().closePlayer();
        mp().releaseMedia(true);
        MusicPlayer.setPlaylist(null);
        MusicPlayer.playMode = mode;
        AppState.volumeLevel = volume;
        AppState.lyricsOn = flags[0];
        AppState.albumChartOn = flags[1];
        AppState.saveListenedOn = flags[2];
        AppState.albumOpen = flags[3];
        AppState.autoSearch = flags[4];
        AppState.hasSaveListened = flags[5];
        // Also written to storage, so the restored settings are what is kept.
        AppState.save();
    }


    /** Play and pause with 5, fire, the centre button and the menu. */
    @Test
    public void playAndPause() throws Exception {
        Song a = song("pause", 30);
        play(list(a), 0);

        Emu.key('5');
        waitPaused();
        // getMediaTime is in microseconds; a paused player's time must not move over 300 ms.
        long at = MusicPlayer.player.getMediaTime();
        Thread.sleep(300);
        assertEquals(at, MusicPlayer.player.getMediaTime());
        Emu.key(-5);
        waitPlaying(a);
        assertTrue(MusicPlayer.player.getMediaTime() >= at);
        tapButton(102);
        waitPaused();
        menu("Start", "Play (5)");
        waitPlaying(a);
        menu("Start", "Pause (5)");
        waitPaused();
    }

    /**
     * Previous and next with 4/6, the buttons and the menu; in single-loop mode 6 and Next
     * move on to the next song instead of replaying this one.
     */
    @Test
    public void previousAndNext() throws Exception {
        Song a = song("pn-a", 30);
        Song b = song("pn-b", 30);
        Song c = song("pn-c", 30);
        // List play (3), where 4 at the first song and 6 at the last wrap around.
        MusicPlayer.playMode = 3;
        play(list(a, b, c), 0);

        Emu.key('6');
        waitPlaying(b);
        Emu.key('4');
        waitPlaying(a);
        tapButton(146);
        waitPlaying(b);
        tapButton(52);
        waitPlaying(a);
        menu("Start", "Next (6)");
        waitPlaying(b);
        menu("Start", "Previous (4)");
        waitPlaying(a);

        // In single loop, 6 and Next still move on, and 6 from c wraps to a.
        MusicPlayer.playMode = 1;
        Emu.key('6');
        waitPlaying(b);
        menu("Start", "Next (6)");
        waitPlaying(c);
        Emu.key('6');
        waitPlaying(a);
    }

    /** Holding 6 or 4 runs the song forward or back; a tap on the progress bar seeks there. */
    @Test
    public void seekByHoldingKeysAndTappingTheBar() throws Exception {
        Song a = song("seek", 60);
        play(list(a), 0);

        // Holding 6 for 1 s runs the song more than 4 s forward.
        hold('6', 1000);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return MusicPlayer.player.getMediaTime() > 4000000L;
            }
        });
        long ahead = MusicPlayer.player.getMediaTime();
        assertTrue(mp().playing);
        // Holding 4 runs back to under 2 s within the same song.
        hold('4', 1300);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return MusicPlayer.player.getMediaTime() < 2000000L;
            }
        });
        assertSame(a, mp().currentSong);

        // The bar is 165 px from 36 px into the 240 px panel: three quarters in is 45 s of 60;
        // the song plays on from there.
        Emu.tap((ImageAssets.screenWidth - 240) / 2 + 36 + 124, barY());
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return MusicPlayer.player.getMediaTime() > 40000000L;
            }
        });
        waitPlaying(a);
        long at = MusicPlayer.player.getMediaTime();
        assertTrue("at " + at, Math.abs(at - 45000000L) < 1000000L);
        Thread.sleep(500);
        assertTrue(MusicPlayer.player.getMediaTime() > at);
    }

    /** 2 and up raise, 8 and down lower the volume by 10 within 0..100, shown on screen. */
    @Test
    public void volumeByKeys() throws Exception {
        Song a = song("volume", 30);
        // Starts at 50, and each step is 10.
        AppState.volumeLevel = 50;
        play(list(a), 0);
        assertEquals(50, MusicPlayer.volume.getLevel());

        Emu.key('2');
        assertEquals(60, AppState.volumeLevel);
        assertEquals(60, MusicPlayer.volume.getLevel());
        assertTrue(osdTicks() > 0);
        Emu.key(-1);
        assertEquals(70, MusicPlayer.volume.getLevel());
        // 70, then 60, 50, 40.
        Emu.key('8');
        Emu.key(-2);
        Emu.key(-2);
        assertEquals(40, MusicPlayer.volume.getLevel());
        // Six more steps from 40 would reach -20; the level stops at 0.
        for (int i = 0; i < 6; i++) {
            Emu.key('8');
        }
        assertEquals(0, AppState.volumeLevel);
        assertEquals(0, MusicPlayer.volume.getLevel());
        // The on-screen level counts down to zero by itself.
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return osdTicks() == 0;
            }
        });
    }

    /** 0 cycles the play modes, the menu picks one, and its check mark follows the mode. */
    @Test
    public void playModesByKeyAndMenu() throws Exception {
        MusicPlayer.playMode = 2;
        // Key 0 cycles 1 → 2 → 3 → 4 → 1: here 2 to 3, then past 4 back to 1.
        Emu.key('0');
        assertEquals(3, MusicPlayer.playMode);
        Emu.key('0');
        Emu.key('0');
        assertEquals(1, MusicPlayer.playMode);
        Emu.key('0');
        assertEquals(2, MusicPlayer.playMode);

        String[] names = {"Single Loop", "Seriation Play", "List Play", "Shuffle"};
        // m runs 3 then 0, so Shuffle and Single Loop are picked; the mode number is m + 1.
        for (int m = 3; m >= 0; m -= 3) {
            menu("Play Mode ", names[m]);
            assertEquals(m + 1, MusicPlayer.playMode);
            // Reopens the menu to read the check marks, then closes it with the back key.
            Emu.key(-6);
            MenuItem[] modes = item(menuOf(mp()).items, "Play Mode ").children;
            for (int k = 0; k < 4; k++) {
                assertEquals(names[k], k == m, modes[k].checked);
            }
            Emu.key(-7);
        }
    }

    /** Favorites from the menu adds the song, the heart button takes it out again. */
    @Test
    public void favoritesFromMenuAndHeart() throws Exception {
        Song a = song("fav", 30);
        play(list(a), 0);
        assertTrue(Catalog.favorites.indexOf(a) < 0);

        menu("Favorites", null);
        assertTrue(Catalog.favorites.indexOf(a) >= 0);
        // Each tap on the heart flips whether the song is a favourite.
        tapButton(7);
        assertTrue(Catalog.favorites.indexOf(a) < 0);
        tapButton(7);
        assertTrue(Catalog.favorites.indexOf(a) >= 0);
        // Flips it once more so the favourites are left as they were.
        Catalog.toggleFavorite(a);
    }

    /**
     * Show/Close Album flips the one flag its label reads; with Download album chart on, the
     * picture beside the song is its album picture.
     */
    @Test
    public void showAndCloseAlbum() throws Exception {
        AppState.albumOpen = false;
        AppState.albumChartOn = true;
        // The picture is in the songs' folder before the song starts.
        Emu.putFile(DIR + "album.png", png());
        Song a = song("album", 30);
        play(list(a), 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return mp().currentSong.albumImage != null;
            }
        });

        menu("Show Album", null);
        assertTrue(AppState.albumOpen);
        menu("Close Album", null);
        assertFalse(AppState.albumOpen);
    }

    /** The Auto Dload toggles flip their flags, each with its check mark. */
    @Test
    public void autoDownloadToggles() throws Exception {
        AppState.hasSaveListened = true;
        String[] names = {"Lyrics ON", "Download album chart", "Save listened"};
        for (int i = 0; i < names.length; i++) {
            // Each entry must flip its own flag, read before and after, and show the new state as
            // its check mark.
            boolean before = autoFlag(i);
            menu("Auto Dload", names[i]);
            assertEquals(names[i], !before, autoFlag(i));
            Emu.key(-6);
            assertEquals(names[i], !before, item(item(menuOf(mp()).items, "Auto Dload").children, names[i]).checked);
            Emu.key(-7);
        }
    }

    /**
     * The lyrics tab follows the song: the current line is the one whose time has come, its
     * sung part grows, and 5 and 6 (on to the next song in single-loop mode too) work there.
     */
    @Test
    public void lyricsTabShowsTheCurrentLine() throws Exception {
        Emu.putFile(DIR + "sing.lrc", "[00:00.00]one\n[00:00.60]two\n[00:01.20]three\n[00:30.00]four\n".getBytes("UTF-8"));
        Song a = song("sing", 40);
        Song b = song("sing-next", 40);
        play(list(a, b), 0);
        waitLyrics(a);
        Emu.key(-3);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.lyricsScreen.inFront;
            }
        });
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return lyricsLine() == 2;
            }
        });
        long t = MusicPlayer.player.getMediaTime();
        // Progress runs 0 to 1000 over a line: part way through a 28.8 s line, and larger 3 s
        // later.
        int progress = a.lyrics.lineProgress(t, 2);
        assertTrue(progress > 0 && progress < 1000);
        assertTrue(a.lyrics.lineProgress(t + 3000000L, 2) > progress);

        Emu.key('5');
        waitPaused();
        Emu.key('5');
        waitPlaying(a);
        MusicPlayer.playMode = 1;
        Emu.key('6');
        waitPlaying(b);
        // The back key from the lyrics tab returns to the player.
        Emu.key(-7);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return mp().inFront;
            }
        });
    }

    /** Lyric timing moves by 0.5 s with down/up, a drag and the Adjust lyric menu. */
    @Test
    public void lyricTimingMovesByHalfSeconds() throws Exception {
        Emu.putFile(DIR + "timing.lrc", "[00:01.00]a\n[00:02.00]b\n".getBytes("UTF-8"));
        Song a = song("timing", 30);
        play(list(a), 0);
        toLyrics();

        // lyricOffset is in hundredths: down adds 50 (0.5 s), and up takes 50 off.
        Emu.key(-2);
        assertEquals(50, mp().lyricOffset);
        Emu.key(-1);
        Emu.key(-1);
        assertEquals(-50, mp().lyricOffset);
        // A 40 px drag down adds 50, and a 40 px drag up takes 50 off.
        drag(100, 140);
        assertEquals(0, mp().lyricOffset);
        drag(140, 100);
        assertEquals(-50, mp().lyricOffset);
        lyricsMenu("Adjust lyric", "0.5 sec Ahead ");
        assertEquals(0, mp().lyricOffset);
        lyricsMenu("Adjust lyric", "0.5 sec Delayed ");
        assertEquals(-50, mp().lyricOffset);
        lyricsMenu("Adjust lyric", "Reduction");
        assertEquals(0, mp().lyricOffset);
    }

    /**
     * Search Lyrics finds the song's lyrics on the service by name and singer, shows them
     * and keeps them beside the file; Delete lyrics (after its question) removes them.
     */
    @Test
    public void searchAndDeleteLyrics() throws Exception {
        Song a = song("rain", 30);
        a.title = "Morning Rain";
        a.artist = "Lina Vale";
        File lrc = new File(Emu.FS, DIR + "rain.lrc");
        // Removes a file left by an earlier run, so the song starts with no lyrics.
        lrc.delete();
        play(list(a), 0);
        toLyrics();
        assertNull(a.lyrics);

        lyricsMenu("Search Lyrics", null);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof SongInfoForm;
            }
        });
        SongInfoForm form = (SongInfoForm) Emu.current();
        assertEquals("Morning Rain", form.songName.getString());
        assertEquals("Lina Vale", form.singerName.getString());
        Emu.command(form, Command.OK);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return mp().currentSong.lyrics != null;
            }
        });
        assertEquals("Morning rain on the window", a.lyrics.lines[0]);
        // Times are in microseconds: 1,000,000 is 1 s.
        assertEquals(1000000L, a.lyrics.times[0]);
        assertTrue(lrc.exists());
        assertEquals("lyric", Emu.service().last("lyric").get("k"));

        lyricsMenu("Delete lyrics", null);
        Emu.confirm();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return mp().currentSong.lyrics == null;
            }
        });
        assertFalse(lrc.exists());

        // A song the service has no lyrics for gets none.
        lyricsMenu("Search Lyrics", null);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof SongInfoForm;
            }
        });
        ((SongInfoForm) Emu.current()).songName.setString("No Such Song");
        Emu.command(Emu.current(), Command.OK);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return Emu.service().last("lyric").get("nm").equals("No+Such+Song") && !CanvasScreen.busy;
            }
        });
        // The lyrics stay deleted and no file is written.
        assertNull(a.lyrics);
        assertFalse(lrc.exists());
    }

    /**
     * Auto Search flips one flag with its check mark; with it on, a song with no .lrc gets
     * the service's lyrics when it starts.
     */
    @Test
    public void autoSearchTogglesOneFlag() throws Exception {
        AppState.autoSearch = false;
        // With no .lrc, the lyrics can only come from the service.
        new File(Emu.FS, DIR + "lanterns.lrc").delete();
        Song a = song("lanterns", 30);
        a.title = "City of Lanterns";
        a.artist = "Orin Hale";
        // The flag is set from the lyrics tab before the song plays, so the search happens when it
        // starts.
        toLyrics();
        lyricsMenu("Auto Search", null);
        assertTrue(AppState.autoSearch);
        Emu.key(-6);
        assertTrue(item(menuOf(AppState.lyricsScreen).items, "Auto Search").checked);
        Emu.key(-7);

        play(list(a), 0);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return mp().currentSong.lyrics != null;
            }
        });
        assertEquals("A thousand lanterns over the bay", a.lyrics.lines[0]);
        assertTrue(new File(Emu.FS, DIR + "lanterns.lrc").exists());

        lyricsMenu("Auto Search", null);
        assertFalse(AppState.autoSearch);
    }

    /** A song played past 5 s is logged once as <SONG_PLAY>; a shorter play is not. */
    @Test
    public void songPlayIsLogged() throws Exception {
        Song a = song("logged", 30);
        Song b = song("short", 30);
        MusicPlayer.playMode = 3;
        play(list(a, b), 0);
        // Seek to 12 s, pause there, then on to the next song.
        Emu.tap((ImageAssets.screenWidth - 240) / 2 + 36 + 66, barY());
        // 66 of the bar's 165 px is 0.4, and 0.4 × 30 s is the 12 s logged as play_time below.
        Emu.key('5');
        waitPaused();
        // b is left at once, well under 5 s, so it must not be logged.
        Emu.key('6');
        waitPlaying(b);
        Emu.key('6');
        waitPlaying(a);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return LogStore.logBuffer.indexOf("file_name:logged.mp3") >= 0;
            }
        });
        // A short wait so a duplicate line would also have arrived.
        Thread.sleep(300);
        String log = LogStore.logBuffer;
        // From the last <SONG_PLAY> before logged's file name, which is that song's own line.
        String line = log.substring(log.lastIndexOf("<SONG_PLAY>", log.indexOf("file_name:logged.mp3")));
        assertTrue(line, line.indexOf("|play_type:local|") >= 0);
        assertTrue(line, line.indexOf("|play_time:12|song_time:30|") >= 0);
        assertTrue(line, line.indexOf("|song_name:logged|") >= 0);
        // First and last positions are equal, so the song is logged exactly once.
        assertEquals(log.indexOf("file_name:logged.mp3"), log.lastIndexOf("file_name:logged.mp3"));
        assertTrue(log.indexOf("file_name:short.mp3") < 0);
    }

    /** Media times of a song longer than 35.8 minutes stay right (no int overflow). */
    @Test
    public void longSongTimesDoNotOverflow() throws Exception {
        Emu.putFile(DIR + "long.lrc", "[00:01.00]start\n[39:00.00]near the end\n".getBytes("UTF-8"));
        // Written only once, since it is 33350 × 72 = 2,401,200 bytes.
        if (!new File(Emu.FS, DIR + "long.mp3").exists()) {
            Emu.putFile(DIR + "long.mp3", longMp3(33350));
        }
        Song a = new Song();
        a.setPath("file:///" + DIR + "long.mp3");
        play(list(a), 0);
        // 33350 frames of 72 ms: 40:01.2.
        assertEquals(240120, mp().songDuration);
        waitLyrics(a);

        // 98% in: 39:13, past the int range of hundredths times 10000 (35:47).
        Emu.tap((ImageAssets.screenWidth - 240) / 2 + 36 + 162, barY());
        waitPlaying(a);
        // 2,300,000,000 µs is 38:20, beyond Integer.MAX_VALUE (2,147,483,647).
        assertTrue(MusicPlayer.player.getMediaTime() > 2300000000L);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return mp().playPosition > 230000;
            }
        });
        assertEquals(1, a.lyrics.findLineIndex((mp().playPosition + mp().lyricOffset) * 10000L));
        toLyrics();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                return lyricsLine() == 1;
            }
        });
    }

    // ------------------------------------------------------------------ rules

    /**
     * The play-mode order: next and previous in single loop (6 moves on, the end replays), in order
     * (stops after the last, nothing before the first), list loop (wraps both ways) and shuffle
     * (never the same song); the end of a song moves on by the mode.
     */
    @Test
    public void playModeOrder() throws Exception {
        Song a = song("order-a", 30);
        Song b = song("order-b", 30);
        Song c = song("order-c", 30);
        Playlist abc = list(a, b, c);

        // In order (2): Next from the last song stops and releases the player.
        MusicPlayer.playMode = 2;
        play(abc, 2);
        mp().playNext();
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return MusicPlayer.player == null && !mp().playing;
            }
        });
        play(abc, 0);
        // Previous from the first song keeps it playing; the pause gives a wrong switch time to
        // show.
        mp().playPrevious();
        Thread.sleep(200);
        assertSame(a, mp().currentSong);
        assertTrue(mp().playing);

        // List play wraps: previous from a is c, and next from c is a.
        MusicPlayer.playMode = 3;
        mp().playPrevious();
        waitPlaying(c);
        mp().playNext();
        waitPlaying(a);

        MusicPlayer.playMode = 4;
        // Shuffle never picks the current song, on next or on previous.
        for (int i = 0; i < 4; i++) {
            Song before = mp().currentSong;
            mp().playNext();
            waitSwitched(before);
        }
        Song before = mp().currentSong;
        mp().playPrevious();
        waitSwitched(before);

        // The end of a song: list loop wraps from the last to the first, single loop replays,
        // in order stops after the last.
        Song x = song("end-x", 1);
        Song y = song("end-y", 1);
        Playlist xy = list(x, y);
        MusicPlayer.playMode = 3;
        // Starts at y, whose end wraps to x.
        play(xy, 1);
        waitPlaying(x);
        // Single loop: the end of x starts a new player on the same song.
        MusicPlayer.playMode = 1;
        Player first = MusicPlayer.player;
        waitPlayer(first);
        assertSame(x, mp().currentSong);
        // In order: the end of x moves to y, and the end of y stops.
        MusicPlayer.playMode = 2;
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return mp().currentSong == y;
            }
        });
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return MusicPlayer.player == null && !mp().playing;
            }
        });
    }

    /**
     * LRC text: several tags on a line, [offset:], unsorted lines, metadata and untimed lines
     * skipped, the time forms; the current line before the first tag and the sung part.
     */
    @Test
    public void lrcParsing() {
        // Offset +500 moves every time 0.5 s earlier: [00:10.50] → 10.0 s, [01:00.00] → 59.5 s,
        // [00:05] → 4.5 s, [00:20:25] (hundredths after a colon) → 19.75 s, [00:30.5] (tenths) →
        // 30.0 s. The lines are sorted by time; [ti:], [ar:] and the untimed line are skipped, and
        // the BOM is dropped.
        Lyrics l = Lyrics.parse("\uFEFF[ti:Song]\r\n[ar:Someone]\r\n[offset:+500]\r\n"
                + "[00:10.50][01:00.00]chorus\r\n[00:05]verse\r\nno tag\r\n[00:20:25]bridge\r\n[00:30.5]end\r\n");
        assertEquals(5, l.lines.length);
        String[] lines = {"verse", "chorus", "bridge", "end", "chorus"};
        long[] times = {4500000L, 10000000L, 19750000L, 30000000L, 59500000L};
        for (int i = 0; i < 5; i++) {
            assertEquals(lines[i], l.lines[i]);
            assertEquals(lines[i], times[i], l.times[i]);
        }
        // Before the first line the index is still 0.
        assertEquals(0, l.findLineIndex(0));
        assertEquals(0, l.findLineIndex(4500000L));
        assertEquals(1, l.findLineIndex(10000000L));
        // An hour in is still the last line.
        assertEquals(4, l.findLineIndex(3600000000L));
        assertEquals(0, l.lineProgress(1000000L, 0));
        // The verse runs from 4.5 s to 10 s, so 7.25 s is halfway: 500.
        assertEquals(500, l.lineProgress(7250000L, 0));
        // Well past the start of the last line, it counts as fully sung.
        assertEquals(1000, l.lineProgress(70000000L, 4));

        // A negative offset moves times later: 1 s becomes 2 s.
        Lyrics later = Lyrics.parse("[offset:-1000]\n[00:01.00]x\n");
        assertEquals(2000000L, later.times[0]);
        // With no timed line, parse gives null.
        assertNull(Lyrics.parse("[ti:Nothing timed]\njust words\n"));
    }

    // ------------------------------------------------------------------ helpers

    static MusicPlayer mp() {
        return AppState.playerScreen;
    }

    /**
     * A silent song of the given length on the card (MPEG-1 Layer III, 32 kbit/s, 32 kHz), known to
     * the catalogue as a scan would make it.
     */
    static Song song(String name, double seconds) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An ID3v2.3 header with a tag size of 0, so the frames start at byte 10.
        out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        // A frame is 144 bytes and 36 ms. For example 30 s gives ceil(833.3) = 834 frames, 120,096
        // bytes.
        out.write(Emu.mp3Frames((int) Math.ceil(seconds / 0.036), 144, 0xFB, 0x18, 0xC0));
        Emu.putFile(DIR + name + ".mp3", out.toByteArray());
        Song s = new Song();
        s.setPath("file:///" + DIR + name + ".mp3");
        return Catalog.addSong(s, false);
    }

    /** A long silent song: MPEG-2.5 Layer III frames of 72 bytes, 72 ms each (8 kbit/s, 8 kHz). */
    static byte[] longMp3(int frames) {
        return Emu.mp3Frames(frames, 72, 0xE3, 0x18, 0xC0);
    }

    static byte[] png() throws Exception {
        // A 20 × 20 PNG, used as the album picture.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Playlist list(Song... songs) {
        Playlist p = new Playlist("Player test");
        p.songs = songs;
        return p;
    }

    /** Plays the list's song as the library does (Fire on a song row). */
    static void play(Playlist p, int i) throws Exception {
        // The playlist is set first, then the index is played from it.
        MusicPlayer.setPlaylist(p);
        mp().playIndex(i);
        waitPlaying(p.songs[i]);
    }

    static void waitPlaying(final Song s) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                Player p = MusicPlayer.player;
                // switching must be over and the player STARTED, so a song still being set up does
                // not count.
                return mp().currentSong == s && !mp().switching && p != null && p.getState() == Player.STARTED && mp().playing;
            }
        });
    }

    static void waitLyrics(final Song s) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return s.lyrics != null;
            }
        });
    }

    static void waitPaused() throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return !mp().playing && MusicPlayer.player.getState() == Player.PREFETCHED;
            }
        });
    }

    static void waitSwitched(final Song before) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return mp().currentSong != before && !mp().switching && mp().playing;
            }
        });
    }

    /** Waits until a new player (the song started again) is playing. */
    static void waitPlayer(final Player old) throws Exception {
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                // A different Player object means the song was started anew, not resumed.
                return MusicPlayer.player != null && MusicPlayer.player != old && mp().playing;
            }
        });
    }

    static boolean autoFlag(int i) {
        return i == 0 ? AppState.lyricsOn : i == 1 ? AppState.albumChartOn : AppState.saveListenedOn;
    }

    /** Taps the player's button row at x (from the 240 px panel's left): 7 heart, 52 previous, 102 play, 146 next. */
    static void tapButton(int x) throws Exception {
        // (screenWidth - 240) / 2 is the left edge of the 240 px panel centred on the screen.
        Emu.tap((ImageAssets.screenWidth - 240) / 2 + x + 10, ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 15);
    }

    static int barY() {
        // A height on the progress bar, measured from the bottom of the screen like the button
        // row.
        return ImageAssets.screenHeight - (25 + ImageAssets.progressBarImage.getHeight()) + 10;
    }

    static void hold(int key, long ms) throws Exception {
        // Pressed and released separately so the key is held, which seeks instead of changing the
        // song.
        Emu.display().keyPressed(key);
        Thread.sleep(ms);
        Emu.display().keyReleased(key);
        Thread.sleep(150);
    }

    static void drag(int fromY, int toY) throws Exception {
        Emu.display().pointerPressed(120, fromY);
        Thread.sleep(50);
        // Sends a midpoint before the end point, so the move arrives as a drag.
        Emu.display().pointerDragged(120, (fromY + toY) / 2);
        Emu.display().pointerDragged(120, toY);
        Thread.sleep(50);
        Emu.display().pointerReleased(120, toY);
        Thread.sleep(120);
    }

    static void toLyrics() throws Exception {
        if (!AppState.lyricsScreen.inFront) {
            // Key code -3 moves one tab to the left, from the player to the lyrics tab.
            Emu.key(-3);
        }
        Emu.waitFor(new Emu.Check() {
            public boolean ok() {
                return AppState.lyricsScreen.inFront;
            }
        });
    }

    static CommandMenu menuOf(CanvasScreen screen) throws Exception {
        // The player keeps its menu in "menu", other screens in "commandMenu".
        return (CommandMenu) Emu.field(screen, screen instanceof MusicPlayer ? "menu" : "commandMenu");
    }

    static int osdTicks() throws Exception {
        // A static field, read with a null target.
        return ((Integer) Emu.field(null, MusicPlayer.class, "volumeOsdTicks")).intValue();
    }

    static int lyricsLine() throws Exception {
        return ((Integer) Emu.field(AppState.lyricsScreen, LyricsScreen.class, "lastLineIndex")).intValue();
    }

    static MenuItem item(MenuItem[] items, String label) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].label.equals(label)) {
                return items[i];
            }
        }
        // A missing label fails the test instead of returning null.
        throw new AssertionError("no menu item " + label);
    }

    /** Opens the player's menu with the left soft key and runs top (> sub) with up/down and fire. */
    static void menu(String top, String sub) throws Exception {
        openMenu(mp(), top, sub);
    }

    static void lyricsMenu(String top, String sub) throws Exception {
        openMenu(AppState.lyricsScreen, top, sub);
    }

    static void openMenu(final CanvasScreen screen, String top, String sub) throws Exception {
        Emu.key(-6);
        Emu.waitFor(new Emu.Check() {
            public boolean ok() throws Exception {
                // The walk starts only once the menu is shown.
                return menuOf(screen).visible;
            }
        });
        Emu.walkMenu(menuOf(screen).items, top, sub);
    }
}
