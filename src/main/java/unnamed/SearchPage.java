/*
 * Drives a search screen with two modes: a keyword mode with a query line and a grid of popular
 * searches, and a list mode with results. search sends a "search" command through NetworkClient
 * and stores the returned nodes, plus synthetic Previous, Next and page-label nodes, in results;
 * it also saves any returned keywords. buildResultList then turns results into list rows and
 * switches to list mode. Key and pointer handlers let open menus act first, then the WML browser,
 * then the current mode. Paging reuses query, searchType, offset, resultCount and totalCount from
 * the last search.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class SearchPage extends CanvasScreen {

	/**
	 * True shows the keyword grid and false shows resultList. Only buildResultList sets it false,
	 * and only list-mode event -7 sets it back to true.
	 */
	private boolean searchMode = true;
	private XmlNode response;

	ListMenu resultList;
	/**
	 * Result nodes from the last search, followed by any synthetic navigation nodes. Row i of
	 * resultList is built from results[i], and the selection handlers index results by
	 * resultList.selectedIndex.
	 */
	private XmlNode results[];
	String query;
	/**
	 * Sent as the "tp" field and reused by paging; defaults to "s".
	 */
	private String searchType;
	public String selectedSinger;
	public String sourceId;
	private CommandMenu menu;
	SlideMenu commandMenu;

	/**
	 * -1 puts focus on the query line; 0 and up index a row of popularSearches, and selectedCol
	 * indexes an entry within that row.
	 */
	public int selectedRow;
	public int selectedCol;

	TextInputForm searchBox;

	/**
	 * Rows of keyword entries wrapped to the screen width by loadKeywords. Each entry starts with
	 * a one-letter type marker ('s' or 'a'), followed by the keyword text.
	 */
	public String popularSearches[][];
	/**
	 * Index of the first popularSearches row drawn; paint shows nine rows from here.
	 */
	private int rowOffset;

	/**
	 * The "ps" attribute of the last search response, shared statically.
	 */
	public static String playSession = "";

	WmlBrowser browser;

	/**
	 * Index of the first result on the current page. When the server sends "sp", its value
	 * replaces the requested one.
	 */
	public int offset;
	/**
	 * Number of result nodes on the current page, not counting navigation nodes.
	 */
	private int resultCount;
	/**
	 * Total matches from the "tn" child; it keeps its previous value when a response omits "tn".
	 */
	private int totalCount;

	public SearchPage() {
		new Vector();
		new Vector();
		response = null;
		resultList = null;
		results = null;
		query = "";
		searchType = "s";
		menu = new CommandMenu();
		commandMenu = new SlideMenu();
		selectedRow = -1;
		selectedCol = 0;
		searchBox = null;
		popularSearches = new String[0][0];
		rowOffset = 0;
		browser = new WmlBrowser();
		offset = 0;
		resultCount = 0;
		totalCount = 0;
	}

	/**
	 * Rebuilt each time the menu opens, so the Previous (3) and Next (9) entries appear only in
	 * list mode.
	 */
	private void buildMainMenu() {
		menu = new CommandMenu();
		MenuItem item = null;

		new SongItem();

		if (!searchMode) {
			item = new MenuItem();
			item.setName("Previous (3)");
			item.setAction(new SearchPrevPageAction(this));
			menu.addItem(item);

			item = new MenuItem();
			item.setName("Next (9)");
			item.setAction(new SearchNextPageAction(this));
			menu.addItem(item);

		}

		item = new MenuItem();
		item.setName("Dload Manager");
		item.setAction(new SearchDownloadManagerAction());
		menu.addItem(item);

		item = new MenuItem();
		item.setName("Exit");
		item.setAction(new ConfirmExitAction());
		menu.addItem(item);

	}

	@SuppressWarnings("static-access")
	public final void paint() {
		resetClip();
		drawBackground();
		int i;
		// On screens wider than 360 the title is tiled in 170-pixel clipped strips before the
		// right-aligned copy is drawn. For width 530, (530 - 360) / 170 + 1 = 2 tiles, at x 0 and
		// 170.
		if (ImageAssets.screenWidth > 360) {
			for (i = 0; i < (ImageAssets.screenWidth - 360) / 170 + 1; i++) {
				graphics.setClip(i * 170, 0, 170, 26);
				graphics.drawImage(ImageAssets.titleImage, i * 170, 0, Graphics.TOP | Graphics.LEFT);
			}
			resetClip();
		}
		graphics.drawImage(ImageAssets.titleImage, ImageAssets.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);

		setClipRect(ImageAssets.screenWidth - 183 + 148, 35, 25);
		graphics.drawImage(ImageAssets.tabSelectedImage, ImageAssets.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);

		resetClip();

		// While the browser is visible it replaces all page content and only offers "Return".
		if (browser.visible) {
			browser.paint(graphics, ImageAssets.screenHeight - 60);

			drawSoftKeys("", "Return");
		} else {
			if (searchMode) {

				// The shadow strip is drawn in three parts. First comes a 120-pixel left piece. On
				// screens wider than 240 the middle is tiled in 180-pixel pieces (width 480 gives
				// (480 - 240) / 180 + 1 = 2 tiles, at 120 and 300). Last comes a 120-pixel
				// right-aligned piece.
				graphics.setClip(0, ImageAssets.titleImage.getHeight() - 1, 120, 23);
				graphics.drawImage(ImageAssets.shadowImage, 0, ImageAssets.titleImage.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
				if (ImageAssets.screenWidth > 240) {
					for (i = 0; i < (ImageAssets.screenWidth - 240) / 180 + 1; i++) {
						graphics.setClip(120 + i * 180, ImageAssets.titleImage.getHeight() - 1, 180, 23);
						graphics.drawImage(ImageAssets.shadowImage, 120 + i * 180 - 30, ImageAssets.titleImage.getHeight() - 1, Graphics.TOP
								| Graphics.LEFT);
					}
				}
				graphics.setClip(ImageAssets.screenWidth - 120, ImageAssets.titleImage.getHeight() - 1, 120, 23);
				graphics.drawImage(ImageAssets.shadowImage, ImageAssets.screenWidth, ImageAssets.titleImage.getHeight() - 1, Graphics.TOP
						| Graphics.RIGHT);

				graphics.setClip(0, ImageAssets.titleImage.getHeight() - 1, ImageAssets.screenWidth, 23);

				// The cursor bar is added only while focus is on the query line (selectedRow -1).
				// It blinks with paintCount: shown for 20 paints, hidden for the next 20.
				if (query.length() == 0) {
					graphics.setColor(0x999999);
					TextRenderer
							.drawText("Search for song, singer and lyrics " + (selectedRow == -1 ? (StorageEventListener.paintCount / 20 % 2 == 0 ? "|" : "") : ""), 30,
									ImageAssets.titleImage.getHeight() + 4, Graphics.TOP | Graphics.LEFT, graphics);
				} else {
					graphics.setColor(0x111111);
					// Long queries show only their last 17 characters; a 20-character query is
					// drawn from index 3.
					if (query.length() >= 17) {
						TextRenderer.drawText(query.substring(query.length() - 17, query.length())
								+ (selectedRow == -1 ? (StorageEventListener.paintCount / 20 % 2 == 0 ? "|" : "") : ""), 30, ImageAssets.titleImage.getHeight() + 4,
								Graphics.TOP | Graphics.LEFT, graphics);
					} else {
						TextRenderer.drawText(query + (selectedRow == -1 ? (StorageEventListener.paintCount / 20 % 2 == 0 ? "|" : "") : ""), 30,
								ImageAssets.titleImage.getHeight() + 4, Graphics.TOP | Graphics.LEFT, graphics);
					}
				}
				resetClip();

				graphics.setColor(0xFFFF00);
				TextRenderer.drawText("Popular searches:", 10, ImageAssets.titleImage.getHeight() + 29, Graphics.TOP | Graphics.LEFT, graphics);

				int y;
				int x;

				// Nine grid rows are drawn from popularSearches, starting at rowOffset; each row
				// sits 25 pixels below the one before.
				for (int row = 0; row < 9; row++) {
					y = (row + rowOffset);
					x = 0;
					if (y < popularSearches.length) {
						for (int col = 0; col < popularSearches[y].length; col++) {
							// The first character picks the icon and is not drawn as text; entries
							// with any other marker get no icon.
							if (popularSearches[y][col].charAt(0) == 'a') {
								graphics.drawImage(ImageAssets.manItemImage, x + 10, ImageAssets.titleImage.getHeight() + 47 + row * 25,
										Graphics.TOP | Graphics.LEFT);
							} else if (popularSearches[y][col].charAt(0) == 's') {
								graphics.drawImage(ImageAssets.musicItemImage, x + 10, ImageAssets.titleImage.getHeight() + 47 + row * 25,
										Graphics.TOP | Graphics.LEFT);
							}

							graphics.setColor(0xEEEEEE);
							TextRenderer.drawText(popularSearches[y][col].substring(1, popularSearches[y][col].length()), x + 27,
									ImageAssets.titleImage.getHeight() + 49 + row * 25, Graphics.TOP | Graphics.LEFT, graphics);

							graphics.setColor(0xFFFFFF);
							// The selection box and the advance of x both use the width of the
							// whole entry, marker included, plus 15. onPointerHeld uses the same
							// widths for hit testing.
							if (selectedRow == y && selectedCol == col) {
								graphics.drawRect(x + 10, ImageAssets.titleImage.getHeight() + 45 + row * 25,
										TextRenderer.textWidth(popularSearches[y][col]) + 15, 20);
							}
							x += TextRenderer.textWidth(popularSearches[y][col]) + 15;
						}
					}
				}
			} else {
				if (resultList != null && resultList.items.size() > 0) {
					resultList.paint(ImageAssets.titleImage.getHeight() + 3, ImageAssets.screenWidth, ImageAssets.screenHeight - 56, graphics);
				} else {
					graphics.setColor(0xCCCCCC);
					TextRenderer.drawText("No results", ImageAssets.screenWidth / 2, ImageAssets.screenHeight / 2, Graphics.TOP | Graphics.HCENTER,
							graphics);
				}
			}

			// Soft-key labels follow the state: any open menu shows Cancel; otherwise keyword mode
			// offers Player and list mode offers Return.
			if (menu.visible || commandMenu.visible) {
				drawSoftKeys("Menu", "Cancel");
			} else {
				if (searchMode) {
					drawSoftKeys("Menu", "Player");
				} else {
					drawSoftKeys("Menu", "Return");
				}

			}
		}
		menu.paint(graphics);
		commandMenu.paint(graphics);
	}

	public final void search(String query, String type, int offset, int maxcount) {
		try {
			// busy and progress are raised here and reset in the finally block whichever path the
			// method takes. paused is cleared so that the later check sees only a pause set after
			// this point.
			busy = true;
			paused = false;
			progress = 0;
			this.query = query;
			this.searchType = type;
			this.offset = offset;
			XmlNode cmd = new XmlNode();
			cmd.setName("c");
			cmd.addField("k", "search");
			cmd.addField("tp", type);
			cmd.addField("val", UrlEncoder.encode(query));
			cmd.addField("hk", "1");
			cmd.addField("sp", "" + offset);
			// A negative maxcount leaves out "rc", so the request carries no result count.
			if (maxcount >= 0) {
				cmd.addField("rc", "" + maxcount);
			}
			NetworkClient.prepare();
			progress = 10;
			// The third argument joins the query and the offset, e.g. "search-rock-start-10".
			response = NetworkClient.request(cmd, true, "search-" + query + "-start-" + this.offset);
			if (response == null) {
				ToastLayer.show("No results", 50);
				busy = false;
				return;
			}
			progress = 90;
			// If paused was set during the request, the response is not parsed, so results and the
			// counts keep their earlier values.
			if (paused) {
				busy = false;
				return;
			}
			Thread.sleep(100);
			if (response == null) {
				busy = false;
				return;
			}
			playSession = response.getAttribute("ps", "");
			if (response.getChild("sp") != null) {
				// The offset the server reports replaces the requested one, so paging continues
				// from where the server placed this page.
				this.offset = Integer.parseInt(response.getChild("sp").getText());
			}

			if (response.getChild("tn") != null) {
				totalCount = Integer.parseInt(response.getChild("tn").getText());
			}
			Vector list = response.getChildren("nd");
			this.resultCount = list.size();
			// navcount counts a Previous slot when offset > 0, a Next slot when more matches lie
			// beyond this page, and one page-label slot when either exists. Example: offset 10, 10
			// results and totalCount 35 give 1 + 1 + 1 = 3 extra nodes, 13 in all.
			int navcount = 0;
			if (this.offset > 0) {
				navcount++;
			}
			if (this.offset + this.resultCount < totalCount && totalCount > 0) {
				navcount++;
			}
			if (navcount > 0) {
				navcount++;
			}
			results = new XmlNode[this.resultCount + navcount];
			for (int i = 0; i < list.size(); i++) {
				results[i] = (XmlNode) list.elementAt(i);
			}

			// Previous goes right after the results, Next at length - 2 and the label last. With
			// offset 10, 10 results and 35 total, these are indexes 10, 11 and 12. With offset 30,
			// 5 results and 35 total there is no Next, so Previous at 5 is also length - 2 and the
			// label is at 6.
			if (this.offset > 0) {
				results[list.size()] = new XmlNode();
				results[list.size()].setName("nd");
				results[list.size()].addField("nm", "Previous (3)");
				results[list.size()].addField("tp", "p");
			}
			if (this.offset + this.resultCount < totalCount && totalCount > 0) {
				results[results.length - 2] = new XmlNode();
				results[results.length - 2].setName("nd");
				results[results.length - 2].addField("nm", "Next (9)");
				results[results.length - 2].addField("tp", "n");
			}
			if (navcount > 0) {
				results[results.length - 1] = new XmlNode();
				results[results.length - 1].setName("nd");
				// Page numbers assume ten results per page: offset 10 and totalCount 35 give page
				// 10 / 10 + 1 = 2 of (35 - 1) / 10 + 1 = 4.
				results[results.length - 1].addField("nm", "[第" + (this.offset / 10 + 1) + "Page/Total" + ((totalCount - 1) / 10 + 1) + "页]");
				results[results.length - 1].addField("tp", "x");
			}

			// Keywords in the reply replace the stored popular searches and rebuild the grid.
			if (response.getChild("hk") != null) {
				saveKeywords(response.getChildren("hk"));

			}
		} catch (Exception e) {
			new StringBuffer().append("search loadlist:").append(e.toString()).toString();
			ToastLayer.show("Please try again", 50);
		} finally {
			// Runs after every path, including the early returns above, so busy ends false and
			// progress ends at 100.
			progress = 100;
			busy = false;
		}
	}

	private void saveKeywords(Vector list) {
		// Each "hk" node must have "tp" and "ks" children and becomes one entry. Its marker comes
		// from "tp": "sk" adds 's' and "ak" adds 'a', the markers paint draws icons for.
		String list2[] = new String[list.size()];
		for (int i = 0; i < list2.length; i++) {
			XmlNode tmp = (XmlNode) list.elementAt(i);
			String type = tmp.getChild("tp").getText();
			String word = tmp.getChild("ks").getText();
			if (type.equals("sk")) {
				list2[i] = "s" + word;
			} else if (type.equals("ak")) {
				list2[i] = "a" + word;
			}
		}
		XmlNode cmd = new XmlNode();
		cmd.setName("hk");
		for (int i = 0; i < list2.length; i++) {
			cmd.addField("kw", list2[i]);
		}
		// Entries are saved as "kw" fields of an "hk" node in the "keywords" record. They are then
		// read back through loadKeywords, so the grid reflects what was stored.
		DataStore ds = new DataStore(AppState.appName);
		ds.write("keywords", XmlRecordCodec.encode(cmd));
		ds.close();
		loadKeywords();
	}

	public final void loadKeywords() {
		byte rawdata[] = new DataStore(AppState.appName).read("keywords");
		// With no stored record, the current grid is left unchanged.
		if (rawdata == null || rawdata.length == 0) {
			return;
		}
		String key = "";

		XmlNode root = XmlRecordCodec.decode(rawdata);
		int x = 0;
		Vector list = new Vector();
		Vector list2 = new Vector();
		// wrap the keywords into rows that fit the screen width
		for (int i = 0; i < root.getChildCount(); i++) {
			key = root.childAt(i).getText();
			int w = TextRenderer.textWidth(key) + 15;
			// An entry starts a new row when it would reach the limit of screenWidth - 20, unless
			// the current row is empty, so an over-wide entry still gets a row of its own. For
			// width 240 and entry widths 80, 90 and 60, x goes to 80, then 170; then 170 + 60 =
			// 230 >= 220 starts a second row.
			if (x + w >= ImageAssets.screenWidth - 20 && list2.size() > 0) {
				x = 0;
				list.addElement(list2);
				list2 = new Vector();
			}
			list2.addElement(key);
			x += w;
		}
		if (list2.size() > 0) {
			list.addElement(list2);
		}
		// The row vectors are copied into the jagged array that paint, onEvent and onPointerHeld
		// read.
		popularSearches = new String[list.size()][];
		for (int i = 0; i < popularSearches.length; i++) {
			Vector list3 = (Vector) list.elementAt(i);
			popularSearches[i] = new String[list3.size()];
			for (int j = 0; j < list3.size(); j++) {
				popularSearches[i][j] = (String) list3.elementAt(j);
			}
		}
	}

	/**
	 * Switches to list mode and turns results into list rows, one per result. An empty or missing
	 * "tp" means a song. A type that matches no branch gets a row showing its name.
	 */
	public final void buildResultList() {
		if (results == null) {
			return;
		}
		searchMode = false;
		resultList = new ListMenu();
		String type = "";
		ListMenuItem item = null;
		for (int i = 0; i < results.length; i++) {
			XmlNode tmp = results[i];
			type = "";
			item = new TextRowItem(tmp.getAttribute("nm", ""), "");
			if (tmp.getChild("tp") != null) {
				type = tmp.getChild("tp").getText();
			}
			if (type.equals("")) {
				item = new SongItem();
				((SongItem) item).title = tmp.getAttribute("nm", "");
				((SongItem) item).fromSearch = true;
				((SongItem) item).source = tmp.getAttribute("src", "");
				((SongItem) item).singer = tmp.getAttribute("snm", "");
				((SongItem) item).description = tmp.getAttribute("ds", "");
				// "dv" must hold text and a number separated by '|': "High | 128" gives detailText
				// "High" and detailValue 128.
				String dl = tmp.getAttribute("dv", "");
				((SongItem) item).detailText = dl.substring(0, dl.indexOf('|')).trim();
				((SongItem) item).detailValue = Integer.parseInt(dl.substring(dl.indexOf('|') + 1, dl.length()).trim());
			} else if (type.equals("p")) {
				item = new TextRowItem(tmp.getAttribute("nm", ""), "");
			} else if (type.equals("n")) {
				item = new TextRowItem(tmp.getAttribute("nm", ""), "");
			} else if (type.equals("x")) {
				item = new TextRowItem(tmp.getAttribute("nm", ""), "");
				((TextRowItem) item).selectable = false;
			}
			if (item != null) {
				resultList.items.addElement(item);
			}

		}
	}

	public final void loadNextPage() {
		if (searchMode) {
			return;
		}

		// Nothing more is fetched once this page reaches totalCount; in keyword mode, paging is
		// ignored.
		if (offset + resultCount >= totalCount) {
			return;
		}
		// The next page starts right after the current results and asks for 10.
		this.search(query, searchType, offset + resultCount, 10);
		// The list is rebuilt only when the search was not paused.
		if (!paused) {
			buildResultList();
		}
	}

	public final void loadPrevPage() {
		if (searchMode) {
			return;
		}

		if (offset <= 0) {
			return;
		}

		// The previous page begins 10 before offset and is cut off at 0. Offset 20 asks for 10
		// results from 10; offset 5 asks for 5 results from 0.
		int start = offset - 10;
		int count = 10;
		if (start < 0) {
			count += start;
			start = 0;
		}
		this.search(query, searchType, start, count);

		if (!paused) {
			buildResultList();
		}
	}

	/**
	 * Handles navigation events in the keyword grid or the result list. Open menus and the
	 * browser take priority.
	 */
	public final void onEvent(int evt) {
		if (menu.visible || commandMenu.visible) {
			return;
		}

		if (browser.visible) {
			return;
		}

		if (searchMode) {
			// From the query line only event -2 moves focus, to the first grid row, and only if
			// any keywords exist.
			if (selectedRow == -1) {
				switch (evt) {
				case -1:
					break;
				case -2:
					if (popularSearches.length > 0) {
						selectedRow = 0;
					}
					break;
				case -3:
					break;
				case -4:
					break;
				}
			} else {
				switch (evt) {
				case -1:
					// Event -1 moves up one row and scrolls the grid back one row when it is
					// scrolled. Moving above row 0 gives selectedRow -1, which returns focus to
					// the query line. The column is clamped to the new row's length.
					if (rowOffset > 0) {
						rowOffset--;
					}
					selectedRow--;

					if (selectedRow < 0) {
						break;
					}

					if (selectedCol >= popularSearches[selectedRow].length) {
						selectedCol = popularSearches[selectedRow].length - 1;
					}
					break;
				case -2:
					// Event -2 scrolls once the selection is eight rows below rowOffset, keeping
					// it within the nine drawn rows. It wraps from the last row to row 0 and
					// resets the scroll.
					if (selectedRow - rowOffset >= 8) {
						rowOffset++;
					}

					selectedRow++;

					if (selectedRow >= popularSearches.length) {
						rowOffset = 0;
						selectedRow = 0;
					}
					if (selectedCol >= popularSearches[selectedRow].length) {
						selectedCol = popularSearches[selectedRow].length - 1;
						break;
					}

					break;
				case -4:
					// Event -4 moves right, wrapping to the start of the next row and from the
					// last row to the first.
					selectedCol++;
					if (selectedCol >= popularSearches[selectedRow].length) {
						selectedCol = 0;

						selectedRow++;
						if (selectedRow >= popularSearches.length) {
							selectedRow = 0;
						}
					}
					break;

				case -3:
					// Event -3 moves left, wrapping to the end of the previous row, or to the end
					// of the last row when leaving row 0.
					selectedCol--;
					if (selectedCol < 0) {
						if (selectedRow > 0) {
							selectedRow--;
						} else {
							selectedRow = popularSearches.length - 1;
						}
						selectedCol = popularSearches[selectedRow].length - 1;
						break;
					}

					break;
				}

			}
		} else {
			if (resultList != null) {
				switch (evt) {
				case -1:
					resultList.moveUp();
					break;
				case -2:
					resultList.moveDown();
					break;
				case -3:
					break;
				case -4:
					break;
				}
			}
		}
	}

	@Override
	public final void onAction(int evt) {
		// Open menus take every key first. The visible browser comes next; it uses -1, -2, -5 and
		// -7 and swallows the rest.
		if (menu.visible) {
			menu.handleKey(evt);
			return;
		}
		if (commandMenu.visible) {
			commandMenu.handleKey(evt);
			return;
		}
		if (browser.visible) {
			switch (evt) {
			case -1:
				browser.scrollUp();
				break;
			case -2:
				browser.scrollDown();
				break;
			case -5:
				browser.select();
				break;
			case -7:
				browser.visible = false;
				break;
			}
			return;
		}
		// Player keys work in both modes. This switch does not return, so handling continues into
		// the mode switch below, where these codes have no case.
		switch (evt) {
		case -20:
		case '5':
			// For a streaming source the stream buffer is paused or resumed, but not while it is
			// buffering.
			if (AppState.playerScreen.streaming) {
				if (!AppState.playerScreen.streamBuffer.buffering) {
					if (AppState.playerScreen.playing) {
						AppState.playerScreen.streamBuffer.pause();
					} else {
						AppState.playerScreen.streamBuffer.resume();
					}
				}
			} else if (AppState.playerScreen.playing) {
				AppState.playerScreen.pausePlayback();
			} else {
				if (MusicPlayer.player != null) {
					AppState.playerScreen.resume();
				} else {
					AppState.playerScreen.resume();
				}
			}
			break;
		case -22:
		case '6':
			new NextAction(AppState.playerScreen).execute();
			break;
		case -21:
		case '4':
			AppState.playerScreen.playPrevious();
			break;
		case '0':
			// Play mode cycles from 1 to 4 and wraps back to 1. The new mode is announced and
			// saved through AppState.save.
			MusicPlayer.playMode++;
			if (MusicPlayer.playMode > 4) {
				MusicPlayer.playMode = 1;
			}
			switch (MusicPlayer.playMode) {
			case 1:
				ToastLayer.show("Single ", 30);
				break;
			case 2:
				ToastLayer.show("Seriation play", 30);
				break;
			case 3:
				ToastLayer.show("List", 30);
				break;
			case 4:
				ToastLayer.show("Shuffle", 30);
				break;
			}
			AppState.save();
			break;
		}
		if (searchMode) {
			if (selectedRow == -1) {
				switch (evt) {
				case -4:
					AppState.listScreen.bringToFront();
					return;
				case -3:
					AppState.onlineScreen.bringToFront();
					return;
				case -5:
					// The form is filled with the current query, and its text box replaces this
					// canvas on the display; SearchBoxListener is given this page.
					SearchBoxListener listener = new SearchBoxListener(this);
					searchBox = new TextInputForm(listener);
					searchBox.textBox.setString(query);
					Display.getDisplay(AppState.canvas.midlet).setCurrent(searchBox.textBox);
					break;
				case -6:
					this.buildMainMenu();
					menu.visible = true;
					break;
				case -7:
					((CanvasScreen) AppState.playerScreen).bringToFront();
					break;
				}
			} else {
				switch (evt) {
				case -5:
					// In the grid, event -5 searches for the selected keyword on a separate
					// thread.
					new KeywordSearchThread(this).start();
					break;
				case -6:
					buildMainMenu();
					menu.visible = true;
					break;
				case -7:
					// Leaving the grid returns focus to the query line and clears the scroll
					// before the player screen comes up.
					selectedRow = -1;
					selectedCol = 0;
					rowOffset = 0;
					((CanvasScreen) AppState.playerScreen).bringToFront();
					break;
				}
			}
		} else {
			if (resultList != null) {
				switch (evt) {
				case -3:
					AppState.onlineScreen.bringToFront();
					return;
				case -4:
					AppState.listScreen.bringToFront();
					return;
				case -5:
					// Relies on results and the resultList rows sharing indexes, as set up by
					// buildResultList.
					XmlNode res = results[resultList.selectedIndex];
					String type = "";
					if (res.getChild("tp") != null) {
						// Types here are trimmed and lowercased before comparison.
						type = res.getChild("tp").getText().trim().toLowerCase();
					}
					if (type.equals("")) {
						// A song result must carry "id", "nm", "snm" and "lo" children.
						String id = res.getChild("id").getText().trim();
						String name = res.getChild("nm").getText().trim();
						Vector allDownloadSources = res.getChildren("nd");
						String singer = res.getChild("snm").getText();
						String timestr = res.getChild("lo").getText();
						int duration = 0;
						// "lo" holds either minutes and seconds or plain seconds: "3:25" gives 3 *
						// 60 + 25 = 205, and "205" gives 205.
						if (timestr.indexOf(':') > 0) {
							duration = Integer.parseInt(timestr.substring(0, timestr.indexOf(':'))) * 60
									+ Integer.parseInt(timestr.substring(timestr.indexOf(':') + 1, timestr.length()));
						} else {
							duration = Integer.parseInt(timestr);
						}
						commandMenu = new SlideMenu();
						String url = "";
						int play_on = 0;

						// Each "nd" source whose "at" is "pl" counts as playable, and the URL of
						// the last one is used. Any playable source adds the play, list and
						// favourites items.
						for (int i = 0; i < allDownloadSources.size(); i++) {
							if (((XmlNode) allDownloadSources.elementAt(i)).getAttribute("at", "").equals("pl")) {
								play_on++;
								url = ((XmlNode) allDownloadSources.elementAt(i)).getAttribute("url", "");
							}
						}
						if (play_on != 0) {
							MenuItem item = new MenuItem();
							item.setName("Now Playing");
							item.setImage(ImageAssets.playItemImage);
							EnqueueAction enqueueAction = new EnqueueAction(this, name, url, id, singer, duration);
							item.setAction(enqueueAction);
							commandMenu.addItem(item);

							item = new MenuItem();
							item.setName("Add to List");
							item.setImage(ImageAssets.starItemImage);
							item.setAction(new ListMenuAction(this, allDownloadSources, name, singer, id, duration));
							commandMenu.addItem(item);

							item = new MenuItem();
							item.setName("Fav songs");
							item.setImage(ImageAssets.heartItemImage);
							item.setAction(new SearchAddToFavoritesAction(allDownloadSources, name, singer, id, duration));
							commandMenu.addItem(item);

						}
						int dlno = 0;
						int rolno = 0;
						String rolurl = "";
						// "dl" sources add a single download item however many there are. "rol"
						// sources open the browser on the URL of the last one.
						for (int i = 0; i < allDownloadSources.size(); i++) {

							if (((XmlNode) allDownloadSources.elementAt(i)).getAttribute("at", "").equals("dl")) {
								dlno++;
							}
							if (((XmlNode) allDownloadSources.elementAt(i)).getAttribute("at", "").equals("rol")) {
								rolno++;
								rolurl = ((XmlNode) allDownloadSources.elementAt(i)).getAttribute("url", "");
							}
						}
						if (dlno != 0) {
							MenuItem item = new MenuItem();
							item.setName("Dload song");
							item.setImage(ImageAssets.downloadItemImage);
							ConfirmActionListener confirm = new ConfirmActionListener(this, id, singer);
							item.setAction(confirm);
							commandMenu.addItem(item);
							item = null;

						}
						// A "rol" source opens the browser on its URL at once, alongside any
						// slide menu built above.
						if (rolno != 0) {
							SearchRingtoneListener ringtoneListener = new SearchRingtoneListener(this, name, singer, id);
							browser.setListener(ringtoneListener);
							browser.reset();
							browser.visible = true;
							try {
								browser.load(rolurl + "&ClientID=202");
							} catch (Exception e) {
							}
						}
						// The slide menu is shown only when it has items, at x 60 and 25 pixels
						// above the selected row's y.
						if (commandMenu.items.length > 0) {
							commandMenu.setPosition(60, resultList.selectedY() - 25);
							commandMenu.show();
						}
						break;
					}
					// Artist rows ("a") and page-label rows ("x") do nothing when selected.
					if (type.equals("a")) {
						break;
					}
					if (type.equals("p")) {
						// Page loads run on their own threads, so this handler returns before the
						// network reply arrives.
						SearchPrevPageThread loader = new SearchPrevPageThread(this);
						loader.start();
						break;
					}
					if (type.equals("n")) {
						SearchNextPageThread loader = new SearchNextPageThread(this);
						loader.start();
					}
					break;
				case -6:
					buildMainMenu();
					menu.visible = true;
					break;
				case -7:
					// Returns to keyword mode; results and resultList are kept.
					searchMode = true;
					break;
				// '3' and '9' page from anywhere in the list, matching the Previous (3) and Next
				// (9) labels.
				case '3':
					SearchPrevPageThread loader = new SearchPrevPageThread(this);
					loader.start();
					break;
				case '9':
					new SearchNextPageThread(this).start();
					break;
				}
			}
		}
	}

	public final void downloadSong() {
		buildDownloadMenu(false);
	}

	/**
	 * Shows download options for the selected row once authorize returns 1. Status 2 only
	 * shows a message when showPaymentFailure is true.
	 */
	public final void buildDownloadMenu(boolean showPaymentFailure) {
		// The source comes from the sourceId field, not from the row; the name is the selected
		// result's "nm".
		String src = this.sourceId;
		String name = results[this.resultList.selectedIndex].getChild("nm").getText().trim();

		byte status = AppState.billing.authorize(src, name);
		if (status == 1) {

			commandMenu = new SlideMenu();

			// Each "n" child under "u" in PurchaseState.lastResponse needs "desc", "url" and
			// "type" children. Each becomes one download item that carries its index.
			Vector list = PurchaseState.lastResponse.getChild("u").getChildren("n");
			for (int i = 0; i < list.size(); i++) {
				XmlNode n = (XmlNode) list.elementAt(i);
				MenuItem item = new MenuItem();
				item.setName(n.getChild("desc").getText());

				String url = n.getChild("url").getText();
				String ext = n.getChild("type").getText();
				DownloadSourceAction action = new DownloadSourceAction(this, url, name, ext, i);
				item.action = action;

				item.setImage(ImageAssets.downloadItemImage);
				commandMenu.addItem(item);
			}
			// The response is cleared once its offers have been turned into items.
			PurchaseState.lastResponse = null;
			int y = 0;
			// The menu's y is the bottom of the selected row: the heights of rows 0 to
			// selectedIndex summed, plus scrollOffset, minus 25. Three 40-pixel rows with index 2
			// and scroll 0 give 120 - 25 = 95.
			for (int i = 0; i <= this.resultList.selectedIndex; i++) {
				y += ((ListMenuItem) this.resultList.items.elementAt(i)).height;
			}
			commandMenu.setPosition(60, y + this.resultList.scrollOffset - 25);
			commandMenu.show();
		} else if (status == 2) {
			if (showPaymentFailure) {
				ToastLayer.show("Failure to pay, if you have correctly completed payment, pls try again ", 50);
			}
		}

	}

	public final boolean onPointerPressed(int x, int y) {

		if (menu.visible) {
			menu.pointerPressed(x, y);
			return true;
		}
		if (commandMenu.visible) {
			commandMenu.pointerPressed(x, y);
			return true;
		}

		// Presses reach resultList whenever one exists, in either mode.
		if (this.resultList != null) {
			resultList.pointerPressed(y);
		}

		return true;
	}

	public final boolean onPointerDragged(int x, int y) {
		if (menu.visible) {
			menu.pointerDragged(x, y);
			return true;
		}
		if (commandMenu.visible) {
			commandMenu.pointerDragged(x, y);
			return true;
		}
		if (!searchMode && this.resultList != null) {
		}
		return true;
	}

	public final boolean onPointerReleased(int x, int y) {

		if (menu.visible) {
			return true;
		}
		if (commandMenu.visible) {
			return true;
		}
		// Releases reach resultList only in list mode.
		if (!searchMode && this.resultList != null) {
			resultList.pointerReleased(y);
		}

		return true;
	}

	/**
	 * Works as the tap handler, mapping screen areas to onAction events. With a menu open, only
	 * the menu gets the position and false is returned.
	 */
	public final boolean onPointerHeld(int x, int y) {
		if (menu.visible) {
			menu.pointerHeld(x, y);
			return false;
		}
		if (commandMenu.visible) {
			commandMenu.pointerHeld(x, y);
			return false;
		}
		// The bottom strip, as tall as the progress bar image, acts as the soft keys: its leftmost
		// 100 pixels send -6 and its rightmost 100 send -7.
		if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
			if (x < 100) {
				onAction(-6);
			}
			if (x > ImageAssets.screenWidth - 100) {
				onAction(-7);
			}
		}
		// For width 240 the tabs span x 57 to 240. A hold at x 200 gives (200 - 57) / 37 = 3, the
		// online screen; at x 240 the index is 183 / 37 = 4.
		if (y <= 25 && x >= ImageAssets.screenWidth - 183 && x <= ImageAssets.screenWidth) {

			// tabs along the top right, 37 pixels each
			switch ((x - (ImageAssets.screenWidth - 183)) / 37) {
			case 0: {
				AppState.listScreen.bringToFront();
				break;
			}
			case 1: {
				AppState.lyricsScreen.bringToFront();
				break;
			}
			case 2: {
				((CanvasScreen) AppState.playerScreen).bringToFront();
				break;
			}
			case 3: {
				AppState.onlineScreen.bringToFront();
				break;
			}
			case 4: {
				AppState.searchScreen.bringToFront();
				break;
			}
			}
		}
		if (searchMode) {
			// A hold on the query band moves focus there and sends -5, which opens the text input
			// form.
			if (y > ImageAssets.titleImage.getHeight() - 1 && y < ImageAssets.titleImage.getHeight() + 34) {
				selectedRow = -1;

				onAction(-5);
			}

			if (y > ImageAssets.titleImage.getHeight() + 44 && y < ImageAssets.screenHeight - 25) {
				// Rows here are measured from the top of the grid and start at rowOffset. The x walk
				// starts at 10, matching the draw loop.
				int row = (y - (ImageAssets.titleImage.getHeight() + 44)) / 25 + rowOffset;

				// Holds below the last keyword row are ignored.
				if (row >= popularSearches.length) {
					return true;
				}

				int x2 = 10;

				for (int col = 0; col < popularSearches[row].length; col++) {
					int w = TextRenderer.textWidth(popularSearches[row][col]) + 15;
					if (x > x2 && x < x2 + w) {
						selectedRow = row;
						selectedCol = col;

						onAction(-5);

						return true;
					}
					x2 += w;
				}
			}
		} else {
			// List mode is entered only in buildResultList, which creates resultList, so
			// resultList is set here.
			if (resultList.isItemHit(y)) {
				onAction(-5);
			}
		}
		return true;
	}
}
