package unnamed;

public class DownloadManagerAction2 implements Action {
    public void execute() {
        
    }
}
