package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.*;

public class Song {
    /** Song name, singer and album, as shown in the lists and edited by "Modify Song". */
    public String title = "";
    public String artist = "";
    public String album = "";
    /** The service's song id; empty for a file found on the card. */
    public String serverId = "";
    /** Duration text from the service ("lo"). */
    public String trackIndex = "";
    /** 1-based row of the song in the service's result list, -1 when none (logged as road id). */
    public int position = -1;
    /** The service's navigation path ("ps") the song was found under. */
    public String session = "";
    /** Stream URL of an online song. */
    public String url = "";
    /** Local file URL (file:///...). */
    public String path = "";
    /** True for a song played from the service rather than from a local file. */
    public boolean online;
    public Image albumImage;
    public Lyrics lyrics;
    /** Read by SearchRingtoneListener through WmlBrowser.song (ringtone browser). */
    public String name;
    /**
     * Reads the song name, singer and album from the file's ID3 tag: an ID3v2 tag at the start
     * (frames TIT2, TPE1, TALB), else an ID3v1 tag in the last 128 bytes. Fields the tag lacks keep
     * their value.
     */
    public void readTags() {
        FileConnection fc = null;
        InputStream in = null;
        try {
            fc = (FileConnection) Connector.open(path, Connector.READ);
            long size = fc.fileSize();
            in = fc.openInputStream();
            byte[] head = new byte[10];
            if (readFully(in, head) && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                int len = syncSafe(head, 6);
                byte[] tag = new byte[len];
                if (!readFully(in, tag)) {
                    return;
                }
                int idLen = head[3] == 2 ? 3 : 4;
                for (int i = 0; i + idLen * 2 <= len; ) {
                    String id = new String(tag, i, idLen);
                    int n = idLen == 3 ? ((tag[i + 3] & 0xff) << 16) | ((tag[i + 4] & 0xff) << 8) | (tag[i + 5] & 0xff)
                        : head[3] == 4 ? syncSafe(tag, i + 4) : ((tag[i + 4] & 0xff) << 24) | ((tag[i + 5] & 0xff) << 16)
                        | ((tag[i + 6] & 0xff) << 8) | (tag[i + 7] & 0xff);
                    int start = i + (idLen == 3 ? 6 : 10);
                    if (id.charAt(0) == 0 || n <= 0 || start + n > len) {
                        break;
                    }
                    String text = text(tag, start, n);
                    if (text.length() > 0) {
                        if (id.equals("TIT2") || id.equals("TT2")) {
                            title = text;
                        } else if (id.equals("TPE1") || id.equals("TP1")) {
                            artist = text;
                        } else if (id.equals("TALB") || id.equals("TAL")) {
                            album = text;
                        }
                    }
                    i = start + n;
                }
            } else if (size >= 128) {
                in.close();
                in = fc.openInputStream();
                byte[] tag = new byte[128];
                in.skip(size - 128);
                if (readFully(in, tag) && tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
                    String t = new String(tag, 3, 30, "ISO-8859-1").trim();
                    String a = new String(tag, 33, 30, "ISO-8859-1").trim();
                    String al = new String(tag, 63, 30, "ISO-8859-1").trim();
                    title = t.length() > 0 ? t : title;
                    artist = a.length() > 0 ? a : artist;
                    album = al.length() > 0 ? al : album;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    private static int syncSafe(byte[] b, int i) {
        return ((b[i] & 0x7f) << 21) | ((b[i + 1] & 0x7f) << 14) | ((b[i + 2] & 0x7f) << 7) | (b[i + 3] & 0x7f);
    }

    /** An ID3v2 text frame: encoding byte (0 Latin-1, 1 UTF-16 with BOM, 2 UTF-16BE, 3 UTF-8). */
    private static String text(byte[] b, int start, int n) throws IOException {
        int enc = b[start];
        String s;
        if (enc == 1 || enc == 2) {
            boolean le = enc == 1 && n >= 3 && (b[start + 1] & 0xff) == 0xff;
            StringBuffer sb = new StringBuffer();
            for (int i = start + 1 + (enc == 1 ? 2 : 0); i + 1 < start + n; i += 2) {
                sb.append((char) (le ? (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8) : ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff)));
            }
            s = sb.toString();
        } else {
            s = new String(b, start + 1, n - 1, enc == 3 ? "UTF-8" : "ISO-8859-1");
        }
        int z = s.indexOf('\0');
        return (z >= 0 ? s.substring(0, z) : s).trim();
    }

    /** Lets go of what only the playing song needs: its lyrics and album picture. */
    public void release() {
        lyrics = null;
        albumImage = null;
    }

    /** A file found on the card: its path, and its file name (without extension) as song name. */
    public void setPath(String path) {
        this.path = path;
        String file = path.substring(path.lastIndexOf('/') + 1);
        title = file.lastIndexOf('.') > 0 ? file.substring(0, file.lastIndexOf('.')) : file;
        online = false;
    }
}
