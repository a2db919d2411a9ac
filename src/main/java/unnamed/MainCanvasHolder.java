package unnamed;

public class MainCanvasHolder implements Action {
    public void execute() {
        
    }
    public MainCanvasHolder(MusicListScreen p0) {
    }
}
