/*
 * Manages a queue of file downloads and shows it as a screen with a pending section and a
 * completed section. Both lists are stored per account as encoded XML records under two keys:
 * loadTasks reads them back, and saveTasks rewrites them after each change, which also rebuilds
 * the list rows through rebuildList. A worker thread running run() authorizes tasks[currentIndex]
 * unless skipAuth is set. It then fetches the file in 512 KB byte ranges into a ".tmp" file,
 * renames it, moves the task to the completed list and registers the song in the catalog. Key and
 * pointer handlers send input to any visible menu before the list, and they open per-row menus
 * whose actions call back into this object.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;

/**
 * The screen and its worker share one object: the UI thread calls the handlers while a Thread
 * built on this instance runs run(), and both read and write tasks, currentTask and the
 * downloading and busy flags.
 */
public final class DownloadManager extends CanvasScreen implements Runnable
{
  public ListMenu list = new ListMenu();
  /**
   * Menu opened by the Menu soft key; it is rebuilt each time it opens.
   */
  private CommandMenu popup = new CommandMenu();
  /**
   * Per-row action menu, rebuilt on each selection and shown at position 70, 90.
   */
  private SlideMenu optionsMenu = new SlideMenu();
  /**
   * Rows for pending tasks, kept in the same order as tasks so updateProgress can copy byte counts
   * by position; replaced whenever the list is rebuilt.
   */
  private DownloadTaskItem[] downloadItems = new DownloadTaskItem[0];
  /**
   * Rows for completed tasks, aligned by position with completedTasks in the same way.
   */
  private DownloadTaskItem[] completedItems = new DownloadTaskItem[0];
  /**
   * Pending downloads, newest first because addTaskChecked prepends; a worker fetches
   * tasks[currentIndex].
   */
  public DownloadTask[] tasks = new DownloadTask[0];
  /**
   * Finished downloads in completion order, appended by addCompleted.
   */
  public DownloadTask[] completedTasks = new DownloadTask[0];
  /**
   * Directory prefix for new file paths, taken from the storage list when a manager is
   * constructed; task file names are appended to it as is.
   */
  private static String downloadPath = "";

  /**
   * Size of the read buffer, so each read moves at most 10240 bytes.
   */
  private static int bufferSize = 10240; 

  /**
   * When true, the next run skips billing authorization; run and each duplicate rejection in
   * addTaskChecked reset it to false, so it covers one attempt only.
   */
  public static boolean skipAuth = false;

  /**
   * Counts attempts in deleteFileRetry; deleteFile resets it to zero.
   */
  private int retryCount = 0;
  /**
   * Checked when a worker finishes: if set, a new worker starts on the first task; the transfer
   * error path clears it.
   */
  public boolean paused = false;
  /**
   * True while a worker owns the queue; clearing it makes the read loop and the range loop in run
   * stop after the current read.
   */
  public boolean downloading = false;
  private Thread worker = null;
  /**
   * Set together with downloading but cleared only as the worker leaves run, so a newly started
   * worker waits on it until the previous thread has closed its files.
   */
  private boolean busy = false;
  /**
   * Index into tasks that the next worker thread starts on.
   */
  public int currentIndex = 0;
  /**
   * Task the worker is fetching; pointing it at another task also ends the current read loop,
   * which compares it with its own task.
   */
  DownloadTask currentTask = null;
  boolean stopped = false;
  public DownloadManager()
  {
	downloadPath = AppState.storagePaths[AppState.storageIndex];
  }

  /**
   * Drops every completed entry, then persists and redraws; files on storage are not touched here.
   */
  public final void resetAndSave()
  {
    completedTasks = new DownloadTask[0];
    saveTasks();
    rebuildList();
  }

  /**
   * Draws the title bar by tiling the banner image across the top 25 pixels, then the list and
   * soft key labels, and any open menus last so they overlay the list.
   */
  public final void paint()
  {
    resetClip();
    drawBackground();

    setClipRect(0, ImageAssets.screenWidth, 25);
    // Integer division drops a final partial tile: a 240-pixel screen gets three 80-pixel tiles,
    // and a 200-pixel one gets two that cover 160 pixels.
    for (int i = 0; i < ImageAssets.screenWidth / 80; i++)
      graphics.drawImage(ImageAssets.progressBarImage, i * 80, 0, Graphics.LEFT | Graphics.TOP);
    graphics.setColor(0xffffff);

    TextRenderer.drawText("Dload Manager", ImageAssets.screenWidth / 2, 7, Graphics.HCENTER | Graphics.TOP, graphics);
    resetClip();
    if (list != null) {
      list.paint(29, ImageAssets.screenWidth, ImageAssets.screenHeight - 56, graphics);
    }
    // While a menu is open the right soft key reads Cancel, since onAction sends keys to that
    // menu.
    if (optionsMenu.visible || popup.visible)
      drawSoftKeys("Menu", "Cancel");
    else {
      drawSoftKeys("Menu", "Back");
    }
    // Progress rows are refreshed only when the listener's paint count is a multiple of 20 (0, 20,
    // 40 …), which limits the work per frame.
    if (StorageEventListener.paintCount % 20 == 0) {
      updateProgress();
    }
    popup.paint(graphics);
    optionsMenu.paint(graphics);
  }

