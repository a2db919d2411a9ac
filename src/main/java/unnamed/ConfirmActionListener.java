/*
 * Stores the chosen row's song id and singer on its SearchPage, marks the canvas busy and makes
 * billing return to the search screen. It then starts ConfirmStartThread, which calls the owner's
 * downloadSong after these fields are set.
 */
package unnamed;

final class ConfirmActionListener implements Action {
    private final String rowSongId;
    private final String rowSinger;
    private final SearchPage owner;

    ConfirmActionListener(SearchPage owner, String rowSongId, String rowSinger) {
        this.owner = owner;
        this.rowSongId = rowSongId;
        this.rowSinger = rowSinger;
    }

    public final void execute() {

        CanvasScreen.busy = true;

        owner.sourceId = rowSongId;
        owner.selectedSinger = rowSinger;
        AppState.billing.returnState = AppState.searchScreen;


        new ConfirmStartThread(this).start();
    }

    static SearchPage getOwner(ConfirmActionListener listener) {
        return listener.owner;
    }
}
