package unnamed;

public class DownloadManagerAction implements Action {
    public void execute() {
        
    }
}
