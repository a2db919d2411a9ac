package unnamed;

/**
 * The player's "Auto Dload > Lyrics ON": whether a streamed song's lyrics are downloaded.
 */
final class LyricsToggleAction implements Action {
    /**
     * The owner is not kept.
     */
    LyricsToggleAction(MusicPlayer owner) {
    }

    public final void execute() {
        // Flipped and saved at once.
        AppState.lyricsOn = !AppState.lyricsOn;
        AppState.save();
    }
}
