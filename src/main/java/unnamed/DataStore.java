package unnamed;

public class DataStore {
    public DataStore(String name) {
    }
    public void close() {
        
    }
    public byte[] read(String key) {
        return null;
    }
    public byte[] get(String key) {
        return null;
    }
    public void put(String key, byte[] data) {
        
    }
    public void write(String key, byte[] data) {
        
    }
    public void save(String key, byte[] data) {
        
    }
    public byte[] load(String key) {
        return null;
    }
}
