package unnamed;

/**
 * "Play Mode > Shuffle": mode 4, songs of the list at random; saved at once.
 */
final class ShuffleAction implements Action {
    public final void execute() {
        MusicPlayer.playMode = 4;
        AppState.save();
    }
}
