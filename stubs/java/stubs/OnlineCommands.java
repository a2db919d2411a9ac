package stubs;

import static stubs.MusicService.el;
import static stubs.MusicService.ok;
import static stubs.MusicService.reply;
import static stubs.MusicService.status;

import stubs.MusicService.Command;
import stubs.MusicService.Request;
import stubs.MusicService.Song;

/**
 * STAND-IN part of the music service (see MusicService): the online area's command "songdetail",
 * sent by the program's PlayOnlineSongThread (the link of a synced song that has only its id) and
 * SongDetailThread (lyrics and album picture of a streamed song). Request: {@code <id>} the song id.
 * Reply: OK and {@code <nd>} the song row as onlinemusic sends it, with {@code <lrc>} the song's
 * LRC lyrics (empty when it has none) and {@code <pic>} its album picture's URL; "No such song"
 * when the id is unknown.
 */
final class OnlineCommands {
    private OnlineCommands() {
    }

    static void install(final MusicService s) {
        s.register("songdetail", new Command() {
            public String handle(Request r) {
                Song song = s.song(r.get("id").trim());
                if (song == null) {
                    return reply(status("No such song"));
                }
                return reply(ok(), "<nd><tp>s</tp>" + el("id", song.id) + el("nm", song.name) + "<tps>"
                        + el("snm", song.singer) + el("ds", song.album) + el("dv", "Popularity|" + song.popularity)
                        + el("lo", ServiceCommands.length(song)) + ServiceCommands.sources(s, song) + "</tps>"
                        + el("lrc", song.lyrics) + el("pic", s.picUrl("album" + song.id)) + "</nd>");
            }
        });
    }
}
