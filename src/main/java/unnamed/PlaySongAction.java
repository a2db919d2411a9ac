/*
 * Plays a finished download. It finds the library song whose path equals the completed task's
 * path, makes the whole library the playlist, plays that index and brings the player forward; if
 * nothing matches, it shows a not-found toast.
 */
package unnamed;

final class PlaySongAction implements Action {
    private final int index;
    private final DownloadManager list;

    PlaySongAction(DownloadManager list, int index) {
        this.list = list;
        this.index = index;
    }

    public final void execute() {
        int songIndex = -1;

        // Linear search where the first matching path wins; songIndex stays -1 when none matches.
        for (int i = 0; i < Catalog.myMusic.songs.length; ++i) {
            // index points into completedTasks, not into the pending tasks array.
            if (Catalog.myMusic.songs[i].path.equals(this.list.completedTasks[this.index].path)) {
                songIndex = i;
                break;
            }
        }

        // Plays from the whole library, since the index refers to Catalog.myMusic.
        if (songIndex >= 0) {
            MusicPlayer.setPlaylist(Catalog.myMusic);
            AppState.playerScreen.playIndex(songIndex);
            ((CanvasScreen) AppState.playerScreen).bringToFront();
        } else {
            ToastLayer.show("无法找到歌曲", 50);
        }
    }
}