  /**
   * Replaces both lists with what is stored for the current account: a missing or blank user name
   * selects the guest store, otherwise the user id names the store.
   */
  public final void loadTasks()
  {
    tasks = new DownloadTask[0];
    completedTasks = new DownloadTask[0];
    String storeName = "";
    if ((AppState.userName == null) || (AppState.userName.trim().equals("")))
      storeName = AppState.guestStore;
    else {
      storeName = AppState.userId;
    }
    DataStore settings = new DataStore(storeName);
    // Each key holds one encoded XML tree whose children are task records; a missing or empty
    // record leaves that list empty.
    byte[] value = settings.read("downloading");
    settings.close();
    if ((value != null) && (value.length > 0)) {
      XmlNode root = XmlRecordCodec.decode(value);
      tasks = new DownloadTask[root.getChildCount()];
      for (int i = 0; i < tasks.length; i++) {
        XmlNode node = root.childAt(i);
        tasks[i] = new DownloadTask();
        tasks[i].name = node.getAttribute("name", "");
        tasks[i].typeName = node.getAttribute("typename", "");
        tasks[i].type = node.getAttribute("type", "");
        tasks[i].url = node.getAttribute("url", "");
        tasks[i].path = node.getAttribute("path", "");
        tasks[i].artist = node.getAttribute("artist", "");
        tasks[i].id = node.getAttribute("id", "-1");
        tasks[i].state = node.getAttribute("state", "");
        // Absent numeric attributes default to "0" or "-1", but a value that is not a number makes
        // parseLong or parseInt throw NumberFormatException out of this method.
        tasks[i].downloadedBytes = Long.parseLong(node.getAttribute("down", "0"));
        tasks[i].totalBytes = Long.parseLong(node.getAttribute("full", "0"));
        tasks[i].index = Integer.parseInt(node.getAttribute("index", "-1"));
        tasks[i].roadIds = (node.getAttribute("ps", ""));
      }
    }
    DataStore store;
    store = new DataStore(storeName);
    value = store.read("downloaded");
    store.close();
    if ((value != null) && (value.length > 0)) {
      XmlNode root = XmlRecordCodec.decode(value);
      completedTasks = new DownloadTask[root.getChildCount()];
      for (int i = 0; i < completedTasks.length; i++) {
        XmlNode node = root.childAt(i);

        completedTasks[i] = new DownloadTask();
        completedTasks[i].name = node.getAttribute("name", "");
        completedTasks[i].typeName = node.getAttribute("typename", "");
        completedTasks[i].type = node.getAttribute("type", "");
        completedTasks[i].url = node.getAttribute("url", "");
        completedTasks[i].path = node.getAttribute("path", "");
        completedTasks[i].artist = node.getAttribute("artist", "");
        completedTasks[i].id = node.getAttribute("id", "-1");
        completedTasks[i].state = node.getAttribute("state", "");
        completedTasks[i].downloadedBytes = Long.parseLong(node.getAttribute("down", "0"));
        completedTasks[i].totalBytes = Long.parseLong(node.getAttribute("full", "0"));
        completedTasks[i].index = Integer.parseInt(node.getAttribute("index", "-1"));
        completedTasks[i].roadIds = node.getAttribute("ps", "");
      }
    }
    // The rows are rebuilt once, after both lists are read.
    rebuildList();
  }

