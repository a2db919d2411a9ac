package unnamed;

/**
 * "Sync List > Restore": asks the service for all the user's lists (list version "0") on its own
 * thread and merges them.
 */
final class RestoreListsAction implements Action, Runnable {
    /**
     * The owner is not kept, because restoreLists is static.
     */
    RestoreListsAction(MusicListScreen owner) {
    }

    public final void execute() {
        new Thread(this).start();
    }

    public final void run() {
        MusicListScreen.restoreLists();
    }
}
