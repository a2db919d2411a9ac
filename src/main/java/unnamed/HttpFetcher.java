package unnamed;

import java.io.*;
import javax.microedition.io.*;
import javax.wireless.messaging.*;

/**
 * One HTTP exchange through the phone's HttpConnection: GET or POST, redirects followed, an
 * optional byte range. finalUrl and contentType describe the answer; chunkLength is the length of
 * this answer and totalLength the whole file's (from Content-Range). completed is set once any
 * exchange has reached the server; the start-up watchdog (NetworkTimeoutThread) checks it.
 */
public class HttpFetcher {
    /**
     * This is static, so any instance sets it. Nothing here ever clears it.
     */
    public static boolean completed;
    public String finalUrl;
    public String contentType;
    public long totalLength;
    public long chunkLength;
    private HttpConnection conn;
    private InputStream in;

    /** The whole answer's body, or null on failure. */
    public byte[] fetch(String url, byte[] body, boolean post) {
        try {
            InputStream s = open(url, body, post, -1, -1);
            if (s == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop stops at -1, and also on a read of 0.
            while ((n = s.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            close();
        }
    }

    /**
     * Opens the answer's body, or null on failure. With from >= 0 it asks for the bytes from up to
     * (not including) to; a start at or past the end gives an empty body with totalLength set.
     */
    public InputStream open(String url, byte[] body, boolean post, long from, long to) {
        // One fetcher holds one connection, so any earlier exchange is closed first.
        close();
        try {
            // At most 5 requests are made, so a longer redirect chain ends in null.
            for (int hops = 0; hops < 5; hops++) {
                conn = (HttpConnection) Connector.open(url);
                conn.setRequestMethod(post ? HttpConnection.POST : HttpConnection.GET);
                if (from >= 0) {
                    // to is exclusive but the header's end is inclusive. From 100 to 200 asks
                    // "bytes=100-199"; with to <= from it asks "bytes=100-".
                    conn.setRequestProperty("Range", "bytes=" + from + "-" + (to > from ? "" + (to - 1) : ""));
                }
                // The body must be written before getResponseCode, which sends the request.
                if (post && body != null) {
                    conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    OutputStream os = conn.openOutputStream();
                    os.write(body);
                    os.close();
                }
                int code = conn.getResponseCode();
                // This is set on any status, errors included, since the server answered.
                completed = true;
                String location = conn.getHeaderField("Location");
                // A 3xx without Location falls through and its body is returned as the answer.
                if (code >= 300 && code < 400 && location != null) {
                    close();
                    url = resolve(url, location);
                    // A 303 repeats as GET without the body. Other redirects resend the same
                    // method and body.
                    if (code == 303) {
                        post = false;
                        body = null;
                    }
                    continue;
                }
                finalUrl = url;
                contentType = conn.getType();
                // getLength gives -1 when the server sends no length.
                chunkLength = conn.getLength();
                totalLength = chunkLength;
                String range = conn.getHeaderField("Content-Range");
                // For example, "bytes 0-99/2048" sets totalLength to 2048. A "*" total keeps the
                // chunk length.
                if (range != null && range.indexOf('/') >= 0) {
                    String total = range.substring(range.lastIndexOf('/') + 1).trim();
                    if (!total.equals("*")) {
                        // A non-numeric total throws, and the exchange returns null.
                        totalLength = Long.parseLong(total);
                    }
                }
                // A 416 means the range starts at or past the end. It is tested before the >= 400
                // check, which would otherwise fail it.
                if (code == 416) {
                    chunkLength = 0;
                    in = new ByteArrayInputStream(new byte[0]);
                    return in;
                }
                if (code >= 400) {
                    close();
                    return null;
                }
                in = conn.openInputStream();
                return in;
            }
        } catch (Exception e) {
        }
        close();
        return null;
    }

    private static String resolve(String base, String location) {
        if (location.indexOf("://") > 0) {
            return location;
        }
        int root = base.indexOf('/', base.indexOf("://") + 3);
        if (location.startsWith("/")) {
            return (root < 0 ? base : base.substring(0, root)) + location;
        }
        return base.substring(0, base.lastIndexOf('/') + 1) + location;
    }

    public void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
        }
        in = null;
        conn = null;
    }

    /** Start-up probe: a GET of the gateway; any answer sets completed. */
    public void probe() {
        NetworkClient.prepare();
        // Without a gateway URL no request is sent, and completed stays as it was.
        if (NetworkClient.url != null) {
            open(NetworkClient.url, null, false, -1, -1);
            close();
        }
    }

    /** Sends a text SMS through the phone's messaging API; false when it cannot. */
    public static boolean sendSms(String number, String text) {
        MessageConnection mc = null;
        try {
            // Any failure to open, build or send, permission refusal included, returns false.
            mc = (MessageConnection) Connector.open("sms://" + number);
            TextMessage msg = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(text);
            mc.send(msg);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (mc != null) {
                    mc.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
