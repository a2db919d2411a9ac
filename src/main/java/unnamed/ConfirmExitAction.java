package unnamed;

/**
 * "Exit": asks "Sure to exit", then quits.
 */
final class ConfirmExitAction implements Action {

    /**
     * This only hands 1 to AppState.requestExit, with nothing shown here.
     */
    public final void execute() {
        AppState.requestExit(1);
    }
}
