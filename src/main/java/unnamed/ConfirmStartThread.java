/*
 * Runs the owning SearchPage's downloadSong on a new thread, reaching the page through
 * ConfirmActionListener.getOwner.
 */
package unnamed;

final class ConfirmStartThread extends Thread {


    ConfirmStartThread(ConfirmActionListener parent) {
        this.parent = parent;
    }


    public final void run() {
        ConfirmActionListener.getOwner(parent).downloadSong();
    }
    private final ConfirmActionListener parent;
}
