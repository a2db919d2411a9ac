/*
 * Handles the search text box's commands: Back returns to the canvas in full-screen mode. OK
 * rejects text containing any of the listed characters with a toast. Otherwise OK stores the text
 * as the page's query, returns to the canvas and, if the query is non-empty, starts a
 * QuerySearchThread. Other command types do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class SearchBoxListener implements CommandListener {
	final SearchPage screen;

	SearchBoxListener(SearchPage searchPage) {
		this.screen = searchPage;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.BACK) {
			Display.getDisplay(AppState.canvas.midlet)
					.setCurrent(AppState.canvas);
			((Canvas) AppState.canvas).setFullScreenMode(true);
			return;
		}
		if (command.getCommandType() == Command.OK) {
			String filterName = this.screen.searchBox.textBox
					.getString();
			if (filterName.indexOf("/") >= 0
					|| filterName.indexOf("/") >= 0
					|| filterName.indexOf("\\") >= 0
					|| filterName.indexOf("*") >= 0
					|| filterName.indexOf("?") >= 0
					|| filterName.indexOf(":") >= 0
					|| filterName.indexOf("<") >= 0
					|| filterName.indexOf(">") >= 0
					|| filterName.indexOf("|") >= 0
					|| filterName.indexOf("&") >= 0
					|| filterName.indexOf("?") >= 0) {
				ToastLayer.show(
						"字符格式不正确,不能包括/\\*?:<>|&?",
						50);
				Display.getDisplay(AppState.canvas.midlet)
						.setCurrent(AppState.canvas);
				((Canvas) AppState.canvas).setFullScreenMode(true);
				return;
			}
			// An empty query is stored as well, but no search is started for it.
			this.screen.query = filterName;
			Display.getDisplay(AppState.canvas.midlet)
					.setCurrent(AppState.canvas);
			((Canvas) AppState.canvas).setFullScreenMode(true);
			if (this.screen.query.length() > 0)
				 new QuerySearchThread(this).start();
			return;
		}
	}

	/**
	 * Returns the page this listener was built with.
	 */
	static SearchPage getScreen(
			SearchBoxListener boxListener) {
		return boxListener.screen;
	}
}
