package unnamed;

/**
 * The player's "Auto Dload > Download album chart": whether a song's album picture is loaded (a
 * streamed song's from the service, a local song's from beside its file).
 */
final class AlbumChartAction implements Action {
    AlbumChartAction(MusicPlayer owner) {
    }

    /**
     * The flag is saved at once, and AppState.load reads it back at the next start.
     */
    public final void execute() {
        AppState.albumChartOn = !AppState.albumChartOn;
        AppState.save();
    }
}