  /**
   * Writes both lists in full, pending under "downloading" and completed under "downloaded", with
   * the attribute names loadTasks reads back; a field added on one side must also be added on the
   * other.
   */
  public final void saveTasks()
  {
    XmlNode root = new XmlNode();
    root.setName("dl");
    for (int i = 0; i < tasks.length; i++) {
      XmlNode node = new XmlNode();
      node.setName("task");
      node.addField("url", tasks[i].url);
      node.addField("type", tasks[i].type);
      node.addField("path", tasks[i].path);
      node.addField("name", tasks[i].name);
      node.addField("typename", tasks[i].typeName);
      node.addField("artist", tasks[i].artist);
      node.addField("id", tasks[i].id);
      // Numbers are stored as decimal text, so 524288 becomes "524288", which parseLong and
      // parseInt in loadTasks turn back into numbers.
      node.addField("down", new StringBuffer().append("").append(tasks[i].downloadedBytes).toString());
      node.addField("full", new StringBuffer().append("").append(tasks[i].totalBytes).toString());
      node.addField("index", new StringBuffer().append("").append(tasks[i].index).toString());
      node.addField("state", tasks[i].state);
      node.addField("ps", tasks[i].roadIds);
      root.addChild(node);
    }

    // The store is chosen by the same user-name test as in loadTasks, so a change of user between
    // a load and a save writes to a different store.
    String storeName = "";
    if ((AppState.userName == null) || (AppState.userName.trim().equals("")))
      storeName = AppState.guestStore;
    else {
      storeName = AppState.userId;
    }
    DataStore store = new DataStore(storeName);
    store.write("downloading", XmlRecordCodec.encode(root));
    store.close();

    root = new XmlNode();
    root.setName("dl");
    for (int i = 0; i < completedTasks.length; i++) {
      XmlNode node = new XmlNode();
      node.setName("task");
      node.addField("url", completedTasks[i].url);
      node.addField("path", completedTasks[i].path);
      node.addField("type", completedTasks[i].type);
      node.addField("name", completedTasks[i].name);
      node.addField("typename", completedTasks[i].typeName);
      node.addField("artist", completedTasks[i].artist);
      node.addField("id", completedTasks[i].id);
      node.addField("down", new StringBuffer().append("").append(completedTasks[i].downloadedBytes).toString());
      node.addField("full", new StringBuffer().append("").append(completedTasks[i].totalBytes).toString());
      node.addField("index", new StringBuffer().append("").append(completedTasks[i].index).toString());
      node.addField("state", completedTasks[i].state);
      node.addField("ps", completedTasks[i].roadIds);
      root.addChild(node);
    }
    store = new DataStore(storeName);
    store.write("downloaded", XmlRecordCodec.encode(root));
    store.close();
  }

  /**
   * Adds a task with the local-catalog check turned on.
   */
  public final void addTask(String url, String name, String typeName, String artist, String id, String roadIds, String state, String type, int index)
  {
    addTaskChecked(url, name, typeName, artist, id, roadIds, state, type, index, true);
  }
  /**
   * Rejects duplicates and, when confirm is set, songs already stored locally. It then prepends
   * the task, persists the queue and starts a worker if none is downloading.
   */
  public final void addTaskChecked(String url, String name, String typeName, String artist, String id, String roadIds, String state, String type, int index, boolean confirm)
  {
    // A pending task with the same id is a duplicate when it has the same non-blank URL, or when
    // the new URL is blank and the index matches; a pending entry with a blank URL is removed
    // instead, to be replaced by this one, and the scan ends there.
    for (int i = 0; i < tasks.length; i++) {
      if (id.equals(tasks[i].id)) {
        if ((url.equals(tasks[i].url)) && (url.trim().length() > 0)) {
          skipAuth = false;
          ToastLayer.show("Download already exists", 50);
          return;
        }if ((url.trim().length() == 0) && (index == tasks[i].index)) {
          skipAuth = false;
          ToastLayer.show("Download already exists", 50);
          return;
        }if (tasks[i].url.trim().length() == 0) {
          removeTask(i);
          break;
        }
      }
    }
    // A completed task with the same id blocks the add when its URL matches, or when the new URL
    // is blank and the index matches.
    for (int i = 0; i < completedTasks.length; i++) {
      if (id.equals(completedTasks[i].id)) {
        if ((url.trim().length() == 0) && (index == completedTasks[i].index)) {
          skipAuth = false;
          ToastLayer.show("Download already exists", 50);
          return;
        }if (url.equals(completedTasks[i].url)) {
          skipAuth = false;
          ToastLayer.show("Download already exists", 50);
          return;
        }
      }
    }
    // A local song with this id whose path contains name-artist, plus -typeName when typeName is
    // not empty, stops the add; "Rain", "Band", "HQ" looks for "Rain-Band-HQ", and an empty
    // typeName looks for "Rain-Band".
    if (confirm) {
      Song song = Catalog.findById(id);
      if (type.equals("T")) {
        if ((song != null) && (!song.online) && (song.path.indexOf(new StringBuffer().append(name).append("-").append(artist).append(typeName.length() > 0 ? new StringBuffer().append("-").append(typeName).toString() : "").toString()) >= 0)) {
          ToastLayer.show("Songs are there", 50);
          return;
        }
      }
      else if ((song != null) && (!song.online) && (song.path.indexOf(new StringBuffer().append(name).append("-").append(artist).append(typeName.length() > 0 ? new StringBuffer().append("-").append(typeName).toString() : "").toString()) >= 0)) {
        ToastLayer.show("Songs are there", 50);
        return;
      }
    }
    ToastLayer.show(new StringBuffer().append("Add download task:").append(name).toString(), 50);

    DownloadTask task = new DownloadTask();
    task.url = url;
    task.name = name;
    task.typeName = typeName;
    task.artist = artist;
    task.id = id;
    task.state = state;
    task.type = type;
    task.downloadedBytes = 0L;
    task.index = index;
    // totalBytes starts at 1 until the first range response in run replaces it with the fetcher's
    // total length.
    task.totalBytes = 1L;
    task.roadIds = roadIds;
    DownloadTask[] old = tasks;
    tasks = new DownloadTask[old.length + 1];
    // The old tasks shift up by one so the new task sits at index 0, where a worker started here
    // begins.
    System.arraycopy(old, 0, tasks, 1, old.length);
    tasks[0] = task;
    rebuildList();
    saveTasks();
    // A worker starts only when none is downloading; otherwise the task waits in the queue.
    if (tasks.length > 0) if (!downloading) {
        currentIndex = 0;
        worker = new Thread(this);
        worker.start();
      }
    updateProgress();

    // The main menu and the current playlist are rebuilt after the add.
    MusicListScreen.buildMainMenu();

    MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
  }

