package unnamed;

// TEMPORARY compile placeholder for AppState.sessionState/mainState/detailState/menuState/displayScreen:
// each helper maps these per call site to the real screen and deletes this file.
public class StateScreen extends CanvasScreen {
    public boolean active;
    public Object pendingDialog;
    public void start() {}
    public void stop() {}
    public void refresh() {}
    public void refreshList() {}
    public void reload(boolean b) {}
    public void flush() {}
}
