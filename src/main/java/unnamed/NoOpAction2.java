package unnamed;

final class NoOpAction2 implements Action {
    /**
     * Does nothing; used where an action is required.
     */
    public final void execute() {
    }
}
