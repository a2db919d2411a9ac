package unnamed;

final class BackAction implements Action
{
  private final AccountScreen owner;


  BackAction(AccountScreen owner) {
    this.owner = owner;
  }


  /**
   * Brings the parent screen to the front.
   */
  public final void execute() {
    this.owner.parent.bringToFront();
  }
}
