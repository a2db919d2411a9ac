package unnamed;

public class DownloadTask {
    public String name;
    public String typeName;
    public String type;
    public String url;
    public String path;
    public String artist;
    public String id;
    public String state;
    public long downloadedBytes;
    public long totalBytes;
    public int index;
    public String roadIds;
    public String fileName;
}
