/*
 * Runs the startup steps while the splash screen is showing. It normalises the stored phone number
 * and makes sure a client id and a device id exist. It then registers the device anonymously if no
 * user id is stored, or else logs in automatically with saved credentials. At the end it finishes
 * the splash screen and shows the fallback screen unless the splash has a dialog pending. New
 * identifiers are saved through AppState.save as soon as they are created, so later launches reuse
 * them.
 */
package unnamed;

import java.util.Random;

final class StartupRegisterThread extends Thread {
    public final void run() {

        // Normalises the stored phone number; the prefix checks have no further effect
        if ((AppState.phoneNumber == null) || (AppState.phoneNumber.length() <= 0) || !((!AppState.phoneNumber.startsWith("+86")) || ((AppState.phoneNumber = AppState.phoneNumber.substring(3, AppState.phoneNumber.length())) != null)) || !((!AppState.phoneNumber.startsWith("+")) || ((AppState.phoneNumber = AppState.phoneNumber.substring(1, AppState.phoneNumber.length())) != null)) || !((AppState.phoneNumber.startsWith("130")) || (AppState.phoneNumber.startsWith("131")) || (AppState.phoneNumber.startsWith("132")) || (AppState.phoneNumber.startsWith("155")) || (AppState.phoneNumber.startsWith("156")) || (AppState.phoneNumber.startsWith("186"))));


        // The client id is six digits, each from Math.abs(nextInt() % 9) and so from 0 to 8; draws
        // of 4, 0, 7, 2, 8, 1 give "407281".
        if (AppState.clientId.equals("")) {
            Random random;
            int t = Math.abs((random = new Random()).nextInt() % 9);
            int r = Math.abs(random.nextInt() % 9);
            int s = Math.abs(random.nextInt() % 9);
            int s2 = Math.abs(random.nextInt() % 9);
            int s3 = Math.abs(random.nextInt() % 9);
            int s4 = Math.abs(random.nextInt() % 9);
            AppState.clientId = "" + t + r + s + s2 + s3 + s4;
            AppState.save();
        }


        // The device id is looked up in SettingsStore first and generated only when none is
        // stored.
        if ((AppState.imei == null) || (AppState.imei.equals(""))) {
            try {
                byte[] data = SettingsStore.readBytes("imei");

                if ((data != null) && (data.length > 0)) {
                    AppState.imei = new String(data);
                }

                if ((AppState.imei == null) || (AppState.imei.equals(""))) {

                    String str = "" + System.currentTimeMillis();
                    // The id is "J2ME", then the last eight digits of the current time in
                    // milliseconds, then three random digits from 0 to 8. For example, millis
                    // ending in 12345678 and digits 3, 0, 5 give J2ME12345678305.
                    AppState.imei = "J2ME" + str.substring(str.length() - 8, str.length());


                    Random random;
                    int i = Math.abs((random = new Random()).nextInt() % 9);
                    int j = Math.abs(random.nextInt() % 9);
                    int k = Math.abs(random.nextInt() % 9);
                    AppState.imei = new StringBuffer().append(AppState.imei).append(i).append(j).append(k).toString();
                    SettingsStore.writeBytes("imei", AppState.imei.getBytes());
                    AppState.save();
                }


                // A non-blank com.nokia.mid.imei system property replaces the id and is saved with
                // AppState.
                if ((System.getProperty("com.nokia.mid.imei") != null) && (System.getProperty("com.nokia.mid.imei").trim().length() > 0)) {

                    AppState.imei = System.getProperty("com.nokia.mid.imei");
                    AppState.save();
                }
            } catch (Exception e) {
            }
        }


        // With no user id, the device registers in two steps. preregister returns t and r.
        // addpreregister then sends them RSA-encrypted as "T=t&R=r", and an OK reply supplies the
        // user id and session id.
        if ((AppState.userId == null) || (AppState.userId.trim().equals(""))) {
            if (AppState.splashScreen != null) {
                AppState.splashScreen.bringToFront();
            }
            AccountScreen.createBackground();


            try {

                XmlNode str = new XmlNode();

                str.setName("c");
                str.addField("k", "preregister");
                str.addField("imei", AppState.imei);
                str.addField("ic", AppState.clientId);
                NetworkClient.prepare();
                XmlNode serverRes = NetworkClient.send(str, false, null);
                String t = serverRes.getChild("t").getText();
                String r = serverRes.getChild("r").getText();


                XmlNode str2 = new XmlNode();

                str2.setName("c");
                str2.addField("k", "addpreregister");
                str2.addField("imsi", AppState.imsi);
                str2.addField("imei", AppState.imei);
                str2.addField("ic", AppState.clientId);
                RsaEncoder se = new RsaEncoder();

                se.setKey("00b108b283f904fb8941287b94ce55a62d693d835b6af2256e920f2ffaf9229290a60d0e1d65014b045f577097a00e3b5bc1431273d51c1a1c287f740fe8e7a00153e1fc52c566dda4bce51bdc5c420e8bbb14650207d785030ef2f1fc127eb984ee2c5d6a164cb4badddec70e3193dfa484d102fee4d86008264066aa0008717f", "10001");
                String en = se.encrypt("T=" + t + "&R=" + r);
                str2.addField("rc", en);
                NetworkClient.prepare();
                XmlNode x = NetworkClient.send(str2, false, null);
                String sc = x.getChild("srsh").getChild("sc").getText().toUpperCase();

                if (sc.indexOf("OK") >= 0) {
                    AppState.userId = x.getChild("user").getChild("uid").getText();
                    AppState.sessionId = x.getChild("sid").getText();
                    AppState.save();
                }
            } catch (Exception e) {
                new StringBuffer().append("prevReg:").append(e).toString();
            }
        } else {
            // The account screen's first field is focused whether or not auto-login runs;
            // auto-login needs the setting on and hasCredentials to return true.
            AppState.accountScreen.focusIndex = 0;

            if (AppState.autoLogin && AccountScreen.hasCredentials()) {

                AccountScreen.account = AppState.userName;
                AccountScreen.password = AppState.savedPassword;

                CanvasScreen.progress = 0;
                AppState.loggedIn = AccountScreen.login(false);

                // Polls every 100 ms until the splash progress reaches 60, so the splash keeps
                // showing after login returns.
                while (AppState.splashScreen.progress < 60) {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }
                }

                AccountScreen.hasCredentials();

                CanvasScreen.busy = false;
            }
        }


        AppState.splashScreen.finish();
        // A pending splash dialog keeps the fallback screen from being brought to the front.
        if (AppState.splashScreen.pendingDialog == null) {
            AppState.fallbackScreen.bringToFront();
        }
    }
}
