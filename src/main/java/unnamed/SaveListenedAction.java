package unnamed;

/**
 * The player's "Auto Dload > Save listened": whether a song streamed to its end is kept.
 */
final class SaveListenedAction implements Action {
    public final void execute() {
        // The new value is saved right away through AppState.save.
        AppState.saveListenedOn = !AppState.saveListenedOn;
        AppState.save();
    }
}
