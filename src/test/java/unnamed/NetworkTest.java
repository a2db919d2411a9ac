package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;

import stubs.MusicService;

/** The network layer: log upload at start, the failure path, commands, stored trees, ranges. */
public class NetworkTest {

    private static String storedLog() throws Exception {
        // No log record yet reads as an empty log.
        byte[] b = new DataStore(AppState.appName).read("log");
        return b == null ? "" : new String(b, "UTF-8");
    }

    private static XmlNode command(String k) {
        XmlNode c = new XmlNode();
        c.setName("c");
        c.addField("k", k);
        return c;
    }

    /** A gateway URL with nothing listening: a stand-in started and stopped again. */
    private static String stoppedGateway() throws Exception {
        MusicService dead = new MusicService(0, new File(Emu.HOME, "dead"));
        String url = "http://127.0.0.1:" + dead.port() + "/gw";
        dead.stop();
        return url;
    }

    /** The log lines of the last run reach the stand-in at the next start, then the log is cleared. */
    @Test
    public void logOfLastRunReachesServiceAtNextStart() throws Exception {
        Emu.start();
        final MusicService service = Emu.service();
        // nanoTime makes the line unique, so a match cannot come from an earlier run's log.
        final String line = "<SONG_PLAY>version:test|uid:|sid:" + System.nanoTime();
        LogStore.log(line);
        Emu.waitFor(new Emu.Check() { public boolean ok() throws Exception { return storedLog().contains(line); } });

        // what the next start does
        LogStore.loadLog();
        LogStore.uploadLog();
        Emu.waitFor(new Emu.Check() { public boolean ok() { return String.valueOf(service.logs()).contains(line); } });
        // Upload succeeded only when the stored log is emptied afterwards.
        Emu.waitFor(new Emu.Check() { public boolean ok() throws Exception { return storedLog().length() == 0; } });
        LogStore.loadLog();
        assertEquals("", LogStore.logBuffer);
    }

    /**
     * With the stand-in stopped an online action shows the program's failure text and the
     * program keeps running; the reply is null and the log is kept for later.
     */
    @Test
    public void stoppedServiceGivesNullReplyAndFailureText() throws Exception {
        Emu.start();
        NetworkClient.reset();
        String live = NetworkClient.url;
        assertEquals("http://127.0.0.1:" + Emu.service().port() + "/gw", live);
        final String line = "<SOFTWARE_ERROR>version:test|" + System.nanoTime();
        try {
            // Pointed at a dead gateway; the finally block restores the live URL for later tests.
            NetworkClient.url = stoppedGateway();
            assertNull(NetworkClient.send(command("whois"), false, null));

            AppState.searchScreen.search("nothing" + System.nanoTime(), "u", 0, 10);
            assertEquals("No results", Emu.toast());

            LogStore.log(line);
            Emu.waitFor(new Emu.Check() { public boolean ok() throws Exception { return storedLog().contains(line); } });
            LogStore.uploadLog();
            // Gives the failing upload time to finish; the line must still be stored afterwards.
            Thread.sleep(1000);
            assertTrue(storedLog().contains(line));
        } finally {
            NetworkClient.url = live;
        }
        // Cleared so the next start does not upload this test's line.
        LogStore.clearLog();
    }

    /** A command through NetworkClient and XmlNode: identity added, reply parsed, kept by its key across reset(). */
    @Test
    public void commandRoundTripAndResponseCache() throws Exception {
        Emu.start();
        NetworkClient.reset();
        String live = NetworkClient.url;
        XmlNode c = command("onlinemusic");
        c.addField("sp", "10");
        c.addField("id", "f1");
        c.addField("rc", "10");
        // A unique key, so no reply cached by an earlier run can answer.
        String key = "ollist-f1-start-10-" + System.nanoTime();
        XmlNode reply = NetworkClient.request(c, true, key);

        assertEquals("OK", reply.getChild("srsh").getChild("sc").getText());
        MusicService.Request got = Emu.service().last("onlinemusic");
        assertTrue(got.fields.containsKey("uid") && got.fields.containsKey("sid") && got.fields.containsKey("imei"));
        assertEquals("f1", got.get("id"));

        NetworkClient.reset();
        try {
            NetworkClient.url = stoppedGateway();
            // After reset, the cached reply is still returned by its key, as the same object, with
            // the gateway dead.
            assertSame(reply, NetworkClient.request(command("onlinemusic"), true, key));
            NetworkClient.forget(key);
            // Once forgotten, the request must go to the dead gateway and yields null.
            assertNull(NetworkClient.request(command("onlinemusic"), true, key));
        } finally {
            NetworkClient.url = live;
        }
    }

    /** XmlRecordCodec keeps a tree through a RecordStore record, markup characters and blank text included. */
    @Test
    public void storedTreeRoundTrip() throws Exception {
        Emu.boot();
        XmlNode root = new XmlNode();
        root.setName("dl");
        XmlNode task = new XmlNode();
        task.setName("task");
        task.addField("name", "Rock & <Roll> \"x\" 歌");
        task.addField("url", "http://h/song?id=1&x=2");
        task.addField("blank", " ");
        task.addField("empty", "");
        root.addChild(task);
        new DataStore("nettest").write("t", XmlRecordCodec.encode(root));
        XmlNode back = XmlRecordCodec.decode(new DataStore("nettest").read("t"));
        assertEquals(root.toString(), back.toString());
        assertEquals("Rock & <Roll> \"x\" 歌", back.childAt(0).getAttribute("name", null));
        assertEquals(" ", back.childAt(0).getAttribute("blank", null));
        assertEquals("", back.childAt(0).getAttribute("empty", null));
        // A missing attribute yields the given default.
        assertEquals("d", back.childAt(0).getAttribute("missing", "d"));
    }

    /** Ranged fetches, as the download manager makes them: chunk and total length, and a start past the end. */
    @Test
    public void rangedFetch() throws Exception {
        Emu.boot();
        MusicService s = Emu.service();
        long total = MusicService.mp3(s.song("101").seconds, s.song("101")).length;
        HttpFetcher f = new HttpFetcher();
        InputStream in = f.open(s.songUrl("101"), null, false, 192 * 2731L, 192 * 2731L + 524288L);
        // The full requested span of 524288 bytes is served, which holds only while song 101
        // extends past the range end.
        assertEquals(524288L, f.chunkLength);
        assertEquals(total, f.totalLength);
        assertEquals(0xFF, in.read());
        f.close();
        in = f.open(s.songUrl("101"), null, false, total, total + 524288L);
        assertEquals(total, f.totalLength);
        assertEquals(-1, in.read());
        f.close();
    }
}
