package unnamed;

public class SettingsStore {
    public static byte[] readBytes(String key) {
        return null;
    }
    public static void writeBytes(String key, byte[] data) {
        
    }
}
