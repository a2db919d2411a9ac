package stubs;

import static stubs.MusicService.el;
import static stubs.MusicService.ok;
import static stubs.MusicService.reply;
import static stubs.MusicService.status;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stubs.MusicService.Command;
import stubs.MusicService.Folder;
import stubs.MusicService.Request;
import stubs.MusicService.Song;
import stubs.MusicService.User;
import stubs.MusicService.UserList;
import unnamed.XmlNode;

/**
 * STAND-IN part of the music service (see MusicService): the commands the network layer's callers
 * send - onlinemusic, search, syncmusic, whois and the sign-in commands (prelogin, userlogin,
 * preregister, addpreregister, changepasswd), which accept anything and hand out ids (addregister
 * and prebind are in AccountCommands). Synced song ids ("sc") are written comma-separated.
 */
final class ServiceCommands {
    private static final Random RANDOM = new Random();
    private static int pageSession = 1;

    private ServiceCommands() {
    }

    static void install(final MusicService s) {
        s.register("onlinemusic", new Command() {
            public String handle(Request r) {
                String id = r.get("id").length() == 0 ? "homepage" : r.get("id");
                List<String> rows = new ArrayList<String>();
                for (Folder f : s.folders()) {
                    if (f.parent.equals(id)) {
                        rows.add("<nd><tp>f</tp>" + el("id", f.id) + el("nm", f.name) + "<tpf>"
                                + el("fd", f.description) + el("url", s.picUrl(f.id)) + "</tpf></nd>");
                    }
                }
                for (Song song : s.songs()) {
                    if (song.folders.contains(id)) {
                        rows.add("<nd><tp>s</tp>" + el("id", song.id) + el("nm", song.name) + "<tps>"
                                + el("snm", song.singer) + el("ds", song.album) + el("dv", "Popularity|" + song.popularity)
                                + el("lo", length(song)) + sources(s, song) + "</tps></nd>");
                    }
                }
                if (!id.equals("homepage") && s.folder(id) == null) {
                    return reply(status("No such list"), el("id", id));
                }
                StringBuilder sb = page(r, rows, 10);
                if (sb.indexOf("<nd>") >= 0) {
                    sb.insert(sb.indexOf("<nd>") + 4, "<mt>mp3</mt>");
                }
                return reply(ok(), el("id", id), sb.toString());
            }
        });
        s.register("search", new Command() {
            public String handle(Request r) {
                String q = decode(r.get("val")).trim().toLowerCase();
                List<String> rows = new ArrayList<String>();
                for (Song song : s.songs()) {
                    if (q.length() > 0 && (song.name.toLowerCase().indexOf(q) >= 0
                            || song.singer.toLowerCase().indexOf(q) >= 0 || song.album.toLowerCase().indexOf(q) >= 0)) {
                        rows.add("<nd>" + el("id", song.id) + el("nm", song.name) + el("src", "Stand-in")
                                + el("snm", song.singer) + el("ds", song.album) + el("dv", "Popularity|" + song.popularity)
                                + el("lo", length(song)) + sources(s, song) + "</nd>");
                    }
                }
                StringBuilder sb = page(r, rows, 10);
                if (r.get("hk").equals("1")) {
                    for (String[] k : s.keywords()) {
                        sb.append("<hk>").append(el("tp", k[0])).append(el("ks", k[1])).append("</hk>");
                    }
                }
                return reply(ok(), sb.toString());
            }
        });
        s.register("syncmusic", new Command() {
            public String handle(Request r) {
                User u = s.user(r);
                if (u == null) {
                    return reply(status("Please log in first"));
                }
                int addedLists = 0;
                int addedSongs = 0;
                int deletedSongs = 0;
                XmlNode lis = r.node.getChild("lis");
                List<?> sent = lis == null ? new ArrayList<Object>() : lis.getChildren("li");
                synchronized (u) {
                    boolean changed = false;
                    for (Object o : sent) {
                        XmlNode li = (XmlNode) o;
                        if (li.getChild("nm") == null) {
                            continue;
                        }
                        List<String> ids = new ArrayList<String>();
                        XmlNode sc = li.getChild("sc");
                        for (int i = 0; sc != null && i < sc.getChildCount(); i++) {
                            ids.add(sc.childAt(i).getAttribute("id", "").trim());
                        }
                        String id = li.getAttribute("id", "").trim();
                        UserList l = u.lists.get(id);
                        if (l == null) {
                            l = new UserList();
                            int n = 100 + u.lists.size();
                            while (u.lists.containsKey(String.valueOf(n))) {
                                n++;
                            }
                            l.id = String.valueOf(n);
                            u.lists.put(l.id, l);
                            addedLists++;
                            addedSongs += ids.size();
                        } else {
                            for (String sid : ids) {
                                addedSongs += l.songIds.contains(sid) ? 0 : 1;
                            }
                            for (String sid : l.songIds) {
                                deletedSongs += ids.contains(sid) ? 0 : 1;
                            }
                            l.version = String.valueOf(Integer.parseInt(l.version) + 1);
                        }
                        l.name = decode(li.getChild("nm").getText());
                        l.songIds = ids;
                        changed = true;
                    }
                    if (changed) {
                        u.listVersion++;
                    }
                    StringBuilder sb = new StringBuilder("<lis>");
                    sb.append(el("ver", String.valueOf(u.listVersion)));
                    sb.append("<ln>").append(el("an", "" + addedLists)).append(el("dn", "0")).append("</ln>");
                    sb.append("<sn>").append(el("an", "" + addedSongs)).append(el("dn", "" + deletedSongs)).append("</sn>");
                    for (UserList l : u.lists.values()) {
                        StringBuilder ids = new StringBuilder();
                        for (String sid : l.songIds) {
                            ids.append(ids.length() > 0 ? "," : "").append(sid);
                        }
                        sb.append("<li>").append(el("id", l.id)).append(el("nm", l.name)).append(el("ver", l.version))
                                .append(el("sc", ids.toString())).append("</li>");
                    }
                    sb.append("</lis>");
                    return reply(ok(), el("ps", "ps" + (pageSession++)), sb.toString());
                }
            }
        });
        s.register("whois", new Command() {
            public String handle(Request r) {
                User u = s.user(r);
                if (u == null) {
                    return reply(status("Please log in first"));
                }
                StringBuilder sb = new StringBuilder("<who>");
                for (String k : u.profile.keySet()) {
                    sb.append(el(k, u.profile.get(k)));
                }
                return reply(ok(), sb.append("</who>").toString());
            }
        });
        Command challenge = new Command() {
            public String handle(Request r) {
                return reply(ok(), el("t", Long.toHexString(System.currentTimeMillis())),
                        el("r", Integer.toHexString(RANDOM.nextInt() & 0xfffffff)));
            }
        };
        s.register("prelogin", challenge);
        s.register("preregister", challenge);
        s.register("userlogin", new Command() {
            public String handle(Request r) {
                String name = r.get("un").trim();
                User u = s.userByName(name);
                if (u == null) {
                    u = s.newUser(name);
                }
                u.sid = s.newSid();
                return reply(ok(), el("uid", u.uid), el("sid", u.sid));
            }
        });
        s.register("addpreregister", new Command() {
            public String handle(Request r) {
                User u = s.newUser("");
                u.name = "guest" + u.uid;
                return reply(ok(), "<user>" + el("uid", u.uid) + "</user>", el("sid", u.sid));
            }
        });
        s.register("changepasswd", new Command() {
            public String handle(Request r) {
                User u = s.user(r);
                if (u == null) {
                    return reply(status("Please log in first"));
                }
                u.sid = s.newSid();
                return reply(ok(), el("sid", u.sid));
            }
        });
    }

    /** "m:ss" */
    static String length(Song s) {
        return s.seconds / 60 + ":" + (s.seconds % 60 < 10 ? "0" : "") + s.seconds % 60;
    }

    /** The song's sources: play and download, or only the ringtone page for a ringtone row. */
    static String sources(MusicService s, Song song) {
        if (song.ringtone) {
            return "<nd>" + el("at", "rol") + el("url", s.ringPageUrl(song.id)) + "</nd>";
        }
        return "<nd>" + el("at", "pl") + el("url", s.songUrl(song.id)) + "</nd>"
                + "<nd>" + el("at", "dl") + el("url", s.fileUrl(song.id)) + "</nd>";
    }

    /** ps, sp, tn and the rows of the page asked by sp (offset) and rc (rows). */
    static StringBuilder page(Request r, List<String> rows, int defaultRows) {
        int sp = num(r.get("sp"), 0);
        int rc = num(r.get("rc"), defaultRows);
        StringBuilder sb = new StringBuilder();
        sb.append(el("ps", "ps" + (pageSession++))).append(el("sp", "" + sp)).append(el("tn", "" + rows.size()));
        for (int i = sp; i < rows.size() && i < sp + rc; i++) {
            sb.append(rows.get(i));
        }
        return sb;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