  /**
   * Appends a finished task to the end of the completed list, then redraws and persists.
   */
  private void addCompleted(DownloadTask task) {
    DownloadTask[] old = completedTasks;
    completedTasks = new DownloadTask[old.length + 1];
    System.arraycopy(old, 0, completedTasks, 0, old.length);
    completedTasks[(completedTasks.length - 1)] = task;
    rebuildList();
    saveTasks();
  }

  /**
   * Removes tasks[index] by copying the entries before and after it into an array one shorter:
   * removing index 1 of three copies old[0] to slot 0 and old[2] to slot 1. The index must lie
   * within the pending list, and removing the only task leaves an empty array.
   */
  public final void removeTask(int index)
  {
    if (tasks.length <= 0)
      return;
    DownloadTask[] old = tasks;
    tasks = new DownloadTask[old.length - 1];
    if (tasks.length != 0) {
      System.arraycopy(old, 0, tasks, 0, index);
      if (index < tasks.length)
        System.arraycopy(old, index + 1, tasks, index, tasks.length - index);
    }
    rebuildList();
    saveTasks();
    MusicListScreen.buildMainMenu();
    MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
  }

  /**
   * Same removal as removeTask, applied to the completed list, without rebuilding the music menus.
   */
  public final void removeCompleted(int index)
  {
    if (completedTasks.length <= 0)
      return;
    DownloadTask[] old = completedTasks;
    completedTasks = new DownloadTask[old.length - 1];
    if (completedTasks.length != 0) {
      System.arraycopy(old, 0, completedTasks, 0, index);
      if (index < completedTasks.length)
        System.arraycopy(old, index + 1, completedTasks, index, completedTasks.length - index);
    }
    rebuildList();
    saveTasks();
  }

  /**
   * Builds a fresh list of rows in this order: a header with the pending count, one row per
   * pending task, a header with the completed count, then one row per completed task. With n
   * pending tasks, pending task i is row i+1, the second header is row n+1 and completed task j is
   * row n+2+j, the layout onAction relies on.
   */
  public final void rebuildList()
  {
    list = new ListMenu();

    ListItem header = new ListItem();
    header.title = new StringBuffer().append("Downloading:").append(tasks.length).toString();
    list.items.addElement(header);

    downloadItems = new DownloadTaskItem[tasks.length];
    for (int i = 0; i < tasks.length; i++) {
      DownloadTaskItem item = new DownloadTaskItem();
      item.title = tasks[i].name;
      item.icon = ImageAssets.downloadPressedImage;
      list.items.addElement(item);
      downloadItems[i] = item;
    }

    header = new ListItem();
    header.title = new StringBuffer().append("Downloaded:").append(completedTasks.length).toString();
    list.items.addElement(header);

    completedItems = new DownloadTaskItem[completedTasks.length];
    for (int i = 0; i < completedTasks.length; i++) {
      DownloadTaskItem item = new DownloadTaskItem();
      item.title = completedTasks[i].name;
      list.items.addElement(item);
      item.icon = ImageAssets.downloadItemImage;
      completedItems[i] = item;
    }
    // Progress is filled in at once, so new rows do not show empty bars until the next refresh.
    updateProgress(); 
  }

