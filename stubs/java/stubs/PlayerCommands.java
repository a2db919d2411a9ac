package stubs;

import java.net.URLDecoder;

/**
 * STAND-IN (part of the music-service stand-in, see MusicService): the player's lyrics search.
 * {@code <k>lyric</k>} with {@code nm} (song name) and {@code snm} (singer), both URL-encoded as
 * the program sends free text; the reply is OK with {@code <lrc>} (the LRC text, in CDATA) of the
 * first catalogue song of that name (and that singer, when one is given) that has lyrics, or a
 * status message when none has.
 */
final class PlayerCommands {
    private PlayerCommands() {
    }

    static void install(MusicService s) {
        s.register("lyric", new MusicService.Command() {
            public String handle(MusicService.Request r) throws Exception {
                String name = URLDecoder.decode(r.get("nm"), "UTF-8").trim();
                String singer = URLDecoder.decode(r.get("snm"), "UTF-8").trim();
                for (MusicService.Song song : r.service.songs()) {
                    if (song.name.equalsIgnoreCase(name) && song.lyrics.length() > 0
                            && (singer.length() == 0 || song.singer.equalsIgnoreCase(singer))) {
                        return MusicService.reply(MusicService.ok(),
                                "<lrc><![CDATA[" + song.lyrics.replace("]]>", "]]]]><![CDATA[>") + "]]></lrc>");
                    }
                }
                return MusicService.reply(MusicService.status("No lyrics found"));
            }
        });
    }
}
