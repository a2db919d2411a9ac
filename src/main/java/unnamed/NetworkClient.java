package unnamed;

public class NetworkClient {
    public static String url;
    public static String resourceBase;
    public static void prepare() {
        
    }
    public static void reset() {
        
    }
    public static void connect() {
        
    }
    public static XmlNode send(XmlNode request, boolean cache, XmlNode extra) {
        return null;
    }
    public static XmlNode request(XmlNode request, boolean cache, String cacheKey) {
        return null;
    }
    public static void updateClientState() {
        
    }
}
