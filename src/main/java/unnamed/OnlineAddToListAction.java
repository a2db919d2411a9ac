/*
 * Menu action that starts an OnlineAddToListThread. The static getters let that thread read the
 * menu target and the chosen list index.
 */
package unnamed;

final class OnlineAddToListAction implements Action {
  private final int listIndex;

  private final BuildMenuAction target;


  OnlineAddToListAction(BuildMenuAction target, int listIndex) {
    this.target = target;
    this.listIndex = listIndex;
  }


  public final void execute() {
    (new OnlineAddToListThread(this)).start();
  }

  static BuildMenuAction getTarget(OnlineAddToListAction action) {
    return action.target;
  }

  static int getListIndex(OnlineAddToListAction action) {
    return action.listIndex;
  }
}
