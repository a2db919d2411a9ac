package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Single DES with an 8-character key (ECB, PKCS5 padding) over the text's UTF-8 bytes, the result
 * as lower-case hex. CLDC has no cipher of its own, so this wraps the JRE's javax.crypto.
 */
public class CipherHelper {
    private byte[] key;

    /**
     * getBytes uses the platform charset. DES needs at least 8 bytes and uses the first 8. A
     * shorter key makes encrypt return "".
     */
    public void setKey(String key) {
        this.key = key.getBytes();
    }

    /**
     * Any failure, including no key set, gives "". Even empty text encrypts to one padded block of
     * 16 hex characters, so "" always means failure. The output is 8 × ceil((n+1)/8) bytes: 5
     * bytes give 16 hex characters, 8 bytes give 32.
     */
    public String encrypt(String s) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            return toHex(cipher.doFinal(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The & 0xf masks off the sign extension, so byte -1 gives "ff". Every byte gives two
            // characters, e.g. 0x0a gives "0a".
            sb.append("0123456789abcdef".charAt((data[i] >> 4) & 0xf));
            sb.append("0123456789abcdef".charAt(data[i] & 0xf));
        }
        return sb.toString();
    }
}
