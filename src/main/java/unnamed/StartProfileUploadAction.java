package unnamed;

final class StartProfileUploadAction implements Action {
  private final BuildMenuAction target;


  StartProfileUploadAction(BuildMenuAction target) {
    this.target = target;
  }


  /**
   * Starts the profile upload on its own thread.
   */
  public final void execute() {
    (new ProfileUploadThread(this)).start();
  }

  static BuildMenuAction getTarget(StartProfileUploadAction action) {
    return action.target;
  }
}
