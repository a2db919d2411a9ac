package unnamed;

final class SearchAddToListAction implements Action {
  /**
   * Index into Catalog.userLists of the list the song goes to.
   */
  private final int listIndex;

  private final ListMenuAction target;


  SearchAddToListAction(ListMenuAction target, int listIndex) {
    this.target = target;
    this.listIndex = listIndex;
  }


  /**
   * Runs the task on a new thread; the thread reads target and listIndex through the static accessors.
   */
  public final void execute() {
    (new SearchAddToListThread(this)).start();
  }

  /**
   * Static accessors read by SearchAddToListThread.
   */
  static ListMenuAction getTarget(SearchAddToListAction action) {
    return action.target;
  }

  static int getListIndex(SearchAddToListAction action) {
    return action.listIndex;
  }
}
