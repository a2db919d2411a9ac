/*
 * Runs catalog initialization on its own thread, off the caller's thread.
 */
package unnamed;

final class CatalogInitThread extends Thread {
  public final void run() {
    Catalog.initialize();
  }
}
