/*
 * Fetches the user's profile from the server and copies it into the LoadUserInfoAction owner and
 * AppState. If the user is not logged in yet, it logs in first; on failure it resets the network
 * client and returns to the account screen. It then sends a whois request, checks the srsh status
 * and fills profile fields from the who node's attributes. Finally it derives the constellation
 * from the birthday and saves both the profile and AppState. Every return path clears
 * CanvasScreen.busy.
 */
package unnamed;

final class LoadUserInfoThread extends Thread {
    private final LoadUserInfoAction profile;

    LoadUserInfoThread(LoadUserInfoAction profile) {
        this.profile = profile;
    }


    public final void run() {
        CanvasScreen.busy = true;

        if (!AppState.loggedIn) {

            if (!AccountScreen.login(false)) {
                NetworkClient.reset();
                ImageAssets.backgroundImage = CanvasScreen.loadImage("/img/bg.png");
                AppState.accountScreen.bringToFront();
                AppState.accountScreen.focusIndex = 0;
                CanvasScreen.busy = false;
                return;
            }

            AppState.loggedIn = true;
        }


        XmlNode request = new XmlNode();

        request.setName("c");
        request.addField("k", "whois");
        NetworkClient.prepare();
        XmlNode response = NetworkClient.send(request, false, null);

        if ((response == null) || (response.getChild("srsh") == null)) {
            ToastLayer.show("获取数据失败", 50);
            CanvasScreen.busy = false;
            return;
        }


        // The status text is trimmed and upper-cased, so "ok" or " OK " pass; any other text is
        // shown to the user as it is.
        if (!response.getChild("srsh").getChild("sc").getText().trim().toUpperCase().equals("OK")) {
            ToastLayer.show(response.getChild("srsh").getChild("sc").getText(), 50);
            CanvasScreen.busy = false;
            return;
        }

        XmlNode who = response.getChild("who");


        // Most attributes fall back to the owner's current value when missing; birthday defaults
        // to 1988-8-8, and phone number and area default to an empty string.
        LoadUserInfoAction.getOwner(profile).gender = who.getAttribute("gen", LoadUserInfoAction.getOwner(profile).gender);
        LoadUserInfoAction.getOwner(profile).birthday = who.getAttribute("bir", "1988-8-8");
        LoadUserInfoAction.getOwner(profile).name = who.getAttribute("nm", LoadUserInfoAction.getOwner(profile).name);
        AppState.userName = who.getAttribute("user", AppState.userName);
        AppState.phoneNumber = who.getAttribute("mdn", "");
        LoadUserInfoAction.getOwner(profile).area = who.getAttribute("dit", "");
        LoadUserInfoAction.getOwner(profile).signature = who.getAttribute("sig", LoadUserInfoAction.getOwner(profile).signature);
        LoadUserInfoAction.getOwner(profile).verified = who.getAttribute("us", LoadUserInfoAction.getOwner(profile).verified);
        LoadUserInfoAction.getOwner(profile).phoneBound = who.getAttribute("ps", LoadUserInfoAction.getOwner(profile).phoneBound);

        // A bir attribute that is present but blank is also replaced, so updateConstellation gets
        // a non-blank date.
        if (LoadUserInfoAction.getOwner(profile).birthday.trim().equals("")) {
            LoadUserInfoAction.getOwner(profile).birthday = "1988-8-8";
        }

        LoadUserInfoAction.getOwner(profile).updateConstellation(LoadUserInfoAction.getOwner(profile).birthday);
        LoadUserInfoAction.getOwner(profile).saveUserInfo();
        AppState.save();
        CanvasScreen.busy = false;
    }
}
