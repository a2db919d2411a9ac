/*
 * Checks a new playlist name on OK, then creates it through Catalog and rebuilds the main menu. A
 * toast rejects the name if it contains any of / \ * ? : < > | &, is blank, exactly equals one of
 * the five built-in list names, or matches an existing user list once trimmed. BACK, and every OK
 * outcome except an illegal character, return to the full-screen canvas. An illegal character, or
 * any other command type, leaves the text box open.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class PlaylistNameListener implements CommandListener
{
  private final NewPlaylistAction owner;


  PlaylistNameListener(NewPlaylistAction owner) {
    this.owner = owner;
  }


  public final void commandAction(Command command, Displayable displayable) {
    if (command.getCommandType() != Command.BACK) {
      if (command.getCommandType() != Command.OK) {
        return;
      }
      String name;
      if ((name = this.owner.getOwner().nameForm.textBox.getString()).indexOf("/") >= 0
              || name.indexOf("/") >= 0 || name.indexOf("\\") >= 0
              || name.indexOf("*") >= 0 || name.indexOf("?") >= 0
              || name.indexOf(":") >= 0 || name.indexOf("<") >= 0
              || name.indexOf(">") >= 0 || name.indexOf("|") >= 0
              || name.indexOf("&") >= 0 || name.indexOf("?") >= 0) {
        ToastLayer.show("字符格式不正确,不能包括/\\*?:<>|&?", 50);
        return;
      }
      // Blank means empty after trimming.
      if (name.trim().equals("")) {
        ToastLayer.show("列表名不能为空", 50);
      } else if (!name.equals("我的最爱") && !name.equals("播放队列") && !name.equals("我的音乐库")
              && !name.equals("我的下载") && !name.equals("我的铃声")) {
        boolean exists = false;

        // The trimmed input is compared with each stored name as stored, so " Rock" matches an
        // existing "Rock".
        for (int i = 0; i < Catalog.userLists.length; ++i) {
          if (name.trim().equals(Catalog.userLists[i].name)) {
            exists = true;
            break;
          }
        }

        if (exists) {
          ToastLayer.show("自定义列表已存在", 50);
        } else {
          // The list is created with the name as typed, untrimmed.
          Catalog.createPlaylist(name);
          MusicListScreen.buildMainMenu();
        }
      } else {
        ToastLayer.show("不能使用默认列表名", 50);
      }
    }

    Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
    AppState.canvas.setFullScreenMode(true);
  }
}
