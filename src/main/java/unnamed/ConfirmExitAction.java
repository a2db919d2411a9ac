package unnamed;

/**
 * Switches the application to mode 1 when executed.
 */
final class ConfirmExitAction implements Action {

    public final void execute() {
        AppState.requestExit(1);
    }
}
