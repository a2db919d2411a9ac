package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.XmlNode;

/**
 * STAND-IN for the music service the program talks to (see README). It is not part of the program:
 * a small HTTP server on 127.0.0.1 with its own invented catalogue, for trying the program and for
 * the tests.
 *
 * <h3>Start</h3>
 * {@code java -cp <stubs classes>:<app classes> stubs.MusicService [port [dataDir]]}: port defaults
 * to 8080 (0 = a free port), dataDir (default "target/service") keeps the uploaded logs
 * (logs.txt); a catalogue.txt placed there replaces the built-in one (stubs/data/service/
 * catalogue.txt, read from the class path). The program's JAD attribute Gateway-URL must be
 * {@code http://127.0.0.1:<port>/gw}.
 *
 * <h3>Wire</h3>
 * Every POST whose body is a {@code <c>} element is a command: its {@code <k>} text picks the
 * {@link Command} registered under that key, whose reply text is sent back. Any other POST body is
 * a log upload: it is stored ({@link #logs()}, dataDir/logs.txt) and answered OK. GET serves
 * {@code /song/<id>.mp3} (also .dm3; the song's length of silent MPEG-1 Layer III frames, 64 kbps
 * mono 48 kHz, 8000 bytes a second, with an ID3v1 tag; HTTP Range answered 206 with Content-Range,
 * a start at or past the end 416 whose Content-Range gives only the total), {@code /ring/<id>.mp3}
 * (a 30 s clip),
 * {@code /pic/<name>.png} (a small PNG), {@code /rol?id=<id>} (the ringtone page, a small WML card
 * with one download link to /ring/&lt;id&gt;.mp3 and a link to another ringtone's page).
 *
 * <h3>Adding commands (other areas)</h3>
 * Put them in stubs/java/stubs/&lt;Area&gt;Commands.java with {@code static void install(MusicService s)}
 * calling {@code s.register("key", new Command() {...})}, and add one line
 * {@code <Area>Commands.install(this);} to the constructor. A command returns the reply document,
 * e.g. {@code reply(ok(), el("x", "1"))}. The network layer's own commands are in
 * {@link ServiceCommands}.
 *
 * <h3>Data API</h3>
 * <ul>
 * <li>{@link #song(String)}, {@link #songs()}, {@link #folder(String)}, {@link #folders()},
 * {@link #keywords()} (String[]{kind, word}) - the catalogue; {@link Song#lyrics} is LRC text.</li>
 * <li>{@link #user(Request)} - the signed-in user of a request (from the uid/sid every request
 * carries), or null; {@link #userById(String)}, {@link #userByName(String)}, {@link #newUser(String)}.
 * A {@link User} has uid, sid, name, password, profile (the whois fields gen, bir, nm, mdn, em,
 * user, dit, sig, ps, us), lists (per-user playlists, id "1" = favourites) and listVersion.</li>
 * <li>{@link #markPaid(String)} (test-only: the only way a song becomes paid), {@link #isPaid(String)}.</li>
 * <li>{@link #logs()} - the log uploads received; {@link #last(String)} - the last request of a key.</li>
 * <li>{@link #base()} ("http://127.0.0.1:port/"), {@link #songUrl(String)}, {@link #fileUrl(String)}
 * (relative, for the program's resourceBase), {@link #ringPageUrl(String)}, {@link #picUrl(String)}.</li>
 * <li>Reply helpers: {@link #reply(String...)}, {@link #ok()}, {@link #status(String)}, {@link #el(String, String)}.</li>
 * </ul>
 */
public final class MusicService {
    /** One command: returns the reply XML text. */
    public interface Command {
        String handle(Request r) throws Exception;
    }

    /** A command as received. */
    public static final class Request {
        /** The text of each direct child element of {@code <c>} (the first of each name). */
        public final Map<String, String> fields = new HashMap<String, String>();
        /** The whole {@code <c>} element, for nested fields. */
        public final XmlNode node;
        public final MusicService service;

        Request(XmlNode node, MusicService service) {
            this.node = node;
            this.service = service;
            for (int i = 0; i < node.getChildCount(); i++) {
                XmlNode c = node.childAt(i);
                if (!fields.containsKey(c.getName())) {
                    fields.put(c.getName(), c.getText());
                }
            }
        }