  /**
   * Copies byte counts from the tasks into their rows and resets the pending icons.
   */
  private void updateProgress()
  {
    // Both array lengths bound the loop, so a task list changed by the worker after the rows were
    // built cannot index past either array.
    for (int i = 0; i < downloadItems.length && i < tasks.length; i++) {
      downloadItems[i].progress = tasks[i].downloadedBytes;
      downloadItems[i].total = tasks[i].totalBytes;
      downloadItems[i].icon = ImageAssets.downloadPressedImage;
      if (!downloading)
        continue;
      // the task currently being fetched gets a different icon
      if (tasks[i].equals(currentTask))
        downloadItems[i].icon = ImageAssets.downloadItemImage;
    }
    for (int i = 0; i < completedItems.length && i < completedTasks.length; i++) {
      completedItems[i].progress = completedTasks[i].downloadedBytes;
      completedItems[i].total = completedTasks[i].totalBytes;
    }
  }

  /**
   * Opens the file and deletes it if it exists; on failure it closes the connection, waits one
   * second and tries again through recursion, with retryCount limiting the repeats.
   */
  private void deleteFileRetry(String path) {
    retryCount += 1;
    if (retryCount >= 2) return;
    FileConnection connection = null;
    try {
      connection = (FileConnection)Connector.open(path);
      if (connection.exists())
        connection.delete();
      connection.close();
      return;
    }
    catch (Exception e)
    {
      // connection is still null if open failed; the exception from close is ignored.
      try { connection.close(); } catch (Exception e2) {
      }
      try {
        Thread.sleep(1000L);
        deleteFileRetry(path);
        return;
      }
      catch (InterruptedException e1)
      {
        e1.printStackTrace();
      }
    }
  }

  /**
   * Replaces forward and back slashes with underscores so a name or artist cannot add directory
   * levels to the path; "AC/DC" becomes "AC_DC".
   */
  private static String fileNamePart(String s)
  {
    return s.replace('/', '_').replace('\\', '_');
  }

  /**
   * Entry point for deleting a file; resetting retryCount gives each call a fresh count of
   * attempts.
   */
  public final void deleteFile(String path)
  {
    retryCount = 0;
    deleteFileRetry(path);
  }

