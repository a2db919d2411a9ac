package unnamed;

/**
 * "Sync List > Sync": sends the user's lists (syncmusic) on its own thread and merges the reply.
 */
final class SyncAction implements Action, Runnable {
    SyncAction(MusicListScreen owner) {
    }

    public final void execute() {
        // Each execute starts a new thread, so the network sync never blocks the caller.
        new Thread(this).start();
    }

    public final void run() {
        MusicListScreen.syncLists();
    }
}
