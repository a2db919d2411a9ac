package unnamed;

import java.util.*;

/**
 * The program's link to the music service: every command is an XmlNode {@code <c>} POSTed as XML
 * text to the gateway URL (the JAD attribute Gateway-URL) and answered by one XML document, which
 * send and request return parsed, or null when the exchange fails. Who is asking (uid, sid and the
 * device fields) is added here to every command, as the callers never add it. request keeps the
 * replies it is given a key for, so paging back and forth reuses them; reset() keeps them.
 */
public class NetworkClient {
    /** The gateway URL: where commands and log uploads are POSTed. */
    public static String url;
    /** The service root (the gateway URL up to its last '/'), the prefix of relative file URLs. */
    public static String resourceBase;
    private static final Hashtable cache = new Hashtable();

    static {
        // Tried when the class loads; with no canvas yet the URL stays unknown until a later
        // prepare.
        prepare();
    }

    /** Reads the gateway URL from the MIDlet's JAD, unless it is known already. */
    public static void prepare() {
        if (url == null || url.length() == 0) {
            reset();
        }
    }

    /** Reads the gateway URL again (the response cache stays). */
    public static void reset() {
        try {
            String gw = AppState.canvas.midlet.getAppProperty("Gateway-URL");
            if (gw != null && gw.trim().length() > 0) {
                url = gw.trim();
                resourceBase = url.substring(0, url.lastIndexOf('/') + 1);
            }
        } catch (Exception e) {
            // no MIDlet yet: the gateway stays unknown until the next prepare
        }
    }

    /** Sends the command and returns the parsed reply, or null on failure. */
    public static XmlNode send(XmlNode request, boolean useCache, XmlNode extra) {
        // extra is not used and no key is passed, so send never reads or keeps a cached reply.
        return request(request, useCache, null);
    }

    /**
     * Sends the command and returns the parsed reply, or null on failure. With useCache, a reply
     * kept under cacheKey is returned without sending, and a new reply is kept under it.
     */
    public static XmlNode request(XmlNode request, boolean useCache, String cacheKey) {
        // A reply is read from or kept in the cache only with both useCache and a key.
        boolean keep = useCache && cacheKey != null;
        if (keep && cache.containsKey(cacheKey)) {
            return (XmlNode) cache.get(cacheKey);
        }
        // Runs before every send, so a URL that was unknown at class load is picked up later.
        prepare();
        XmlNode reply = null;
        try {
            // Added to the caller's node itself, which carries these fields afterwards.
            addIdentity(request);
            byte[] data = new HttpFetcher().fetch(url, request.toString().getBytes("UTF-8"), true);
            // An empty reply counts as a failure, just like an exception.
            if (data != null && data.length > 0) {
                reply = XmlNode.parse(new String(data, "UTF-8"));
            }
        } catch (Exception e) {
            reply = null;
        }
        // Failed exchanges are never kept, so the next request goes to the service again.
        if (keep && reply != null) {
            cache.put(cacheKey, reply);
        }
        return reply;
    }

    /** Drops the reply kept under key, so the next request for it goes to the service. */
    public static void forget(String key) {
        cache.remove(key);
    }

    /** After a payment: drops every kept reply, so pages are fetched afresh. */
    public static void updateClientState() {
        cache.clear();
    }

    /** Adds uid, sid and the device fields the command does not carry yet. */
    private static void addIdentity(XmlNode request) {
        String[] fields = {"uid", AppState.userId, "sid", AppState.sessionId, "imsi", AppState.imsi,
            "imei", AppState.imei, "ver", "DM3.4.0.00_J2ME_000X000", "ch", AppState.channel,
            "lid", AppState.licenceId, "dt", AppState.deviceType};
        for (int i = 0; i < fields.length; i += 2) {
            // Fields the command already has are left as they are; null values are sent as empty
            // text.
            if (request.getChild(fields[i]) == null) {
                request.addField(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
            }
        }
    }
}
