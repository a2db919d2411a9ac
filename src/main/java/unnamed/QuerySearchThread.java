/*
 * Runs the owner screen's search for its query with arguments u, 0 and 10, then rebuilds the
 * result list unless the canvas is paused.
 */
package unnamed;

final class QuerySearchThread extends Thread {
  private final SearchBoxListener owner;

  QuerySearchThread(SearchBoxListener owner) {
    this.owner = owner;
  }

  public final void run() {
    this.owner.screen.search(this.owner.screen.query, "u", 0, 10);
    if (!CanvasScreen.paused) {
      this.owner.screen.buildResultList();
    }
  }
}
