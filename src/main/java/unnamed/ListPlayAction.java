package unnamed;

/**
 * "Play Mode > List Play": mode 3, the list over and over; saved at once.
 */
final class ListPlayAction implements Action {
    public final void execute() {
        // Mode 3 is list play; it is saved at once, not when the player closes.
        MusicPlayer.playMode = 3;
        AppState.save();
    }
}
