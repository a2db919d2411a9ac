package unnamed;

/**
 * One download: the song, the format and where it goes. path is the file's URL on the card, fixed
 * when the download first starts (empty until then); the data is fetched into path + ".tmp".
 */
public class DownloadTask {
    /**
     * String fields start as "" rather than null. path stays "" until the download first starts.
     */
    public String name = "";
    //The format's description, e.g. its quality
    public String typeName = "";
    //"m" a song, "R" a ringtone
    public String type = "";
    public String url = "";
    public String path = "";
    public String artist = "";
    public String id = "";
    public String state = "";
    /**
     * These are long, so sizes past 2 GB fit.
     */
    public long downloadedBytes;
    public long totalBytes;
    //The format's index in the purchase reply, -1 for a ringtone
    public int index;
    //The service's navigation path ("ps") the song was found under
    public String roadIds = "";
}
