package unnamed;

/**
 * "Play Mode > Single Loop": mode 1, the song over and over; saved at once.
 */
final class SingleLoopAction implements Action {
    public final void execute() {
        MusicPlayer.playMode = 1;
        AppState.save();
    }
}