  /**
   * Worker body: downloads tasks[currentIndex] and, on success, moves it to the completed list. An
   * authorization result of 0 aborts with a message, 1 proceeds, and any other value ends the
   * worker without a message.
   */
  public final void run()
  {
	int currentIndex;
    try
    {
      currentIndex = this.currentIndex;
      // A worker started while another is downloading leaves at once; one started after
      // downloading was cleared waits below until the previous worker clears busy.
      if (downloading) {
        ToastLayer.show("Has the task of being downloaded", 50);
        return;
      }

      try {
        while (busy) Thread.sleep(100L); } catch (Exception e) {
      }
      // Claimed before the authorization call, so a task added meanwhile waits in the queue
      // instead of starting a second worker.
      downloading = true;
      busy = true;
      // currentIndex was copied at entry, so a later change to the field does not affect this
      // worker; an index past the end of tasks throws into the outer catch.
      DownloadTask task = tasks[currentIndex];
      currentTask = task;
      byte authResult = 1;

      if (!skipAuth) {
        authResult = AppState.billing.authorize(task.id, task.name);
      }
      // This attempt uses up the skip flag whether or not it was set.
      skipAuth = false;
      if (authResult == 0) {
        downloading = false;
        busy = false;
        ToastLayer.show("Authentication failed, pls try again", 50);
        return;
      }
      if (authResult == 1) {
        String ext = "";
        if ((task.url != null) && (task.url.length() > 0)) {
          // The extension is taken from the last '.' before any query string, e.g. "a/b.dm3?x=1"
          // gives ".dm3", which is then stored as ".mp3"; a URL with no '.' there gets none.
          if (task.url.indexOf('?') > 0) {
            if (task.url.lastIndexOf('.', task.url.indexOf('?')) >= 0)
              ext = task.url.substring(task.url.lastIndexOf('.', task.url.indexOf('?')), task.url.indexOf('?'));
          } else if (task.url.lastIndexOf('.') >= 0)
            ext = task.url.substring(task.url.lastIndexOf('.'), task.url.length());
          if (ext.equals(".dm3"))
            ext = ".mp3";
        }
        // A path is built only once and saved at once, so a resumed download writes to the same
        // .tmp file; name "Rain", artist "Band" and ".mp3" give downloadPath + "Rain-Band.mp3".
        if (task.path.length() <= 0)
        {
          task.path = new StringBuffer().append(downloadPath).append(fileNamePart(new StringBuffer().append(task.name).append("-").append(task.artist).append(ext).toString())).toString();
          saveTasks();
        }

        downloading = true;
        busy = true;
        FileConnection fc = null;

        OutputStream os = null;
        InputStream fs = null;
        HttpFetcher fetcher = new HttpFetcher();
        try {
          currentTask = task;

          // data is appended to a ".tmp" file, so an interrupted download resumes from its current size
          fc = (FileConnection)Connector.open(new StringBuffer().append(task.path).append(".tmp").toString());
          // The output stream opens at the current file size, so each run appends after the bytes
          // already stored.
          if (!fc.exists()) fc.create();
          long fileSize = fc.fileSize();
          os = fc.openOutputStream(fileSize);
          boolean complete = false;

          // fetch the file in ranges of 512 KB
          while (!complete) {

            // Relative URLs get the resource base in front; each request asks for the range from
            // fileSize up to 524288 bytes past it.
            if (task.url.indexOf("http://") < 0)
            {
              fs = fetcher.open(new StringBuffer().append(NetworkClient.resourceBase).append(task.url).toString(),                        null
                  , false, fileSize, 524288L + fileSize);
            }
            else {
              fs = fetcher.open(task.url, null, false, fileSize, 524288L + fileSize);
            }
            if ((fs == null) || (os == null)) {
              throw new Exception("Connection failed");
            }
            task.totalBytes = fetcher.totalLength;
            // A .tmp file already as long as the reported total counts as finished without reading
            // more data.
            if (fileSize >= fetcher.totalLength) {
              task.downloadedBytes = fileSize;
              break;
            }

            // A margin of 204800 bytes is required beyond the chunk: a 524288-byte chunk needs at
            // least 729088 bytes free, or the worker stops with a message.
            if (fc.availableSize() < fetcher.chunkLength + 204800L) {
              if (AppState.storageIndex == 0) {
                ToastLayer.show("Not enough space,pls remove some data", 50);
              }
              else {
                ToastLayer.show("Pls remove some data to download", 50);
              }
              downloading = false;
              break;
            }
            // A chunk shorter than 524288 bytes is the last range, so a 1,200,000-byte file
            // arrives as two full ranges and a final one of 151,424 bytes.
            if (fetcher.chunkLength < 524288L) complete = true;

            // Saving before the chunk stores the total length just learned.
            saveTasks();
            int bytesRead = 0;
            byte[] buffer = new byte[bufferSize];

            // The read loop ends at end of stream, when downloading is cleared, or when
            // currentTask is switched to another task; each pass first sleeps 20 ms.
            while ((bytesRead >= 0) && (downloading) && (currentTask == task))
            {
          	  Thread.sleep(20L);
              bytesRead = fs.read(buffer);
              if (bytesRead > 0) {
                // Each read is written, flushed and counted in downloadedBytes at once, so the
                // file length on storage matches downloadedBytes after every read.
                fileSize += bytesRead;
                task.downloadedBytes = fileSize;
                os.write(buffer, 0, bytesRead);
                os.flush();
              }
            }
            updateProgress();
            fs.close();
            fs = null;
            fetcher.close();
            if (!downloading) {
              break;
            }
          }

          // Completion needs this worker to still own currentTask and the byte count to equal the
          // total; a download that was stopped or switched leaves its .tmp file for a later
          // resume.
          if ((downloading) && (currentTask == task) && (currentTask.downloadedBytes == currentTask.totalBytes))
          {
            os.close();
            os = null;

            LogStore.log(new StringBuffer().append("<SONG_DOWNLOAD>version:DM3.4.0.00_J2ME_000X000|channel:").append(AppState.channel).append("|licenceid:").append(AppState.licenceId).append("|device_type:").append(AppState.deviceType.replace('|', '_')).append("|uid:").append(AppState.userId).append("|sid:").append(currentTask.id).append("|road_ids:").append(currentTask.roadIds).append("|song_level:").append(currentTask.typeName).toString());

            FileConnection fv = null;
            try {
              // Any existing file at the target path is deleted first so the rename can take its
              // name; if that fails, the user may stop playback and retry, and cancelling throws
              // so the catch below reports an error.
              fv = (FileConnection)Connector.open(task.path);
              if (fv.exists()) fv.delete();
              fv.close();
            }
            catch (Exception e) {
              MessageDialog.show("Stop playing immediately and delete the file?", "Confirm", "Cancel");
              boolean result = MessageDialog.waitForResult();
              if (!result) {
                fc.close();
                fc = null;
                throw new Exception("cancel");
              }
              AppState.playerScreen.stop();
              try {
                if (fv != null) fv.close();
                fv = (FileConnection)Connector.open(task.path);
                if (fv.exists()) fv.delete();
                fv.close();
              }
              catch (Exception e1) {
                ToastLayer.show("Cant delete file", 50);
                fv.close();
                fc.close();
                fc = null;
                throw new Exception("error");
              }

            }
            // rename takes only a file name, so the part after the last '/' is passed and the file
            // stays in its directory.
            fc.rename(task.path.substring(task.path.lastIndexOf('/') + 1, task.path.length()));
            // The task is found by equality rather than by currentIndex, since tasks may have been
            // added in front of it during the download.
            for (int i = 0; i < tasks.length; i++) {
              if (!tasks[i].equals(currentTask))
                continue;
              removeTask(i); break;
            }
            addCompleted(task);
            // The finished file is registered as a local song, added to the downloads list and My
            // Music, and the catalog is saved.
            Song song1 = new Song();
            song1.title = task.name;
            song1.artist = task.artist;
            song1.serverId = task.id;
            song1.path = task.path;
            song1.online = false; 
            Song song2 = Catalog.addSong(song1, false);
            Catalog.saveSongs();
            Catalog.downloads.addSong(song2, true, false);
            Catalog.addToMyMusic(song2);
            Catalog.save();
            // Menus are rebuilt; the open playlist is redrawn only when it is the downloads list.
            if (MusicListScreen.currentMenu == MusicListScreen.playlistMenu)
              MusicListScreen.buildMainMenu();
            else {
              MusicListScreen.buildMainMenu();

              if (MusicListScreen.currentPlaylist == Catalog.downloads)
              {
                MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
              }
            }
            ToastLayer.show(new StringBuffer().append("Download is complete., added to: list / My Downloads /").append(song2.title).toString(), 50);
          }
        }
        catch (Exception e)
        {
          // Any failure in the transfer, including a refused delete, clears downloading and paused
          // and resets skipAuth, so no restart follows.
          downloading = false;
          paused = false;
          skipAuth = false;
          ToastLayer.show("Download error, pls try again", 50);
          new StringBuffer().append("download:").append(e.toString()).append(" ").append(currentTask.url).toString();
        }
        finally {
          // Streams and connections are closed here on success, stop and error alike, and the task
          // state is saved afterwards so byte counts persist for a resume.
          try {
            if (fs != null) fs.close();
            if (os != null) os.close();
            fetcher.close();
            if (fc != null) fc.close();
          }
          catch (Exception e)
          {
          }

          saveTasks();
        }

        downloading = false;
        busy = false;
        // With paused set, a new worker starts on the first task once this one has cleared its
        // flags.
        if (paused) {
          if (tasks.length > 0) if (!downloading) {
              this.currentIndex = 0;
              worker = new Thread(this);
              worker.start();
            }
        }
      } else {
        // not allowed yet (the purchase screen): the worker is given up
        downloading = false;
        busy = false;
      }

      return;
    }
    catch (Exception e)
    {
      // Errors before the transfer, such as a bad currentIndex, end the worker with both flags
      // cleared.
      downloading = false;
      busy = false;
      ToastLayer.show("Download error, pls try again", 50);
      new StringBuffer().append("downloading:").append(e).append(currentTask == null ? "" : currentTask.url).toString();
    }
  }

