package unnamed;

/**
 * "Play Mode > Seriation Play": mode 2, the list in order, stopping after the last song; saved at
 * once.
 */
final class SeriationAction implements Action {
    public final void execute() {
        MusicPlayer.playMode = 2;
        AppState.save();
    }
}
