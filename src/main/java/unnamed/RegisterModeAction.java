/*
 * Puts the account screen in screen mode 1 with focus on field 0, clears dialogShown and saves.
 */
package unnamed;

final class RegisterModeAction implements Action
{
  private final AccountScreen owner;


  RegisterModeAction(AccountScreen owner) {
    this.owner = owner;
  }


  public final void execute() {
    this.owner.focusIndex = 0;
    this.owner.screen = 1;
    AppState.dialogShown = false;
    AppState.save();
  }
}
