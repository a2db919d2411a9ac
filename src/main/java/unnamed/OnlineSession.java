package unnamed;

/** What the online tab keeps between requests: the media type of the last page. */
public class OnlineSession {
    /**
     * Static, so every screen and thread shares one value.
     */
    public static String mediaType;
}
