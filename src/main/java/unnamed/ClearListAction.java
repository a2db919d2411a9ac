/*
 * Starts a ClearListThread, so the clearing runs off the calling thread.
 */
package unnamed;

final class ClearListAction implements Action {
  public final void execute() {
    (new ClearListThread()).start();
  }
}
