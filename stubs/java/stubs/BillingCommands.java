package stubs;

import static stubs.MusicService.el;
import static stubs.MusicService.ok;
import static stubs.MusicService.reply;
import static stubs.MusicService.status;

import stubs.MusicService.Command;
import stubs.MusicService.Request;
import stubs.MusicService.Song;

/**
 * STAND-IN part of the music service (see MusicService): billing, sent by the program's
 * PurchaseState. Every song is UNPAID; only a test's own MusicService.markPaid(songId) makes one
 * paid. Nothing the program sends (no payment, SMS or order) marks a song paid.
 * <ul>
 * <li>"authorize" {@code <id>} song id: a paid song gets OK and {@code <u><n>{desc,url,type}</n></u>},
 * the format it can be downloaded in (url relative to the service root); an unpaid one gets OK,
 * {@code oc} (order code), {@code ctid}, {@code ctpid} and the products {@code <pd>{nm, pr, pay}</pd>}
 * it can be bought with: SMS ({@code pay/sms/sm{text,no}}), a third-party page
 * ({@code pay/thirdp/url}), and an order from the account (no {@code pay}). "No such song" for an
 * unknown id.</li>
 * <li>"order" {@code <id>} song id, {@code <oc>} order code, {@code <op>} option: OK when the song is
 * paid, else "Payment not received".</li>
 * </ul>
 */
final class BillingCommands {
    private BillingCommands() {
    }

    static void install(final MusicService s) {
        s.register("authorize", new Command() {
            public String handle(Request r) {
                Song song = s.song(r.get("id").trim());
                if (song == null) {
                    return reply(status("No such song"));
                }
                if (s.isPaid(song.id)) {
                    String url = song.ringtone ? "ring/" + song.id + ".mp3" : s.fileUrl(song.id);
                    return reply(ok(), "<u><n>" + el("desc", "MP3 64K") + el("url", url) + el("type", "mp3")
                            + "</n></u>");
                }
                return reply(ok(), el("oc", "OC" + song.id), el("ctid", "CT01"), el("ctpid", "CTP" + song.id),
                        "<pd>" + el("nm", "SMS") + el("pr", "2 yuan") + "<pay><sms><sm>" + el("text", "DM" + song.id)
                                + el("no", "10660000") + "</sm></sms></pay></pd>",
                        "<pd>" + el("nm", "Alipay") + el("pr", "2 yuan") + "<pay><thirdp>"
                                + el("url", s.base() + "alipay") + "</thirdp></pay></pd>",
                        "<pd>" + el("nm", "From my account") + el("pr", "2 yuan") + "</pd>");
            }
        });
        s.register("order", new Command() {
            public String handle(Request r) {
                return reply(status(s.isPaid(r.get("id").trim()) ? "OK" : "Payment not received"));
            }
        });
    }
}
