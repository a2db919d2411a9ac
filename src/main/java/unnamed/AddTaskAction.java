package unnamed;

final class AddTaskAction implements Action {
  private final int count;

  private final ListMenuAction target;


  AddTaskAction(ListMenuAction target, int count) {
    this.target = target;
    this.count = count;
  }


  /**
   * Runs the task on a new thread; the thread reads target and count through the static accessors.
   */
  public final void execute() {
    (new AddTaskThread(this)).start();
  }

  static ListMenuAction getTarget(AddTaskAction action) {
    return action.target;
  }

  static int getCount(AddTaskAction action) {
    return action.count;
  }
}
