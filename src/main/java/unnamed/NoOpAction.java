package unnamed;

/**
 * Action that does nothing, for menu entries that need no behaviour.
 */
final class NoOpAction implements Action {

    public final void execute() {
    }
}
