/*
 * Starts background lyric deletion only when a song is playing and has lyrics; otherwise shows a
 * toast for the failed check.
 */
package unnamed;

final class DeleteLyricsAction implements Action
{
  public final void execute() {
    if (AppState.playerScreen.currentSong == null) {
      ToastLayer.show("当前无播放歌曲", 50);
    } else if (AppState.playerScreen.currentSong.lyrics == null) {
      ToastLayer.show("无歌词", 50);
    } else {
      new DeleteLyricsThread().start();
    }
  }
}
