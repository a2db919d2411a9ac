package unnamed;

/**
 * The player's "Scan > Quick Scan": the library's quick scan (files directly in each card root).
 */
final class QuickScanAction implements Action {
    /**
     * Builds a new StartQuickScanAction on the list screen each time. This class keeps no state.
     */
    public final void execute() {
        new StartQuickScanAction(AppState.listScreen).execute();
    }
}