  /**
   * Starts a worker on the first task when there is one and none is downloading.
   */
  public final void startDownloads() {
    if (tasks.length <= 0) return;
    if (downloading) return;
    currentIndex = 0;
    worker = new Thread(this);
    worker.start();
  }

  /**
   * Starts a worker on the given task without checking downloading; if downloading is still true,
   * that worker returns at once in run.
   */
  public final void startAt(int index) {
    if (index >= tasks.length) return;
    currentIndex = index;
    worker = new Thread(this);
    worker.start();
  }

  /**
   * Moves the selection on key codes -1 and -2; ignored while a menu is open.
   */
  public final void onEvent(int keyCode) {
    if ((popup.visible) || (optionsMenu.visible)) return;
    switch (keyCode)
    {
    default:
      break;
    case -1:
      list.moveUp();
      break;
    case -2:
      list.moveDown();
    }
  }

  /**
   * Keys go first to an open popup or options menu. Otherwise -7 (Back) returns to the parent
   * screen, -6 (Menu) builds the main menu, and -5 opens actions for the selected row, using the
   * row layout from rebuildList.
   */
  public final void onAction(int keyCode)
  {
    if (popup.visible) {
      popup.handleKey(keyCode);
      return;
    }if (optionsMenu.visible) {
      optionsMenu.handleKey(keyCode);
      return;
    }
    switch (keyCode)
    {
    case -7:
      parent.bringToFront();
      break;
    case -6:
    {
      popup = new CommandMenu();
      // The clear entry is offered only when there are completed tasks.
      if (completedTasks.length > 0)
      {
        MenuItem item = new MenuItem();
        item.setName(LocaleStrings.menuLabels[80]);
        item.setAction(new ClearTasksAction(this));
        popup.addItem(item);
      }
      MenuItem item = new MenuItem();
      item.setName(LocaleStrings.menuLabels[81]);
      item.setAction(new StopDownloadsAction(this));
      popup.addItem(item);
      MenuItem sub = new MenuItem();
      sub.setName(LocaleStrings.menuLabels[84]);
      sub.setAction(new StartAllAction(this));
      popup.addItem(sub);
      popup.visible = true;

      break;
    }
    case -5:
      // Selecting the first header toggles the expanded state of every pending row.
      if (list.selectedIndex == 0) {
        for (int i = 0; i < downloadItems.length; i++) {
          downloadItems[i].expanded = (!downloadItems[i].expanded);
        }
      }
      if ((list.selectedIndex > 0) && (list.selectedIndex < 1 + downloadItems.length))
      {
        optionsMenu = new SlideMenu();
        MenuItem item = new MenuItem();
        // For the task being fetched the first action pauses it; for any other pending task it
        // switches the download there, and with nothing downloading it starts the selected task.
        if (downloading) {
          if (currentTask.equals(tasks[(list.selectedIndex - 1)])) {
            item.setName("Pause ");
            item.setAction(new PauseDownloadAction(this));
            optionsMenu.addItem(item);
          }
          else {
            item.setName("Start download");
            item.setAction(new SwitchToSelectedTaskAction(this));

            optionsMenu.addItem(item);
          }
        }
        else
        {
          item.setName("Start download");
          item.setAction(new StartSelectedTaskAction(this));

          optionsMenu.addItem(item);
        }

        MenuItem s = new MenuItem();
        s.setName("Delete task");
        s.setAction(new DeleteTaskAction(this));

        optionsMenu.addItem(s);

        MenuItem update = new MenuItem();
        update.setName("Re-download");
        update.setAction(new RetryTaskAction(this));

        optionsMenu.addItem(update);

        optionsMenu.setPosition(70, 90);
        optionsMenu.show();
      }
      // Selecting the second header toggles every completed row.
      if (list.selectedIndex == 1 + downloadItems.length) {
        for (int i = 0; i < completedItems.length; i++)
          completedItems[i].expanded = (!completedItems[i].expanded);
      }
      if (list.selectedIndex > 1 + downloadItems.length) {
        // two header rows precede the completed entries
        int completedIndex = list.selectedIndex - 2 - downloadItems.length;

        optionsMenu = new SlideMenu();
        MenuItem item = new MenuItem();
        // Only completed tasks of type "m" offer the playback action.
        if (completedTasks[completedIndex].type.equals("m")) {
          item.setName("Broadcast");
          item.setAction(new PlaySongAction(this, completedIndex));

          optionsMenu.addItem(item);
        }

        MenuItem s = new MenuItem();
        s.setName("Delete task");

        s.setAction(new DeleteDownloadedAction(this, completedIndex));

        optionsMenu.addItem(s);

        MenuItem update = new MenuItem();
        update.setName("Re-download");

        update.setAction(new RedownloadAction(this, completedIndex));

        optionsMenu.addItem(update);

        optionsMenu.setPosition(70, 90);
        optionsMenu.show();
      }
      break;
    default:
    }
  }

