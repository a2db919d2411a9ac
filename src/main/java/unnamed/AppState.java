/*
 * Static state that the whole program shares: the screens, the account and device strings, and the
 * settings flags. save() serializes nine strings, eleven flags, the volume and the play mode into
 * the "state" record. load() sets defaults and storage roots first, then reads the same values
 * back in the same order, so the two field lists must change together. findStorageRoots chooses
 * the download folder and creates it. The date helpers convert between Date and the "yyyy-M-d"
 * text form.
 */
package unnamed;

import java.io.*;
import java.util.*;

import javax.microedition.io.file.FileSystemRegistry;

public class AppState {
    public static MainCanvas canvas;
    public static CanvasScreen[] screens;
    public static StorageEventListener router;
    public static AccountScreen accountScreen;
    public static UserInfoScreen userInfoScreen;
    public static SplashScreen splashScreen;
    public static AboutScreen aboutScreen;
    public static PrivacyScreen privacyScreen;
    public static CanvasScreen fallbackScreen;
    public static LyricsScreen lyricsScreen;
    public static OnlineMusicScreen onlineScreen;
    public static SearchPage searchScreen;
    public static MusicListScreen listScreen;
    public static CanvasScreen retrieveScreen;
    public static MusicPlayer playerScreen;
    public static DownloadManager downloadScreen;
    public static PurchaseState billing;
    public static String userName = "";
    public static String savedPassword = "";
    public static String userId = "";
    public static String sessionId = "";
    public static String loginType;
    public static String email = "";
    public static String phoneNumber = "";
    public static String imei;
    public static String imsi;
    public static String deviceType;
    public static String channel;
    public static String licenceId;
    public static String clientId = "";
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
    public static boolean hasSaveListened;
    public static boolean loggedIn;
    public static boolean lyricsOn;
    public static boolean menuReloaded;
    public static boolean networkToggle;
    public static boolean offlineMode;
    public static boolean readTagsOnScan;
    public static boolean registerFlow;
    public static boolean running;
    public static boolean saveListenedOn;
    public static boolean savePassword;
    public static int volumeLevel;
    /** Writes the account and the settings to the "settings" store. */
    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // This order is the record layout that load reads back. A null becomes "" because
            // DataOutputStream.writeUTF does not accept null.
            String[] texts = { userName, savedPassword, userId, sessionId, loginType, email, phoneNumber, imei, clientId };
            for (int i = 0; i < texts.length; i++) {
                out.writeUTF(texts[i] == null ? "" : texts[i]);
            }
            // If a flag is added here but not at the same place in load, a stored record is read
            // shifted from that point on.
            boolean[] flags = { autoLogin, savePassword, registerFlow, dialogShown, networkToggle, lyricsOn, albumChartOn, saveListenedOn, albumOpen, autoSearch, readTagsOnScan };
            for (int i = 0; i < flags.length; i++) {
                out.writeBoolean(flags[i]);
            }
            out.writeInt(volumeLevel);
            out.writeInt(MusicPlayer.playMode);
            // Any exception is swallowed, so a failed save leaves the previously stored record as
            // it was.
            SettingsStore.writeBytes("state", bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    /** At start: the device's values, the store names, the storage folders, then what save() wrote. */
    public static void load() {
        // The property can be null on devices that lack it; "" keeps later string use free of null
        // checks.
        deviceType = System.getProperty("microedition.platform") == null ? "" : System.getProperty("microedition.platform");
        imsi = System.getProperty("com.nokia.mid.imsi") == null ? "" : System.getProperty("com.nokia.mid.imsi");
        // These defaults come before reading the record, so they remain when there is no record or
        // reading stops early.
        channel = licenceId = appCode = "";
        appName = storeName = storage = "music";
        guestStore = "guest";
        loginType = "0";
        volumeLevel = 50;
        readTagsOnScan = true;
        // Runs before the record is read, so the storage paths are set even if reading fails.
        findStorageRoots();
        try {
            // An exception at any field stops reading there: earlier fields keep the stored values
            // and later ones keep the defaults.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(SettingsStore.readBytes("state")));
            userName = in.readUTF();
            savedPassword = in.readUTF();
            userId = in.readUTF();
            sessionId = in.readUTF();
            loginType = in.readUTF();
            email = in.readUTF();
            phoneNumber = in.readUTF();
            imei = in.readUTF();
            clientId = in.readUTF();
            autoLogin = in.readBoolean();
            savePassword = in.readBoolean();
            registerFlow = in.readBoolean();
            dialogShown = in.readBoolean();
            networkToggle = in.readBoolean();
            lyricsOn = in.readBoolean();
            albumChartOn = in.readBoolean();
            saveListenedOn = in.readBoolean();
            albumOpen = in.readBoolean();
            autoSearch = in.readBoolean();
            readTagsOnScan = in.readBoolean();
            volumeLevel = in.readInt();
            MusicPlayer.playMode = in.readInt();
        } catch (Exception e) {
        }
    }

    /** Exit: 1 asks "Sure to exit" first (ExitConfirmThread), 0 quits at once. */
    public static void requestExit(int confirm) {
        // Any value other than 1 quits at once.
        if (confirm == 1) {
            new ExitConfirmThread().start();
        } else {
            quit();
        }
    }
    /**
     * At start and after a memory card root was added or removed: downloads go to the last root
     * (the card) when there are two or more, else to the phone's root.
     */
    public static void findStorageRoots() {
        Vector roots = new Vector();
        try {
            Enumeration e = FileSystemRegistry.listRoots();
            while (e.hasMoreElements()) {
                roots.addElement("file:///" + e.nextElement());
            }
        } catch (Throwable t) {
        }
        if (roots.size() == 0) {
            roots.addElement("file:///c/");
        }
        // The scan roots follow the card's roots (findStorageRoots runs at start and when a root comes or goes).
        mediaRoots = new String[roots.size()];
        roots.copyInto(mediaRoots);
        storagePaths = new String[] { roots.firstElement() + "music/", roots.lastElement() + "music/" };
        storageIndex = roots.size() > 1 ? 1 : 0;
        // The download manager writes into this folder without creating it.
        try {
            javax.microedition.io.file.FileConnection fc = (javax.microedition.io.file.FileConnection)
                    javax.microedition.io.Connector.open(storagePaths[storageIndex]);
            // Errors opening or creating the folder are ignored.
            if (!fc.exists()) {
                fc.mkdir();
            }
            fc.close();
        } catch (Throwable t) {
        }
    }
    /** Quits: saves the state, then ends the MIDlet. */
    public static void quit() {
        ((MusicMidlet) canvas.midlet).destroyApp(true);
        canvas.midlet.notifyDestroyed();
    }
    /** The date as "yyyy-M-d", the profile's birthday format (e.g. "1988-8-8"). */
    public static String formatDate(Date d) {
        // Calendar months are zero-based, hence the +1. Parts are not zero-padded, so 8 August
        // 1988 gives "1988-8-8".
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }
    /** The time of a "yyyy-M-d" date, at noon so the day holds in any time zone. */
    public static long parseDate(String s) {
        s = s.trim();
        // a and b are the first and second dashes. For "1988-8-8", a=4 and b=6, giving year 1988,
        // month index 7 and day 8. Text without two dashes makes the substring or parse calls
        // throw.
        int a = s.indexOf('-');
        int b = s.indexOf('-', a + 1);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(s.substring(0, a).trim()));
        c.set(Calendar.MONTH, Integer.parseInt(s.substring(a + 1, b).trim()) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(b + 1).trim()));
        // getInstance starts at the current time, so every field below the day is set explicitly
        // for a fixed result.
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime();
    }
}
