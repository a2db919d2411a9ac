package unnamed;

final class OpenMenuAction implements Action
{
  /**
   * Switches the app to state 1.
   */
  public final void execute() {
    AppState.requestExit(1);
  }
}
