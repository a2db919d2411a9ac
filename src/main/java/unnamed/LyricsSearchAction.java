/*
 * Opens a song-info form prefilled with the current song's title and artist, or shows a toast when
 * nothing is playing.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class LyricsSearchAction implements Action
{
  private final LyricsScreen screen;


  LyricsSearchAction(LyricsScreen screen) {
    this.screen = screen;
  }


  public final void execute() {
    Song song;
    if ((song = AppState.playerScreen.currentSong) == null) {
      ToastLayer.show("当前无播放歌曲", 50);
    } else {
      // The form is stored on the lyrics screen; LyricsSearchListener reads its fields back
      // through getScreen after OK.
      this.screen.songForm = new SongInfoForm(new LyricsSearchListener(this));
      this.screen.songForm.songName.setString(song.title);
      this.screen.songForm.singerName.setString(song.artist);
      Display.getDisplay(AppState.canvas.midlet).setCurrent(this.screen.songForm);
    }
  }

  /**
   * Lets the listener reach the screen that holds the form.
   */
  LyricsScreen getScreen() {
    return this.screen;
  }
}
