package unnamed;

/**
 * The player's "Start > Play (5)/Pause (5)": the same as the 5 key.
 */
final class PlayPauseAction implements Action {
    private final MusicPlayer owner;

    PlayPauseAction(MusicPlayer owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.onAction(53);
    }
}
