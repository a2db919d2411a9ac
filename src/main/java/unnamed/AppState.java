package unnamed;

import java.util.*;

public class AppState {
    public static MainCanvas canvas;
    public static CanvasScreen[] screens;
    public static CanvasScreen currentScreen;
    public static StorageEventListener router;
    public static AccountScreen accountScreen;
    public static CanvasScreen defaultParent;
    public static CanvasScreen dialogScreen;
    public static StateScreen displayScreen;
    public static CanvasScreen fallbackScreen;
    public static LyricsScreen secondTabScreen;
    public static OnlineMusicScreen fourthTabScreen;
    public static SearchPage fifthTabScreen;
    public static MusicListScreen listScreen;
    public static CanvasScreen loader;
    public static CanvasScreen mainScreen;
    public static CanvasScreen pageScreen;
    public static CanvasScreen retrieveScreen;
    public static StateScreen sessionState;
    public static StateScreen mainState;
    public static StateScreen detailState;
    public static StateScreen menuState;
    public static SubScreen subScreen;
    public static MusicPlayer playerScreen;
    public static DownloadManager downloadScreen;
    public static PurchaseState billing;
    public static String account;
    public static String accountName;
    public static String userName;
    public static String savedAccount;
    public static String password;
    public static String savedPassword;
    public static String userId;
    public static String uid;
    public static String sessionId;
    public static String loginType;
    public static String email;
    public static String boundMail;
    public static String phone;
    public static String phoneNumber;
    public static String boundPhone;
    public static String userPhone;
    public static String verifyCode;
    public static String imei;
    public static String imsi;
    public static String deviceType;
    public static String channel;
    public static String licenceId;
    public static String clientId;
    public static String appCode;
    public static String appName;
    public static String storeName;
    public static String guestStore;
    public static String storage;
    public static String[] storagePaths;
    public static int storageIndex;
    public static String[] mediaRoots;
    public static boolean actionRequested;
    public static boolean albumChartOn;
    public static boolean albumOpen;
    public static boolean autoLogin;
    public static boolean autoSearch;
    public static boolean dialogShown;
    public static boolean displayEnabled;
    public static boolean hasSaveListened;
    public static boolean loggedIn;
    public static boolean lyricsOn;
    public static boolean menuReloaded;
    public static boolean networkToggle;
    public static boolean offlineMode;
    public static boolean optionEnabled;
    public static boolean readTagsOnScan;
    public static boolean registerFlow;
    public static boolean running;
    public static boolean saveListenedOn;
    public static boolean savePassword;
    public static int volumeLevel;
    public static void save() {
        
    }
    public static void saveAccount() {
        
    }
    public static void saveSession() {
        
    }
    public static void saveSettings() {
        
    }
    public static void persist() {
        
    }
    public static void flush() {
        
    }
    public static void updateSettings() {
        
    }
    public static void changeState(int state) {
        
    }
    public static void setMode(int mode) {
        
    }
    public static void setScreen(int screen) {
        
    }
    public static void refresh() {
        
    }
    public static void cleanup() {
        
    }
    public static void startLogin() {
        
    }
    public static String formatDate(Date d) {
        return null;
    }
    public static long parseDate(String s) {
        return 0;
    }
}
