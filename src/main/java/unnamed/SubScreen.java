package unnamed;

public class SubScreen extends CanvasScreen {
    public CanvasScreen returnScreen;
    public void activate() {
        
    }
}
