package unnamed;

public class PlaySongAction2 implements Action {
    public void execute() {
        
    }
}
