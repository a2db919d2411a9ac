package unnamed;

/**
 * Turns an XmlNode tree into record bytes and back, for the RecordStores: UTF-8 XML text with the
 * values escaped, so any text comes back as it went in.
 */
public class XmlRecordCodec {
    /** The tree stored in data, or null when data holds none. */
    public static XmlNode decode(byte[] data) {
        try {
            // Any failure, such as text that does not parse, gives null rather than an exception.
            return XmlNode.parse(new String(data, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encode(XmlNode node) {
        try {
            StringBuffer sb = new StringBuffer();
            node.write(sb, true);
            return sb.toString().getBytes("UTF-8");
        } catch (Exception e) {
            // Any failure while writing gives an empty array rather than an exception.
            return new byte[0];
        }
    }
}
