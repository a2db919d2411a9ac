package unnamed;

/**
 * Each instance runs the StreamBuffer's prepareNextPlayer once and then ends.
 */
final class PreparePlayerThread extends Thread
{
    private final StreamBuffer owner;
    
    PreparePlayerThread(final StreamBuffer owner) {
        this.owner = owner;
    }
    
    /**
     * Makes the next block's player off the calling thread.
     */
    @Override
    public final void run() {
        this.owner.prepareNextPlayer();
    }
}
