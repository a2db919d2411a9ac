/*
 * Startup runs only on the first startApp: the canvas goes up first, then the settings, log and
 * credentials are loaded, every screen is built and stored in AppState, the splash screen is
 * brought to the front, and the background threads start last. The threads and loaders therefore
 * find all screens already built. destroyApp saves the state that startApp loaded.
 */
package unnamed;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the canvas, the images, the input router and every screen once, starts the
 * loaders, shows the start screen, and leaves the player to StartupRegisterThread.
 */
public final class MusicMidlet extends MIDlet {
    protected void startApp() {
        // A later startApp, for example after a pause, finds the canvas already built and only
        // shows it again, so nothing is built or started twice.
        if (AppState.canvas != null) {
            Display.getDisplay(this).setCurrent(AppState.canvas);
            return;
        }
        MainCanvas canvas = new MainCanvas(this);
        AppState.canvas = canvas;
        Display.getDisplay(this).setCurrent(canvas);
        // The screen size is stored before loadImages runs, so it is already set when the images
        // load.
        ImageAssets.screenWidth = canvas.getWidth();
        ImageAssets.screenHeight = canvas.getHeight();
        ImageAssets.loadImages();
        AppState.router = new StorageEventListener();
        // Any failure here, errors included, is ignored, so startup goes on without file-system
        // notifications.
        try {
            FileSystemRegistry.addFileSystemListener(AppState.router);
        } catch (Throwable e) {
        }
        AppState.load();
        LogStore.loadLog();
        AccountScreen.loadCredentials();

        AppState.splashScreen = new SplashScreen();
        AppState.downloadScreen = new DownloadManager();
        AppState.listScreen = new MusicListScreen();
        AppState.lyricsScreen = new LyricsScreen();
        AppState.playerScreen = new MusicPlayer();
        AppState.onlineScreen = new OnlineMusicScreen();
        AppState.searchScreen = new SearchPage();
        AppState.accountScreen = new AccountScreen();
        AppState.userInfoScreen = new UserInfoScreen();
        AppState.aboutScreen = new AboutScreen();
        AppState.privacyScreen = new PrivacyScreen();
        AppState.billing = new PurchaseState();
        // fallbackScreen is the player screen object itself.
        AppState.fallbackScreen = AppState.playerScreen;
        AppState.screens = new CanvasScreen[] { AppState.splashScreen, AppState.listScreen, AppState.lyricsScreen,
                AppState.playerScreen, AppState.onlineScreen, AppState.searchScreen, AppState.downloadScreen,
                AppState.accountScreen, AppState.userInfoScreen, AppState.aboutScreen, AppState.privacyScreen,
                AppState.billing };
        AppState.splashScreen.bringToFront();

        // These loaders run after the screens are built, because they are called on those screen
        // objects.
        AppState.downloadScreen.loadTasks();
        AppState.searchScreen.loadKeywords();
        new CatalogInitThread().start();
        new ListRefreshThread(AppState.onlineScreen).start();
        LogStore.uploadLog();
        new NetworkTimeoutThread(new HttpFetcher()).start();
        new StartupRegisterThread().start();
    }

    /**
     * Pausing keeps all state as it is and stops nothing.
     */
    protected void pauseApp() {
    }

    /** Saves the account, the settings and the log. */
    protected void destroyApp(boolean unconditional) {
        AppState.save();
        LogStore.saveLog();
    }
}
