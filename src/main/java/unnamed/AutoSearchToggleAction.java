package unnamed;

final class AutoSearchToggleAction implements Action
{
  /**
   * Flips the lyrics auto-search flag and refreshes.
   */
  public final void execute() {
    // Saved at once, so the choice is kept across restarts.
    AppState.autoSearch = !AppState.autoSearch;
    AppState.save();
  }
}
