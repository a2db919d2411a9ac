package stubs;

import static stubs.MusicService.el;
import static stubs.MusicService.ok;
import static stubs.MusicService.reply;
import static stubs.MusicService.status;

import stubs.MusicService.Command;
import stubs.MusicService.Request;
import stubs.MusicService.User;

/**
 * STAND-IN part of the music service (see MusicService): these account commands of the program:
 * <ul>
 * <li>{@code getpasswd} (RetrievePasswordTask): {@code un} the account, {@code f} "s" (by SMS to
 * the bound phone) or "m" (by mail). Reply OK, or "No such account".</li>
 * <li>{@code updateinfo} (UpdateProfileThread): the whois fields {@code gen, bir, dit, nm, sig} of
 * the signed-in user are replaced. Reply OK.</li>
 * <li>{@code unbind} (UnbindPhoneThread): {@code f} "s", {@code pn} the phone; the signed-in user's
 * phone is unbound (whois ps "0", mdn ""). Reply OK.</li>
 * </ul>
 * and two sign-in commands:
 * <ul>
 * <li>{@code addregister}: the new account is named by the e-mail it registers ({@code em}; the
 * program logs in with that name and whois "user" shows it), and the nickname ({@code nick}) is the
 * profile's name "nm".</li>
 * <li>{@code prebind}: nothing is sent anywhere, so the stand-in takes the confirmation as given -
 * {@code f} "s" binds the phone {@code pn} at once (whois mdn, ps "1"), {@code f} "m" marks the
 * account's mail {@code em} verified (whois em, us "1").</li>
 * </ul>
 */
final class AccountCommands {
    private AccountCommands() {
    }

    static void install(final MusicService s) {
        s.register("addregister", new Command() {
            public String handle(Request r) {
                String mail = r.get("em").trim();
                String nick = r.get("nick").trim();
                User u = s.newUser(mail.length() > 0 ? mail : r.get("mdn").trim());
                synchronized (u) {
                    u.profile.put("nm", nick);
                    u.profile.put("em", mail);
                    u.profile.put("mdn", r.get("mdn").trim());
                }
                return reply(status("OK::Welcome, " + nick), "<user>" + el("uid", u.uid) + "</user>", el("sid", u.sid));
            }
        });
        s.register("prebind", new Command() {
            public String handle(Request r) {
                User u = s.user(r);
                if (u == null) {
                    return reply(status("Please log in first"));
                }
                synchronized (u) {
                    if (r.get("f").equals("s")) {
                        u.profile.put("mdn", r.get("pn").trim());
                        u.profile.put("ps", "1");
                    } else {
                        u.profile.put("em", r.get("em").trim());
                        u.profile.put("us", "1");
                    }
                }
                return reply(ok());
            }
        });
        s.register("getpasswd", new Command() {
            public String handle(Request r) {
                if (s.userByName(r.get("un").trim()) == null) {
                    return reply(status("No such account"));
                }
                return reply(ok());
            }
        });
        s.register("updateinfo", new Command() {
            public String handle(Request r) {
                User u = s.user(r);
                if (u == null) {
                    return reply(status("Please log in first"));
                }
                String[] keys = {"gen", "bir", "dit", "nm", "sig"};
                synchronized (u) {
                    for (int i = 0; i < keys.length; i++) {
                        u.profile.put(keys[i], r.get(keys[i]).trim());
                    }
                }
                return reply(ok());
            }
        });
        s.register("unbind", new Command() {
            public String handle(Request r) {
                User u = s.user(r);
                if (u == null) {
                    return reply(status("Please log in first"));
                }
                synchronized (u) {
                    u.profile.put("ps", "0");
                    u.profile.put("mdn", "");
                }
                return reply(ok());
            }
        });
    }
}
