/*
 * Menu action that starts an OnlineAddToQueueThread, which reads the menu target back through
 * getTarget.
 */
package unnamed;

final class OnlineAddToQueueAction implements Action {
  private final BuildMenuAction target;


  OnlineAddToQueueAction(BuildMenuAction target) {
    this.target = target;
  }


  public final void execute() {
    (new OnlineAddToQueueThread(this)).start();
  }

  static BuildMenuAction getTarget(OnlineAddToQueueAction action) {
    return action.target;
  }
}
