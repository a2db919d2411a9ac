package unnamed;

final class CountedAction implements Action {
  private final int count;

  private final BuildMenuAction target;


  CountedAction(BuildMenuAction target, int count) {
    this.target = target;
    this.count = count;
  }


  /**
   * Runs the work on a new thread so the caller does not block.
   */
  public final void execute() {
    (new SongSubmitThread(this)).start();
  }

  /**
   * Static accessors give the thread access to the private fields.
   */
  static BuildMenuAction getTarget(CountedAction action) {
    return action.target;
  }

  static int getCount(CountedAction action) {
    return action.count;
  }
}
