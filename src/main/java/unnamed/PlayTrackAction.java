package unnamed;

final class PlayTrackAction implements Action {
  private final ListMenuAction target;


  PlayTrackAction(ListMenuAction target) {
    this.target = target;
  }


  /**
   * Starts playback work on its own thread.
   */
  public final void execute() {
    (new PlayTrackThread(this)).start();
  }

  static ListMenuAction getTarget(PlayTrackAction action) {
    return action.target;
  }
}
