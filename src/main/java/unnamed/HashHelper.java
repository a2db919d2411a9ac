package unnamed;

public class HashHelper {
    public static String digest(String s) {
        return null;
    }
    public static String hash(String s) {
        return null;
    }
}
