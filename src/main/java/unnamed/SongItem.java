package unnamed;

public class SongItem extends ListItem2 {
    public String singer;
    public String description;
    public String extraText;
    public int extraValue;
    public boolean fromSearch;
    public String source;
    public String detailText;
    public int detailValue;
}
