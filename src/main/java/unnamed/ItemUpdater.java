package unnamed;

public class ItemUpdater implements Action {
    public void execute() {
        
    }
    public ItemUpdater(OnlineMusicScreen p0) {
    }
    public static OnlineMusicScreen getOwner(ItemUpdater a) {
        return null;
    }
}
