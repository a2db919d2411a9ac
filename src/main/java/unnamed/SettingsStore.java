package unnamed;

/** Device settings kept apart from any user's data (the generated IMEI): the "settings" store. */
public class SettingsStore {
    private static final String NAME = "settings";

    public static byte[] readBytes(String key) {
        return new DataStore(NAME).read(key);
    }

    public static void writeBytes(String key, byte[] data) {
        new DataStore(NAME).write(key, data);
    }
}