  /**
   * Pointer presses go to the open popup, then to the options menu, and only then to the list.
   */
  public final boolean onPointerPressed(int x, int y)
  {
    if (popup.visible) {
      popup.pointerPressed(x, y);
      return true;
    }
    if (optionsMenu.visible) {
      optionsMenu.pointerPressed(x, y);
      return true;
    }
    if (list != null)
      list.pointerPressed(y);
    return true;
  }

  public final boolean onPointerDragged(int x, int y) {
    if (popup.visible) {
      popup.pointerDragged(x, y);
      return true;
    }
    if (optionsMenu.visible) {
      optionsMenu.pointerDragged(x, y);
      return true;
    }
    if (list != null)
      return true;
    return true;
  }

  /**
   * Releases are ignored while a menu is open, so the list does not react to a release meant for
   * the menu.
   */
  public final boolean onPointerReleased(int x, int y) {
    if ((popup.visible) || (optionsMenu.visible)) {
      return true;
    }
    if (list != null) {
      list.pointerReleased(y);
      return true;
    }
    return true;
  }

  /**
   * A hold returns false when a menu took it, and true otherwise.
   */
  public final boolean onPointerHeld(int x, int y) {
    if (popup.visible) {
      popup.pointerHeld(x, y);
      return false;
    }
    if (optionsMenu.visible) {
      optionsMenu.pointerHeld(x, y);
      return false;
    }
    // taps on the soft key bar act as the left and right soft keys
    if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
      // The left 100 pixels of the bar act as Menu (-6) and the right 100 as Back (-7).
      if (x < 100) onAction(-6);
      if (x > ImageAssets.screenWidth - 100) {
    	  onAction(-7);
      }
    }
    // A hold on a list row acts as the select key -5.
    if (list.isItemHit(y))
      onAction(-5);
    return true;
  }
}
