package unnamed;

final class RefreshThread extends Thread
{
    private final StartDownloadTaskAction action;
    
    RefreshThread(final StartDownloadTaskAction action) {
        this.action = action;
    }
    
    @Override
    public final void run() {
        // AppState.running is cleared before the refresh starts.
        AppState.running = false;
        StartDownloadTaskAction.getOwner(this.action).refresh(true);
    }
}
