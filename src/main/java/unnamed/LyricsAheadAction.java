/*
 * When a song with lyrics is loaded, adds 50 to the player's lyricOffset and sets 40 notice ticks
 * on the lyrics screen.
 */
package unnamed;

final class LyricsAheadAction implements Action
{
  private final LyricsScreen player;


  LyricsAheadAction(LyricsScreen player) {
    this.player = player;
  }


  public final void execute() {
    if (AppState.playerScreen.currentSong != null) {
      if (AppState.playerScreen.currentSong.lyrics != null) {
        AppState.playerScreen.lyricOffset += 50;
        this.player.offsetNoticeTicks = 40;
      }
    }
  }
}
