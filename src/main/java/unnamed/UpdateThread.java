package unnamed;

final class UpdateThread extends Thread
{
    private final StreamBuffer owner;
    
    UpdateThread(final StreamBuffer owner) {
        this.owner = owner;
    }
    
    /**
     * Refills the buffer off the calling thread.
     */
    @Override
    public final void run() {
        this.owner.refill();
    }
}