        /** The text of the named field, "" if absent. */
        public String get(String field) {
            String v = fields.get(field);
            return v == null ? "" : v;
        }
    }

    public static final class Song {
        public String id, name, singer, album, lyrics = "";
        public int seconds, popularity;
        public boolean ringtone;
        public List<String> folders = new ArrayList<String>();
    }

    public static final class Folder {
        public String id, parent, name, description;
    }

    public static final class UserList {
        public String id, name, version = "1";
        public List<String> songIds = new ArrayList<String>();
    }

    public static final class User {
        public String uid, sid = "", name = "", password = "";
        public final Map<String, String> profile = new LinkedHashMap<String, String>();
        public final Map<String, UserList> lists = new LinkedHashMap<String, UserList>();
        public int listVersion = 1;
    }

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Map<String, Song> songs = new LinkedHashMap<String, Song>();
    private final Map<String, Folder> folders = new LinkedHashMap<String, Folder>();
    private final List<String[]> keywords = new ArrayList<String[]>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Request> lastRequests = new HashMap<String, Request>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int nextUid = 10001;
    private int nextSid = 1;

    public MusicService(int port, File dataDir) throws Exception {
        this.dataDir = dataDir;
        loadCatalogue();
        ServiceCommands.install(this);
        OnlineCommands.install(this);
        AccountCommands.install(this);
        BillingCommands.install(this);
        PlayerCommands.install(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    serve(ex);
                } catch (Throwable t) {
                    t.printStackTrace();
                    try {
                        ex.sendResponseHeaders(500, -1);
                    } catch (Exception e) {
                        // headers already sent
                    }
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "target/service");
        MusicService s = new MusicService(port, dir);
        System.out.println("Music service stand-in on " + s.base() + "gw (data: " + dir.getAbsolutePath() + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void register(String key, Command command) {
        commands.put(key, command);
    }

    // ---------------------------------------------------------------- data

    public Song song(String id) {
        return songs.get(id);
    }

    public List<Song> songs() {
        return new ArrayList<Song>(songs.values());
    }

    public Folder folder(String id) {
        return folders.get(id);
    }

    public List<Folder> folders() {
        return new ArrayList<Folder>(folders.values());
    }

    /** The popular keywords, each {kind ("sk" song, "ak" artist), word}. */
    public List<String[]> keywords() {
        return keywords;
    }

    public synchronized User userById(String uid) {
        return users.get(uid);
    }

    public synchronized User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** A new user with a fresh uid and sid, favourites list "1" and a default profile. */
    public synchronized User newUser(String name) {
        while (users.containsKey(String.valueOf(nextUid))) {
            nextUid++;
        }
        return addUser(String.valueOf(nextUid++), name);
    }

    private User addUser(String uid, String name) {
        User u = new User();
        u.uid = uid;
        u.name = name;
        u.sid = newSid();
        String[] p = {"gen", "0", "bir", "1990-1-1", "nm", name, "mdn", "", "em", "", "user", name,
            "dit", "", "sig", "", "ps", "0", "us", "0"};
        for (int i = 0; i < p.length; i += 2) {
            u.profile.put(p[i], p[i + 1]);
        }
        UserList fav = new UserList();
        fav.id = "1";
        fav.name = "Favorites";
        u.lists.put("1", fav);
        users.put(uid, u);
        return u;
    }

    public synchronized String newSid() {
        return "S" + (nextSid++) + "x" + Integer.toHexString(random.nextInt() & 0xffff);
    }

    /**
     * The user a request comes from: by its sid, else by its uid (a uid the stand-in has not seen,
     * e.g. after a restart, is taken on as a user); null when the request carries neither.
     */
    public synchronized User user(Request r) {
        String sid = r.get("sid");
        for (User u : users.values()) {
            if (sid.length() > 0 && u.sid.equals(sid)) {
                return u;
            }
        }
        String uid = r.get("uid").trim();
        if (uid.length() == 0) {
            return null;
        }
        User u = users.get(uid);
        return u != null ? u : addUser(uid, "user" + uid);
    }

    /** Test-only: the one way a song becomes paid. */
    public void markPaid(String songId) {
        paid.add(songId);
    }

    public boolean isPaid(String songId) {
        return paid.contains(songId);
    }

    /** The log uploads received, oldest first. */
    public List<String> logs() {
        return logs;
    }

    /** The last request received for the command key, or null. */
    public synchronized Request last(String key) {
        return lastRequests.get(key);
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String songUrl(String id) {
        return base() + fileUrl(id);
    }

    /** The song file's URL relative to the service root (the program's resourceBase). */
    public String fileUrl(String id) {
        return "song/" + id + ".mp3";
    }

    public String ringPageUrl(String id) {
        return base() + "rol?id=" + id;
    }

    public String picUrl(String name) {
        return base() + "pic/" + name + ".png";
    }

    // ---------------------------------------------------------------- reply helpers

    /** The reply document: {@code <r>} around the parts. */
    public static String reply(String... parts) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>");
        for (String p : parts) {
            sb.append(p);
        }
        return sb.append("</r>").toString();
    }

    public static String ok() {
        return status("OK");
    }

    /** {@code <srsh><sc>text</sc></srsh>}: "OK", or a message the program shows. */
    public static String status(String sc) {
        return "<srsh>" + el("sc", sc) + "</srsh>";
    }

    /** One element with text; text holding markup characters goes in CDATA. */
    public static String el(String name, String text) {
        if (text == null) {
            text = "";
        }
        if (text.indexOf('<') >= 0 || text.indexOf('&') >= 0) {
            text = "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
        }
        return "<" + name + ">" + text + "</" + name + ">";
    }

    // ---------------------------------------------------------------- catalogue

    private void loadCatalogue() throws Exception {
        File own = new File(dataDir, "catalogue.txt");
        InputStream in = own.isFile() ? new FileInputStream(own)
                : MusicService.class.getResourceAsStream("/service/catalogue.txt");
        if (in == null) {
            throw new IllegalStateException("no catalogue: stubs/data/service/catalogue.txt not on the class path");
        }
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = r.readLine()) != null) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("folder")) {
                Folder d = new Folder();
                d.id = f[1];
                d.parent = f[2];
                d.name = f[3];
                d.description = f[4];
                folders.put(d.id, d);
            } else if (f[0].equals("song")) {
                Song s = new Song();
                s.id = f[1];
                for (String id : f[2].split(",")) {
                    s.folders.add(id.trim());
                }
                s.name = f[3];
                s.singer = f[4];
                s.album = f[5];
                s.seconds = Integer.parseInt(f[6]);
                s.popularity = Integer.parseInt(f[7]);
                s.ringtone = f[8].indexOf('r') >= 0;
                songs.put(s.id, s);
            } else if (f[0].equals("lrc")) {
                Song s = songs.get(f[1]);
                s.lyrics += line.substring(line.indexOf('|', 4) + 1) + "\n";
            } else if (f[0].equals("keyword")) {
                keywords.add(new String[] {f[1], f[2]});
            }
        }
        r.close();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("POST")) {
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, "UTF-8");
            String out;
            if (text.trim().startsWith("<c>") || text.trim().startsWith("<c ")) {
                out = command(text);
            } else {
                storeLog(text);
                out = reply(ok());
            }
            send(ex, 200, "text/xml; charset=UTF-8", out.getBytes("UTF-8"));
        } else if (path.startsWith("/song/") || path.startsWith("/ring/")) {
            String id = path.substring(6, path.lastIndexOf('.') > 6 ? path.lastIndexOf('.') : path.length());
            Song s = songs.get(id);
            if (s == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            sendRange(ex, mp3(path.startsWith("/ring/") ? Math.min(30, s.seconds) : s.seconds, s));
        } else if (path.startsWith("/pic/")) {
            send(ex, 200, "image/png", picture(path.substring(5)));
        } else if (path.equals("/rol")) {
            send(ex, 200, "text/vnd.wap.wml; charset=UTF-8", ringPage(query(ex, "id")).getBytes("UTF-8"));
        } else if (path.equals("/gw")) {
            send(ex, 200, "text/xml; charset=UTF-8", reply(ok()).getBytes("UTF-8"));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private String command(String text) throws Exception {
        XmlNode node = XmlNode.parse(text);
        Request r = new Request(node, this);
        String key = r.get("k");
        Command c;
        synchronized (this) {
            lastRequests.put(key, r);
            c = commands.get(key);
        }
        if (c == null) {
            return reply(status("Unknown command: " + key));
        }
        return c.handle(r);
    }

    private void storeLog(String text) throws Exception {
        logs.add(text);
        dataDir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dataDir, "logs.txt"), true);
        out.write((text.endsWith("\n") ? text : text + "\n").getBytes("UTF-8"));
        out.close();
    }

    private static String query(HttpExchange ex, String name) throws Exception {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String p : q.split("&")) {
                if (p.startsWith(name + "=")) {
                    return URLDecoder.decode(p.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    /** A file, whole (200) or the asked "bytes=a-b" / "bytes=a-" part (206, or 416 past the end). */
    private static void sendRange(HttpExchange ex, byte[] data) throws Exception {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "audio/mpeg", data);
            return;
        }
        String spec = range.substring(6).trim();
        int dash = spec.indexOf('-');
        long from = Long.parseLong(spec.substring(0, dash).trim());
        String toText = spec.substring(dash + 1).trim();
        long to = toText.length() == 0 ? data.length - 1 : Math.min(Long.parseLong(toText), data.length - 1);
        if (from >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "audio/mpeg", new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(data, (int) from, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(ex, 206, "audio/mpeg", part);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ---------------------------------------------------------------- generated files

    /**
     * Silent MPEG-1 Layer III data of the given length: 64 kbps, 48 kHz, mono frames of 192 bytes
     * (24 ms each, so 8000 bytes a second), then an ID3v1 tag with the song's name, singer, album.
     */
    public static byte[] mp3(int seconds, Song s) {
        int frames = seconds * 1000 / 24;
        byte[] data = new byte[frames * 192 + 128];
        for (int i = 0; i < frames; i++) {
            int p = i * 192;
            data[p] = (byte) 0xFF;
            data[p + 1] = (byte) 0xFB;
            data[p + 2] = (byte) 0x54;
            data[p + 3] = (byte) 0xC4;
        }
        int t = frames * 192;
        data[t] = 'T';
        data[t + 1] = 'A';
        data[t + 2] = 'G';
        if (s != null) {
            tag(data, t + 3, s.name);
            tag(data, t + 33, s.singer);
            tag(data, t + 63, s.album);
        }
        data[t + 127] = (byte) 255;
        return data;
    }

    private static void tag(byte[] data, int at, String text) {
        byte[] b;
        try {
            b = text.getBytes("ISO-8859-1");
        } catch (Exception e) {
            return;
        }
        System.arraycopy(b, 0, data, at, Math.min(30, b.length));
    }

    /** A 40x40 PNG, its colour taken from the name. */
    private synchronized byte[] picture(String name) throws Exception {
        byte[] png = pictures.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x305080 + (name.hashCode() & 0x3f3f3f)));
            g.fillRect(0, 0, 40, 40);
            g.setColor(Color.WHITE);
            g.drawRect(4, 4, 31, 31);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            png = bos.toByteArray();
            pictures.put(name, png);
        }
        return png;
    }

    /** Another ringtone row than the given one (the given one when it is the only one). */
    private String otherRingtone(String id) {
        for (Song s : songs.values()) {
            if (s.ringtone && !s.id.equals(id)) {
                return s.id;
            }
        }
        return id;
    }

    /** The ringtone page of a song: a WML card with a picture, a download link and a link to another ringtone's page. */
    private String ringPage(String id) {
        Song s = songs.get(id);
        if (s == null) {
            return "<?xml version=\"1.0\"?><wml><card id=\"main\" title=\"Ringtone\"><p>No such ringtone</p></card></wml>";
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.1.xml\">\n"
                + "<wml><card id=\"main\" title=\"Ringtone\">\n"
                + "<p><img src=\"/pic/ring" + id + ".png\" alt=\"\"/></p>\n"
                + "<p>" + s.name + " - " + s.singer + " (30 s)</p>\n"
                + "<p><a href=\"/ring/" + id + ".mp3\">Download ringtone</a></p>\n"
                + "<p><a href=\"rol?id=" + otherRingtone(id) + "\">More ringtones</a></p>\n"
                + "</card></wml>";
    }
}
