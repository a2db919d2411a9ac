package unnamed;

/**
 * The player's "Scan > Full scan": the library's full scan (every folder of each card root).
 */
final class FullScanAction implements Action {
    public final void execute() {
        // A new action over the list screen is built on each call, and it starts the scan.
        new StartFullScanAction(AppState.listScreen).execute();
    }
}
