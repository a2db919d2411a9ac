/*
 * Clears AppState.running, then calls refresh(true) on the start action's owning screen, on this
 * new thread.
 */
package unnamed;

final class QuickScanThread extends Thread
{
    private final StartQuickScanAction action;
    
    QuickScanThread(final StartQuickScanAction action) {
        this.action = action;
    }
    
    @Override
    public final void run() {
        AppState.running = false;
        StartQuickScanAction.getOwner(this.action).refresh(true);
    }
}
