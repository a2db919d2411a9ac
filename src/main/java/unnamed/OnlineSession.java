package unnamed;

public class OnlineSession {
    public static String mediaType;
    public static XmlNode downloadOptions;
}
