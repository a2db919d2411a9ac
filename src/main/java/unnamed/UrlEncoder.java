package unnamed;

/** URL-encoding of free text sent in a command (search words, list names). */
public class UrlEncoder {
    /** UTF-8 bytes, letters, digits and "-_.*" kept, space as '+', the rest as %XX. */
    public static String encode(String s) {
        if (s == null) {
            // A null string encodes as the empty string.
            return "";
        }
        StringBuffer sb = new StringBuffer();
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (Exception e) {
            // Falls back to the platform default encoding if UTF-8 is unsupported.
            b = s.getBytes();
        }
        for (int i = 0; i < b.length; i++) {
            // Masking gives 0..255, so high bytes are not sign-extended: 0xE4 becomes %E4.
            int c = b[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
                sb.append((char) c);
            } else if (c == ' ') {
                sb.append('+');
            } else {
                // Uppercase hex, high nibble first; '/' (0x2F) becomes %2F.
                sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return sb.toString();
    }
}
