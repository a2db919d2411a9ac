package unnamed;

final class ToggleDisplayAction implements Action
{
  /**
   * Flips the display flag and refreshes.
   */
  public final void execute() {
    AppState.displayEnabled = !AppState.displayEnabled;
    AppState.refresh();
  }
}
