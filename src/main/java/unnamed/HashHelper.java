package unnamed;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits; callers take its first 8 characters
 * as a DES key. CLDC has no digest of its own, so this wraps the JRE's MessageDigest.
 */
public class HashHelper {
    public static String digest(String s) {
        try {
            // The string is encoded as UTF-8, so non-ASCII text hashes the same on every platform.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return CipherHelper.toHex(md5);
        } catch (Exception e) {
            // Any failure, such as no MD5 provider, returns "" instead of throwing.
            return "";
        }
    }
}
