package unnamed;

public class FavoriteAction implements Action {
    public void execute() {
        
    }
}
