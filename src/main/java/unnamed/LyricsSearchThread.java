package unnamed;

/**
 * "Search Lyrics": asks the service for the lyrics of the song by name and singer (command
 * "lyric": nm, snm; reply lrc), attaches them to the playing song and saves them beside its file.
 */
public class LyricsSearchThread extends Thread {
    private final String title;
    private final String singer;

    public LyricsSearchThread(String title, String singer) {
        this.title = title;
        this.singer = singer;
    }

    public final void run() {
        // Taken before the request, so the lyrics go to the song that was playing when the search
        // began.
        Song song = AppState.playerScreen.currentSong;
        CanvasScreen.busy = true;
        XmlNode reply = request(title, singer);
        // Busy covers only the network exchange.
        CanvasScreen.busy = false;
        // No reply, or a reply without a status block, is shown as a network error.
        if (reply == null || reply.getChild("srsh") == null) {
            ToastLayer.show("Network error, please try again", 50);
            return;
        }
        String status = reply.getChild("srsh").getChild("sc").getText().trim();
        String text = reply.getChild("lrc") == null ? "" : reply.getChild("lrc").getText();
        Lyrics lyrics = Lyrics.parse(text);
        // A status other than OK is shown as the service sent it; OK with no timed lines says none
        // were found.
        if (!status.toUpperCase().equals("OK") || lyrics == null) {
            ToastLayer.show(status.toUpperCase().equals("OK") ? "No lyrics found" : status, 50);
            return;
        }
        // With no song playing, the lyrics are neither saved nor attached.
        if (song == null)
            return;
        save(song, text);
        song.lyrics = lyrics;
        ToastLayer.show("Lyrics found", 50);
    }

    /**
     * Title and singer go URL-encoded; the reply is never cached.
     */
    private static XmlNode request(String title, String singer) {
        XmlNode request = new XmlNode();
        request.setName("c");
        request.addField("k", "lyric");
        request.addField("nm", UrlEncoder.encode(title));
        request.addField("snm", UrlEncoder.encode(singer));
        return NetworkClient.send(request, false, null);
    }

    /** The LRC text the service has for the song, or null. */
    static String search(String title, String singer) {
        // Unlike run, this shows no toast and returns null on any failure.
        XmlNode reply = request(title, singer);
        if (reply == null || reply.getChild("srsh") == null || reply.getChild("lrc") == null
                || !reply.getChild("srsh").getChild("sc").getText().trim().toUpperCase().equals("OK"))
            return null;
        return reply.getChild("lrc").getText();
    }

    /** Keeps the lyrics as the .lrc file beside a local song. */
    static void save(Song song, String text) {
        String path = LoadSongThread.lyricsPath(song);
        // A song with no local file path gets no lyrics file.
        if (path == null)
            return;
        try {
            // A failed write is ignored; the lyrics are still attached in memory.
            LoadSongThread.writeFile(path, text.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }
}
