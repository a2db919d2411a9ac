/*
 * Starts a DeleteListThread, so the deletion runs off the calling thread.
 */
package unnamed;

final class DeleteListAction implements Action {
  public final void execute() {
    (new DeleteListThread()).start();
  }
}
