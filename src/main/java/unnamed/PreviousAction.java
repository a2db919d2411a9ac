package unnamed;

/**
 * The player's "Start > Previous (4)": the previous song by the play mode.
 */
final class PreviousAction implements Action {
    private final MusicPlayer owner;

    PreviousAction(MusicPlayer owner) {
        this.owner = owner;
    }

    /**
     * Delegates to the owner, which decides by the play mode what the previous song is.
     */
    public final void execute() {
        owner.playPrevious();
    }
}
