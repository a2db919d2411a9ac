package unnamed;

public class JsonCodec {
    public static XmlNode decode(byte[] data) {
        return null;
    }
    public static byte[] encode(XmlNode node) {
        return null;
    }
}
