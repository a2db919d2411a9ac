package unnamed;

/**
 * Switches the app to mode 1.
 */
final class SwitchModeAction implements Action {

	public final void execute() {
		AppState.requestExit(1);
	}
}
