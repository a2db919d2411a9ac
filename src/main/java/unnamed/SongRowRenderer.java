package unnamed;

public class SongRowRenderer extends ListItem2 {
    public String actionLabel;
}
