/*
 * Sets the player's lyricOffset back to zero, undoing earlier ahead and delay steps.
 */
package unnamed;

final class ResetOffsetAction implements Action
{
  public final void execute() {
    AppState.playerScreen.lyricOffset = 0;
  }
}
