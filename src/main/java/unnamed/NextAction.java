package unnamed;

/**
 * The player's "Start > Next (6)": the next song by the play mode; in single-loop mode, as the 6
 * key, the song after the current one rather than the same song again.
 */
final class NextAction implements Action {
    private final MusicPlayer owner;

    NextAction(MusicPlayer owner) {
        this.owner = owner;
    }

    public final void execute() {
        // In mode 1 the index wraps around: with 5 songs, index 4 goes to 0. An empty list goes to
        // playNext.
        if (MusicPlayer.playMode == 1 && MusicPlayer.playlist != null && MusicPlayer.playlist.songs.length > 0) {
            owner.playIndex((MusicPlayer.playlistIndex + 1) % MusicPlayer.playlist.songs.length);
        } else {
            owner.playNext();
        }
    }
}
