/*
 * On execute, starts a QuickScanThread with this action, through which the thread reaches the
 * owning music list screen.
 */
package unnamed;

final class StartQuickScanAction implements Action {
    StartQuickScanAction(MusicListScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        (new QuickScanThread(this)).start();
    }

    static MusicListScreen getOwner(StartQuickScanAction action) {
        return action.owner;
    }

    private final MusicListScreen owner;
}
