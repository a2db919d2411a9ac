package unnamed;

final class LoadUserInfoThread extends Thread {
    private final LaunchCommand profile;

    LoadUserInfoThread(LaunchCommand profile) {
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


        if (!response.getChild("srsh").getChild("sc").getText().trim().toUpperCase().equals("OK")) {
            ToastLayer.show(response.getChild("srsh").getChild("sc").getText(), 50);
            CanvasScreen.busy = false;
            return;
        }

        XmlNode who = response.getChild("who");


        LaunchCommand.getOwner(profile).gender = who.getAttribute("gen", LaunchCommand.getOwner(profile).gender);
        LaunchCommand.getOwner(profile).birthday = who.getAttribute("bir", "1988-8-8");
        LaunchCommand.getOwner(profile).name = who.getAttribute("nm", LaunchCommand.getOwner(profile).name);
        AppState.userName = who.getAttribute("user", AppState.userName);
        AppState.phoneNumber = who.getAttribute("mdn", "");
        LaunchCommand.getOwner(profile).area = who.getAttribute("dit", "");
        LaunchCommand.getOwner(profile).signature = who.getAttribute("sig", LaunchCommand.getOwner(profile).signature);
        LaunchCommand.getOwner(profile).verified = who.getAttribute("us", LaunchCommand.getOwner(profile).verified);
        LaunchCommand.getOwner(profile).phoneBound = who.getAttribute("ps", LaunchCommand.getOwner(profile).phoneBound);

        if (LaunchCommand.getOwner(profile).birthday.trim().equals("")) {
            LaunchCommand.getOwner(profile).birthday = "1988-8-8";
        }

        LaunchCommand.getOwner(profile).updateConstellation(LaunchCommand.getOwner(profile).birthday);
        LaunchCommand.getOwner(profile).saveUserInfo();
        AppState.saveSession();
        AppState.persist();
        CanvasScreen.busy = false;
    }
}
