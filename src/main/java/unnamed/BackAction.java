package unnamed;

final class BackAction implements Action
{
  private final AccountScreen owner;


  BackAction(AccountScreen owner) {
    this.owner = owner;
  }


  /**
   * Marks the parent screen dirty so it redraws.
   */
  public final void execute() {
    this.owner.parent.markAllDirty();
  }
}
