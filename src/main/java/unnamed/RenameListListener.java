/*
 * Handles the commands of the rename form for a user list. BACK returns to the full-screen canvas
 * with nothing changed. OK checks the text box contents; if they pass, it renames the user list
 * under the selected playlist row, saves the catalog and rebuilds the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class RenameListListener implements CommandListener {

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
            AppState.canvas.setFullScreenMode(true);
            return;
        } else {
            if (command.getCommandType() == Command.OK) {
                String str;
                // A name containing any of / \ * ? : < > | & is rejected, and the form stays on
                // screen because this return skips the switch back to the canvas.
                if (((str = RenameListAction.getOwner(page).nameForm.textBox.getString()).indexOf("/") >= 0) || (str.indexOf("/") >= 0) || (str.indexOf("\\") >= 0) || (str.indexOf("*") >= 0) || (str.indexOf("?") >= 0) || (str.indexOf(":") >= 0) || (str.indexOf("<") >= 0) || (str.indexOf(">") >= 0) || (str.indexOf("|") >= 0) || (str.indexOf("&") >= 0) || (str.indexOf("?") >= 0)) {
                    ToastLayer.show("字符格式不正确,不能包括/\\*?:<>|&?", 50);
                    return;
                }
                // User lists begin at playlist row 5, so row 6 renames Catalog.userLists[1].
                int j = MusicListScreen.playlistMenu.selectedIndex - 5;
                if (str.trim().equals("")) {
                    ToastLayer.show("列表名不能为空", 50);
                } else if ((str.equals("我的最爱")) || (str.equals("播放队列")) || (str.equals("我的音乐库")) || (str.equals("我的下载"))) {
                    ToastLayer.show("不能使用默认列表名", 50);
                } else {
                    // The trimmed name is compared with every user list, including the one being
                    // renamed, so keeping the same name is reported as existing.
                    boolean exists = false;
                    for (int i = 0; i < Catalog.userLists.length; i++) {
                        if (str.trim().equals(Catalog.userLists[i].name)) {
                            exists = true;
                            break;
                        }
                    }
                    if (exists) {
                        ToastLayer.show("自定义列表已存在", 50);
                    } else {
                        Catalog.userLists[j].name = str;
                        Catalog.userLists[j].modified = true;
                        Catalog.save();
                        MusicListScreen.buildMainMenu();
                    }
                }
                // After an empty, reserved or duplicate name, as after success, control goes back
                // to the playlist menu on the canvas.
                MusicListScreen.currentMenu = MusicListScreen.playlistMenu;
                Display.getDisplay(AppState.canvas.midlet).setCurrent(AppState.canvas);
                AppState.canvas.setFullScreenMode(true);
            }
        }
    }

    private final RenameListAction page;

    RenameListListener(RenameListAction page) {
        this.page = page;
    }
}
