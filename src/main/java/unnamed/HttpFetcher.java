package unnamed;

import java.io.*;

public class HttpFetcher {
    public static boolean completed;
    public String finalUrl;
    public String contentType;
    public long totalLength;
    public long chunkLength;
    public byte[] fetch(String url, byte[] body, boolean post) {
        return null;
    }
    public void close() {
        
    }
    public void onTimeout() {
        
    }
    public void onFailure() {
        
    }
    public static boolean sendSms(String number, String text) {
        return false;
    }
    public InputStream open(String url, byte[] body, boolean post, long from, long to) {
        return null;
    }
}
