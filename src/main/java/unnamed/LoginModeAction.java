/*
 * Puts the account screen in screen mode 0 with focus on field 0, clears dialogShown and saves.
 */
package unnamed;

final class LoginModeAction implements Action {
  private final AccountScreen owner;

  LoginModeAction(AccountScreen owner) {
    this.owner = owner;
  }

  public final void execute() {
    this.owner.focusIndex = 0;
    this.owner.screen = 0;
    AppState.dialogShown = false;
    AppState.save();
  }
}
