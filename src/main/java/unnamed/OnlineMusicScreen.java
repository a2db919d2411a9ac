/*
 * Browses paged online music lists fetched as XML and shows them as a ListMenu, with a command
 * menu, a slide-out popup and a WML browser layered on top. loadList requests one page and keeps
 * the response, and parseResponse turns its nd children into items, adding rows for Previous, Next
 * and page info. buildPageList then turns items into list rows, so callers must run it after a
 * load before the change shows. Entering a different list pushes the current response and list
 * onto two stacks that the back key pops. Key and pointer input go to the first visible overlay,
 * then to the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final public class OnlineMusicScreen extends CanvasScreen {

	// 进入新列表时保存的旧列表和响应,用于返回
	private Vector savedPageLists = new Vector();
	/**
	 * Kept in step with savedPageLists: both are pushed together in loadList and popped together
	 * in restorePreviousList, so the same index refers to one saved list.
	 */
	private Vector savedResponses = new Vector();

	/**
	 * Response of the list now shown; parseResponse reads everything from it, and loadHomepage and
	 * saveHomepage write it to the store.
	 */
	private XmlNode currentResponse = null;

	public ListMenu pageList = null;
	/**
	 * Rows of the current page in display order: the page's nd nodes, then Previous if present,
	 * then Next if present, then a page-info row last. Row i of pageList and items[i] are the same
	 * entry, which the select key relies on.
	 */
	private XmlNode[] items = null;
	String currentListId = "";// 以便保存和恢复

	public CommandMenu menu = new CommandMenu();
	SlideMenu popupMenu = new SlideMenu();
	WmlBrowser browser = new WmlBrowser();

	/**
	 * Session token from the last response's ps attribute; it is sent back with every request
	 * except the home page.
	 */
	static String pageSession = "";
	public String purchaseKey;
	public String selectedSinger;
	/**
	 * Drawn in the middle of the screen whenever there is no list to draw.
	 */
	static public String statusMessage = "Please refresh again";

	public int listOffset = 0; // 列表起始位置
	public int pageItemCount = 0; // 当前页条目数量
	private int totalItems = 0;
	String previousListId = ""; // 载入列表出错时回滚显示
	int previousOffset = 0; // 载入列表出错时回滚显示
	int previousItemCount = 0; // 载入列表出错时回滚显示
	/**
	 * Set false at the start of loadList and true at the end of parseResponse, even when parsing
	 * threw, so callers can tell whether the last load got that far.
	 */
	boolean listLoaded = false;

	boolean busy3 = false;

	public final void paint() {
		Graphics g = graphics;
		resetClip();

		// 绘制背景
		drawBackground();

		// Wider than 360 pixels, the title image is also tiled from the left in 170-pixel strips
		// before the right-aligned copy; width 700 gives (700-360)/170+1 = 3 strips at x 0, 170
		// and 340.
		if (ImageAssets.screenWidth > 360) {
			for (int i = 0; i < (ImageAssets.screenWidth - 360) / 170 + 1; i++) {
				g.setClip(i * 170, 0, 170, 26);
				g.drawImage(ImageAssets.titleImage, i * 170, 0, Graphics.LEFT | Graphics.TOP);
			}
			resetClip();
		}
		g.drawImage(ImageAssets.titleImage, ImageAssets.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);

		// 绘制选中的标签
		setClipRect(ImageAssets.screenWidth - 183 + 3 * 37, 35, 25);
		// The clip set just before starts at the tab slot with index 3 of the 37-pixel slots, the
		// slot onPointerHeld maps to this screen, so the tab image shows only there.
		g.drawImage(ImageAssets.tabSelectedImage, ImageAssets.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
		resetClip();

		if (!browser.visible) {
			if (pageList != null)
				pageList.paint(ImageAssets.titleImage.getHeight() + 3, ImageAssets.screenWidth,
						ImageAssets.screenHeight - (31 + ImageAssets.progressBarImage.getHeight()), g);
			else {
				g.setColor(0xcccccc);
				TextRenderer.drawText(statusMessage, ImageAssets.screenWidth / 2, ImageAssets.screenHeight / 2, Graphics.HCENTER | Graphics.TOP, g);
			}
			// Soft-key labels are drawn only when no message dialog is up; on the home page the
			// right label reads Player because key -7 there brings the player screen forward.
			if (!MessageDialog.visible) {
				if (!popupMenu.visible && !menu.visible) {
					if (currentListId.equals("homepage"))
						drawSoftKeys("Menu", "Player");
					else
						drawSoftKeys("Menu", "Back");
				} else
					drawSoftKeys("Menu", "Cancel");
			}
		} else {
			this.browser.paint(g, ImageAssets.screenHeight - 60);

			this.drawSoftKeys("", "Return");
		}

		// 绘制菜单
		menu.paint(g);
		popupMenu.paint(g);
	}

	// id为"homepage"时载入主页
	public final void loadList(String id, int offset, int count) {
		try {
			// Remember the shown list so nextPage and previousPage can roll back when this load
			// does not reach parseResponse.
			this.listLoaded = false;
			this.previousListId = currentListId;
			this.previousOffset = listOffset;
			this.previousItemCount = pageItemCount;

			// 发送请求到Wap服务器
			progress = 0;
			// Cleared here so that a pause arriving while the request runs can be seen once it
			// returns.
			paused = false;

			// 获取服务列表
			listOffset = offset;
			XmlNode snd2;
			(snd2 = new XmlNode()).setName("c");
			snd2.addField("k", "onlinemusic");
			snd2.addField("sp", "" + offset);
			snd2.addField("id", id);

			// 加上上次访问的页面的参数
			if (pageSession.length() > 0 && !id.equals("homepage")) {
				snd2.addField("ps", pageSession);
			}

			if (count >= 0)
				snd2.addField("rc", "" + count);

			// currentListId changes before the request, so after a failed load it names the new id
			// until a caller restores previousListId.
			currentListId = id;
			NetworkClient.reset();
			progress = 10;
			// The third argument names this request by list id and offset, for example
			// ollist-homepage-start-0.
			XmlNode response = NetworkClient.request(snd2, true, "ollist-" + id + "-start-" + listOffset);
			progress = 90;

			// A pause during the request drops the response without touching the list, and
			// listLoaded stays false.
			if (paused) {
				busy = false;
				// 不触发事件以免闪屏
				return;
			} else if (response == null) {
				ToastLayer.show("Please try again", 50);
				busy = false;
				return;
			}

			// 进入新列表时保存当前列表以便返回
			if (this.previousListId != id && currentResponse != null
					&& pageList != null) {
				savedResponses.addElement(currentResponse);
				savedPageLists.addElement(pageList);
			}

			currentResponse = response;
			Thread.sleep(100L);
			if (currentResponse == null)
				return;
			// Keep the new session token for the next request.
			pageSession = currentResponse.getAttribute("ps", "");

			parseResponse();

		} catch (Exception ex) {
			// Any failure becomes a toast; listLoaded stays false unless parseResponse had already
			// run.
			String debugStr = "loadList:" + ex;
			ToastLayer.show("Please try again", 50);
		} finally {
			// progress ends at 100 on every return path, including the early returns above.
			progress = 100;
		}
	}

	private void parseResponse() {
		// sp and tn, when present, replace the requested offset and the total; when they are
		// missing, the earlier values stay.
		try {
			// 获取页面位置
			if (currentResponse.getChild("sp") != null)
				listOffset = Integer
						.parseInt(currentResponse.getChild("sp").getText());

			// 获取总条目数
			if (currentResponse.getChild("tn") != null) {
				totalItems = Integer.parseInt(currentResponse.getChild("tn")
							.getText());
			}

			// 解析MediaType:
			if (currentResponse.getChild("nd") != null && currentResponse
					.getChild("nd").getChild("mt") != null) {
				// The media type for the session is taken from the nd child that getChild returns.
				OnlineSession.mediaType = currentResponse
						.getChild("nd").getChild("mt").getText();
				System.out.println("type: " + OnlineSession.mediaType);

			}

			// 创建列表
			Vector nodes = currentResponse.getChildren("nd");
			pageItemCount = nodes.size();
			// Extra rows: one each for Previous and Next when there is a page before or after,
			// plus a page-info row whenever either exists. With offset 10, 10 items and total 35,
			// both apply, so totalRows is 3 and items has 13 entries.
			int totalRows = 0;
			if (listOffset > 0)
				totalRows++; // 上一页
			if (listOffset + pageItemCount < totalItems)
				totalRows++; // 下一页
			if (totalRows > 0)
				totalRows++;// 页面信息

			items = new XmlNode[pageItemCount + totalRows];
			for (int i = 0; i < nodes.size(); i++) {
				items[i] = (XmlNode) nodes.elementAt(i);
			}
			if (listOffset + pageItemCount < totalItems) {
				items[items.length - 2] = new XmlNode();
				items[items.length - 2].setName("nd");
				items[items.length - 2].addField("nm", "Next (9)");
				items[items.length - 2].addField("tp", "n");// 指定为下一页类型
			}
			if (listOffset > 0) {
				items[nodes.size()] = new XmlNode();
				items[nodes.size()].setName("nd");
				items[nodes.size()].addField("nm", "Previous (3)");
				items[nodes.size()].addField("tp", "p");// 指定为上一页类型
			}

			if (totalRows > 0) {
				items[items.length - 1] = new XmlNode();
				items[items.length - 1].setName("nd");
				// Pages are counted in tens: offset 10 with total 35 gives page 10/10+1 = 2 of
				// (35-1)/10+1 = 4.
				items[items.length - 1].addField("nm", "[Section"
						+ (listOffset / 10 + 1) + "Page /Total"
							+ ((totalItems - 1) / 10 + 1) + "Page]");
				items[items.length - 1].addField("tp", "x");// 指定为页面信息类型
			}

		} catch (Exception itemsEx) {
			// A parse failure is swallowed: items may be partly filled or still hold the last
			// page, and listLoaded is set all the same.
			String debugStr = "parseList:" + itemsEx;
		}

		this.listLoaded = true;
	}

	public final void buildPageList() {
		// With no parsed items only the status text is reset, and the current pageList stays as it
		// is.
		if (items == null) {
			statusMessage =  "Please refresh again";
			return;
		}
			
		// 构建页面项目
		this.pageList = new ListMenu();
		ListMenu list = this.pageList;
		ListMenuItem li = null;
		for (int i = 0; i < items.length; i++) {
			XmlNode nd = items[i];
			// Each item gets a row of its own, so rows keep the indices of items; a type with no
			// branch below shows its name.
			li = new TextRowItem(nd.getAttribute("nm", ""), "");
			// tp picks the row class: f gives a folder, s a song, and a keeps the plain name row;
			// p, n and x are paging rows, and x rows cannot be selected.
			String tp = nd.getChild("tp").getText().trim()
					.toLowerCase();
			if (tp.equals("f")) {
				li = new FolderItem();
				li.title = nd.getChild("nm").getText();
				if (nd.getChild("tpf") != null) {
					li.subtitle = nd.getChild("tpf").getChild("fd").getText();
					li.url = nd.getChild("tpf").getChild("url").getText();
				}
			} else if (tp.equals("s")) {
				li = new SongItem();
				li.title = nd.getChild("nm").getText();

				((SongItem) li).singer = nd
						.getChild("tps").getChild("snm").getText();
				((SongItem) li).description = nd.getChild("tps")
						.getChild("ds").getText();
				// dv is split at its first '|': the text before becomes detailText and the integer
				// after becomes detailValue, so "Hot | 42" gives "Hot" and 42.
				String iv = nd.getChild("tps").getChild("dv").getText();
				((SongItem) li).detailText = iv
						.substring(0, iv.indexOf('|')).trim();
				((SongItem) li).detailValue = Integer
						.parseInt(iv.substring(iv.indexOf('|') + 1, iv.length())
								.trim());
			} else if (tp.equals("a")) {
				// 专辑类型: 只显示名称
			} else if (tp.equals("p")) {
				// 上一页
				li = new TextRowItem(nd.getChild("nm").getText(), "");
			} else if (tp.equals("n")) {
				// 下一页
				li = new TextRowItem(nd.getChild("nm").getText(), "");
			} else if (tp.equals("x")) {
				// 页面信息
				li = new TextRowItem(nd.getChild("nm").getText(), "");
				li.selectable = false;
			}

			if (li != null)
				list.items.addElement(li);
		}
		// Started only after every row has been added, so the thread is handed the complete list.
		FolderPictureThread loaderThread = new FolderPictureThread(this, list);
		loaderThread.start();
	}

	/**
	 * Does nothing on the last page. A load that never finished (paused or failed) restores the
	 * previous id, offset and count.
	 */
	public final void nextPage() {
		// With offset 20, 10 items and total 30, 30 >= 30, so this is the last page and nothing
		// loads.
		if (listOffset + pageItemCount >= totalItems)
			return;

		// Asks for the next 10 items, starting right after this page.
		loadList(currentListId, listOffset
				+ pageItemCount, 10);
		// A page that parsed is built whether or not the screen was paused; otherwise the fields
		// loadList changed are put back.
		if (!paused && listLoaded) {
			buildPageList();
		} else {
			if (listLoaded) {
				buildPageList();
			} else {
				currentListId = this.previousListId;
				listOffset = previousOffset;
				pageItemCount = previousItemCount;
			}
		}
		// busy is cleared here because loadList clears it only on its early returns.
		busy = false;

	}

	public final void previousPage() {
		if (listOffset <= 0)
			return;

		// Steps back 10, clamping at 0 and shrinking the count to match: offset 4 gives idx -6, so
		// sz becomes 4 and idx 0, which loads exactly the 4 items before this page.
		int idx = listOffset - 10;
		int sz = 10;

		if (idx < 0) {
			sz += idx;
			idx = 0;
		}

		loadList(currentListId, idx, sz);
		if (!paused && listLoaded) {
			buildPageList();
		} else {
			if (listLoaded) {
				buildPageList();
			} else {
				currentListId = previousListId;
				listOffset = previousOffset;
				pageItemCount = previousItemCount;
			}
		}
		busy = false;
	}

	private void restorePreviousList() {
		// Pops the top entry of both stacks: the saved response is parsed again into items, and
		// the saved ListMenu becomes pageList again.
		if (savedResponses.size() <= 0)
			return;

		// Both stacks are popped after this try, so a restore that throws still removes its entry.
		try {
			currentResponse = (XmlNode) savedResponses
					.lastElement();
			pageSession = currentResponse.getAttribute(
					"ps", "");
			pageList = (ListMenu) savedPageLists
					.lastElement();// 还原列表可视状态

			// The list id is read from the saved response's id child.
			currentListId = currentResponse.getChild("id")
					.getText();

			parseResponse();
		} catch (Exception ex) {
		}

		// 删除恢复的列表
		savedResponses.removeElementAt(savedResponses.size() - 1);
		savedPageLists.removeElementAt(savedPageLists.size() - 1);
	}

	// 如果homepage的缓存不存在,就载入页面,否则用缓存
	public final void loadHomepage() {
		statusMessage = "Please wait";
		// A non-empty homepage record in the store is decoded and parsed with no network request.
		// Otherwise the page is fetched with a count of 20 and stored only when it parsed.
		DataStore rs = new DataStore(AppState.storeName);
		byte[] homepageData = rs.read("homepage");
		rs.close();
		if (homepageData != null && homepageData.length > 0) {
			currentResponse = XmlRecordCodec.decode(homepageData);
			currentListId = "homepage"; // 以便保存和回滚

			pageSession = currentResponse.getAttribute(
					"ps", "");

			parseResponse();
		} else {
			// 从站点加载主页,并且保存一份
			loadList("homepage", 0, 20);
			// 保存起来 (only a home page that did load)
			if (currentResponse != null && listLoaded) {
				rs = new DataStore(AppState.storeName);
				rs.write("homepage", XmlRecordCodec.encode(currentResponse));
				rs.close();
			}
		}
		// Runs in both branches; if nothing was ever parsed it only sets the status text.
		buildPageList();
	}

	public final void saveHomepage() {
		// Stores whatever response is current under the homepage key, whichever list that is.
		if (currentResponse != null) {
			DataStore rs = new DataStore(AppState.storeName);
			rs.write("homepage", XmlRecordCodec.encode(currentResponse));
			rs.close();
		}

	}

	/**
	 * Key -1 moves up and -2 moves down. Nothing moves while a menu or the browser is showing.
	 */
	public final void onEvent(int i) {
		// 弹出菜单或播放器显示时不处理
		if (menu.visible) {
			return;
		}
		if (popupMenu.visible) {
			return;
		}

		if (browser.visible) {
			return;
		}

		if (pageList != null) {

			switch (i) {
			case -1:
				pageList.moveUp();
				return;
			case -2:
				pageList.moveDown();
				break;
			}
		}
	}

	/**
	 * Keys go to the first of: popup, command menu, browser, then this screen.
	 */
	public final void onAction(int i) {
		
		// 转发事件到依次小弹出菜单或者当前页面
		if (popupMenu.visible) {
			popupMenu.handleKey(i);
			return;
		}
		if (menu.visible) {
			menu.handleKey(i);
			return;
		}
		if (this.browser.visible) {
			switch (i) {
			case -7:
				this.browser.visible = false;
				break;
			case -5:
				this.browser.select();
				break;
			case -2:
				this.browser.scrollDown();
				break;
			case -1:
				this.browser.scrollUp();
				break;
			}
			return;
		}

		switch (i) {
		case -6:
			// The command menu is rebuilt each time it opens, and Open is left out when the
			// selected row is a SongItem.
			this.menu = new CommandMenu();
			SongItem songItem = new SongItem();
			if (this.pageList != null
					&& this.pageList.items.size() > this.pageList.selectedIndex
					&& this.pageList.items.elementAt(
							this.pageList.selectedIndex).getClass().equals(
							songItem.getClass())) {

			} else {
				MenuItem mi0 = new MenuItem();
				mi0.setName("Open");
				mi0.setAction(new OpenItemAction(this));
				this.menu.addItem(mi0);
			}

			MenuItem miRefresh = new MenuItem();
			miRefresh.setName("Refresh");
			miRefresh.setAction(new RefreshAction(this));
			this.menu.addItem(miRefresh);

			MenuItem miPrevious = new MenuItem();
			miPrevious.setName("Previous (3)");
			miPrevious.setAction(new OnlinePrevPageAction(this));
			this.menu.addItem(miPrevious);

			MenuItem miNext = new MenuItem();
			miNext.setName("Next (9)");
			miNext.setAction(new OnlineNextPageAction(this));
			this.menu.addItem(miNext);

			MenuItem miDm = new MenuItem();
			miDm.setName("Dload Manager");
			miDm.setAction(new OnlineDownloadManagerAction());
			this.menu.addItem(miDm);

			MenuItem exitItem = new MenuItem();
			exitItem.setName("Exit");
			exitItem.setAction(new ConfirmExitAction());
			this.menu.addItem(exitItem);

			this.menu.visible = true;

			return;
		case -4:
			AppState.searchScreen.bringToFront();
			break;
		case -3:
			((CanvasScreen) AppState.playerScreen).bringToFront();
			break;
		// Key 48, MIDP's code for 0, cycles playMode from 1 to 4 and back to 1 (4 becomes 5, then
		// 1), shows the mode name and saves it through AppState.
		case 48:
			MusicPlayer.playMode++;
			if (MusicPlayer.playMode > 4)
				MusicPlayer.playMode = 1;

			switch (MusicPlayer.playMode) {
			case 1:
				ToastLayer.show("Single", 30);
				break;
			case 2:
				ToastLayer.show("Single play", 30);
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
		// Keys -21 and 52 ('4') play the previous song, -22 and 54 ('6') the next, and -20 and 53
		// ('5') toggle pause.
		case -21:
		case 52:
			AppState.playerScreen.playPrevious();
			break;
		case -22:
		case 54:
			// In mode 1 the index is advanced, wrapping to 0, and that song is played.
			if (MusicPlayer.playMode == 1) {
				// With 5 songs and index 4, 4 >= 4, so the index wraps to 0.
				if (MusicPlayer.playlistIndex >= MusicPlayer.playlist.songs.length - 1)
					MusicPlayer.playlistIndex = 0;
				else
					MusicPlayer.playlistIndex++;
			}
			if (MusicPlayer.playMode == 1) AppState.playerScreen.playIndex(MusicPlayer.playlistIndex); else AppState.playerScreen.playNext();
			break;
		case -20:
		case 53:
			// While streaming, the toggle acts on the stream buffer and is ignored while it is
			// still buffering.
			if (AppState.playerScreen.streaming) {
				if (!AppState.playerScreen.streamBuffer.buffering) {
					if (AppState.playerScreen.playing)
						AppState.playerScreen.streamBuffer.pause();
					else
						AppState.playerScreen.streamBuffer.resume();
				}
			} else {
				if (AppState.playerScreen.playing)
					AppState.playerScreen.pausePlayback();
				else if (MusicPlayer.player != null)
					AppState.playerScreen.resume();
				else
					AppState.playerScreen.resume();
			}
			break;
		}

		// Any key that did not return in the first switch also reaches this one; it matches only
		// -7, -5, 51 and 57.
		if (pageList != null)
			switch (i) {
			case -7:
				// Back shows the player from the home page, reloads the home page when nothing is
				// saved, and otherwise restores and rebuilds the last saved list.
				if (currentListId.equals("homepage")) {
					((CanvasScreen) AppState.playerScreen).bringToFront();
				} else if (savedResponses.size() <= 0)
					loadHomepage();
				else {
					// 载入上一个列表
					restorePreviousList();
					buildPageList();
				}
				break;
			case -5:
				// items and the list rows share indices, so the selected row maps straight to its
				// node.
				XmlNode nd = items[pageList.selectedIndex];
				String tp = nd.getChild("tp").getText().trim()
						.toLowerCase();
				if (tp.equals("f")) { // 歌单
					// A folder's child list is fetched by its id on a separate thread.
					String folderId = nd.getChild("id").getText()
							.trim();// 下一级列表
					PlaylistFetchThread fetchThread = new PlaylistFetchThread(
							this, folderId);
					fetchThread.start();
				} else if (tp.equals("s")) {
					// 歌曲
					String id = nd.getChild("id").getText().trim();
					String itemName = nd.getChild("nm").getText().trim();

					Vector items = nd.getChild("tps")
							.getChildren("nd");// 歌曲地址
					String artist = nd.getChild("tps")
							.getChild("snm").getText();

					// 分析歌曲长度
					int songLen = 0;
					try {
						String lo = nd.getChild("tps")
								.getChild("lo").getText();
						if (lo.indexOf(':') > 0) {
							songLen = Integer.parseInt(
									lo.substring(0, lo.indexOf(':')))
									* 60
									+ Integer
											.parseInt(lo.substring(
													lo.indexOf(':') + 1, lo
															.length()));
						} else {
							songLen = Integer.parseInt(lo);
						}
					} catch (Exception ex) {
					}

					this.popupMenu = new SlideMenu();

					boolean hasPlay = false;
					String playUrl = "";
					boolean hasDownload = false;
					boolean rollList = false;
					String rollUrl = "";

					// 获取试听URL
					for (int j = 0; j < items.size(); j++) {
						XmlNode url = (XmlNode) items
								.elementAt(j);
						if (url.getAttribute("at", "")
								.equals("pl")) {
							hasPlay = true;
							playUrl = url
									.getAttribute("url", "");
						}
					}

					if (hasPlay) {
						MenuItem playItem = new MenuItem();
						playItem.setName("Now Playing");
						playItem.setImage(ImageAssets.playItemImage);
						playItem.setAction(new NowPlayingAction(itemName, 
								playUrl, id, artist, songLen));
						popupMenu.addItem(playItem);

						MenuItem addItem = new MenuItem();
						addItem.setName("Add to List");
						addItem.setImage(ImageAssets.starItemImage);
						addItem.setAction(new BuildMenuAction(this, items,
								itemName, artist, id, songLen));
						popupMenu.addItem(addItem);

						MenuItem addFavItem = new MenuItem();
						addFavItem.setName("Favorite songs");
						addFavItem.setImage(ImageAssets.heartItemImage);
						addFavItem
								.setAction(new OnlineAddToFavoritesAction(items, itemName,
										artist, id, songLen));
						popupMenu.addItem(addFavItem);
					}

					// 获取下载列表URL
					for (int j = 0; j < items.size(); j++) {
						XmlNode url = (XmlNode) items
								.elementAt(j);
						if (url.getAttribute("at", "")
								.equals("dl")) {
							hasDownload = true;
						}
						if (url.getAttribute("at", "")
								.equals("rol")) {
							rollList = true;
							rollUrl = url
									.getAttribute("url", "");
						}
					}

					if (hasDownload) {
						MenuItem downloadItem = new MenuItem();
						downloadItem.setName("Dload songs");
						downloadItem
								.setImage(ImageAssets.downloadItemImage);
						downloadItem.setAction(new OnlineDownloadAction(
								this, id, artist));
						popupMenu.addItem(downloadItem);
					}

					// A "rol" URL opens at once in the ringtone browser, in addition to any
					// popup.
					if (rollList) {
						OnlineRingtoneListener s = new OnlineRingtoneListener(
								this, itemName, artist, id);
						this.browser.setListener(s);
						this.browser.reset();
						this.browser.visible = true;
						try {
							this.browser.load(rollUrl
									+ "&ClientID=YOUR_CLIENT_ID");
						} catch (Exception ex) {
						}
					}

					// The popup is shown only when at least one item was added, at x 60 and 25
					// pixels above the selected row's y.
					if (popupMenu != null && popupMenu.items != null
							&& popupMenu.items.length > 0) {
						popupMenu.setPosition(60, pageList.selectedY() - 25);
						popupMenu.show();
					}
				} else if (tp.equals("p")) {
					// 上一页
					new OnlinePrevPageAction(this).execute();
				} else if (tp.equals("n")) {
					// 下一页
					new OnlineNextPageAction(this).execute();
				}

				break;
			// Keys 51 and 57 ('3' and '9') page back and forward, as the row labels say.
			case 51:
				new OnlinePrevPageAction(this).execute();
				break;
			case 57:
				new OnlineNextPageAction(this).execute();
				break;
			}
		else if (i == -7) {
			((CanvasScreen) AppState.playerScreen).bringToFront();
		}
	}

	public final void openDownloadMenu() {
		// Same as passing false: a failed payment shows no toast.
		openDownloadMenu(false);
	}

	/**
	 * Opens the format menu only when authorize returns 1. With showError, a return of 2 shows a toast.
	 */
	public final void openDownloadMenu(boolean showError) {
		// Exceptions here, such as no u node in the purchase response, are swallowed, so the key
		// press simply does nothing.
		try {
			String title = items[this.pageList.selectedIndex]
					.getChild("nm").getText().trim();
			// authorize gets the purchase key and the selected item's name; only results 1 and 2
			// are acted on, and any other does nothing.
			byte r = AppState.billing.authorize(
					this.purchaseKey, title);
			if (r == 1) {
				// 购买或已购成功，弹出可下载列表，否则提示购买失败信息
				this.popupMenu = new SlideMenu();
				// Each n under u in the last purchase response becomes a download item whose
				// action gets that entry's url, the title, its desc and its index.
				Vector enc = PurchaseState.lastResponse.getChild("u")
						.getChildren("n");
				for (int i = 0; i < enc.size(); i++) {
					XmlNode nd = (XmlNode) enc.elementAt(i);
					MenuItem item = new MenuItem();
					item.setName(nd.getChild("desc").getText());
					String purl = nd.getChild("url").getText();
					String desc = nd.getChild("desc").getText();
					item.action = new DownloadSongAction(
							this, purl, title, desc,i);
					item.setImage(ImageAssets.downloadItemImage);
					this.popupMenu.addItem(item);
				}
				// lastResponse is cleared after use, so each purchase needs a fresh set of
				// options.
				PurchaseState.lastResponse = null;

				// 弹出菜单定位到选中条目
				SlideMenu ml = this.popupMenu;
				ListMenu l = this.pageList;
				// The popup's y is the sum of row heights up to and including the selected row,
				// plus scrollOffset, less 25; rows of 40 with index 2 and scrollOffset -30 give
				// 120-30-25 = 65.
				int rowsBottom = 0;
				for (int i = 0; i <= l.selectedIndex; i++) {
					rowsBottom += ((ListMenuItem) l.items
							.elementAt(i)).height;
				}
				ml.setPosition(60, rowsBottom + l.scrollOffset - 25);
				this.popupMenu.show();
			} else if (r == 2 && showError) {
				ToastLayer.show(
						"Failure to pay, if you have correctly completed payment, please try again later",
						50);
			}
		} catch (Exception ex) {
		}
	}

	public final boolean onPointerPressed(int x, int y) {
		if (menu.visible) {
			menu.pointerPressed(x, y);
			return true;
		}

		if (popupMenu.visible) {
			popupMenu.pointerPressed(x, y);
			return true;
		}

		if (pageList != null) {
			pageList.pointerPressed(y);
		}
		return true;
	}

	/**
	 * Drags reach only the menus; the list ignores them.
	 */
	public final boolean onPointerDragged(int x, int y) {
		if (menu.visible) {
			menu.pointerDragged(x, y);
			return true;
		}

		if (popupMenu.visible) {
			popupMenu.pointerDragged(x, y);
			return true;
		}

		return true;
	}

	public final boolean onPointerReleased(int x, int y) {
		if (menu.visible) {
			return true;
		}

		if (popupMenu.visible) {
			return true;
		}

		if (pageList != null) {
			pageList.pointerReleased(y);
		}
		return true;
	}

	/**
	 * Returns false only when a menu takes the event.
	 */
	public final boolean onPointerHeld(int x, int y) {
		if (menu.visible) {
			menu.pointerHeld(x, y);
			return false;
		}

		if (popupMenu.visible) {
			popupMenu.pointerHeld(x, y);
			return false;
		}

		// 底部软键区域
		if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
			if (x < 100)
				onAction(-6);
			if (x > ImageAssets.screenWidth
					- 100)
				onAction(-7);
		}

		// 顶部标签栏
		if (y <= 30 && x >= ImageAssets.screenWidth - 183
				&& x <= ImageAssets.screenWidth) {
			// Tabs are 37 pixels wide from width-183: width 240 and x 180 give (180-57)/37 = 3,
			// which is this screen.
			switch ((x - (ImageAssets.screenWidth - 183)) / 37) {
			case 0:
				AppState.listScreen.bringToFront();
				break;
			case 1:
				AppState.lyricsScreen.bringToFront();
				break;
			case 2:
				((CanvasScreen) AppState.playerScreen).bringToFront();
				break;
			case 3:
				AppState.onlineScreen.bringToFront();
				break;
			case 4:
				AppState.searchScreen.bringToFront();
				break;
			}
		}

		// 点击选中的条目时打开
		if (pageList != null && pageList.isItemHit(y)) {
			onAction(-5);
		}
		return true;
	}
}// screen OnlineMusic
