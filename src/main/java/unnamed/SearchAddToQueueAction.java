/*
 * Keeps the search row's ListMenuAction and, on every execute, starts a SearchAddToQueueThread
 * that reads it back through getTarget.
 */
package unnamed;

final class SearchAddToQueueAction implements Action {
  private final ListMenuAction target;


  SearchAddToQueueAction(ListMenuAction target) {
    this.target = target;
  }


  public final void execute() {
    (new SearchAddToQueueThread(this)).start();
  }

  static ListMenuAction getTarget(SearchAddToQueueAction action) {
    return action.target;
  }
}
