/*
 * Marks the StreamBuffer not ready and then reloads it, both on this new thread.
 */
package unnamed;

final class ReloadThread extends Thread
{
    private final StreamBuffer owner;
    
    ReloadThread(final StreamBuffer owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.ready = false;
        this.owner.reload();
    }
}
