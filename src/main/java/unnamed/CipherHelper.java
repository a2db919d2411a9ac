package unnamed;

public class CipherHelper {
    public void setKey(String key) {
        
    }
    public String encrypt(String s) {
        return null;
    }
}
