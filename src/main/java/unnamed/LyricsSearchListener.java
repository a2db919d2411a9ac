/*
 * Handles the lyric-search form's commands; any type other than BACK or OK is ignored and the form
 * stays up. BACK returns to the full-screen canvas. OK reads and trims the title and singer
 * fields, returns to the canvas and starts a LyricsSearchThread with them.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class LyricsSearchListener implements CommandListener
{
  private final LyricsSearchAction owner;


  LyricsSearchListener(LyricsSearchAction owner) {
    this.owner = owner;
  }


  public final void commandAction(Command command, Displayable displayable) {
    if (command.getCommandType() == Command.BACK) {
      Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
      AppState.canvas.setFullScreenMode(true);
    } else if (command.getCommandType() == Command.OK) {
      String title = this.owner.getScreen().songForm.songName.getString().trim();
      String singer = this.owner.getScreen().songForm.singerName.getString().trim();
      // The canvas is restored before the title check, so an empty title shows its toast over the
      // canvas instead of keeping the form open.
      Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
      AppState.canvas.setFullScreenMode(true);
      if (title.length() <= 0) {
        ToastLayer.show("请输入歌曲名", 50);
      } else {
        (new LyricsSearchThread(title, singer)).start();
      }
    }
  }
}
