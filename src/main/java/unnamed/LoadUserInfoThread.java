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
                AppState.currentScreen.markAllDirty();
                AppState.accountScreen.focusIndex = 0;
                CanvasScreen.busy = false;
                return;
            }

            AppState.loggedIn = true;
        }


        XmlNode request = new XmlNode();

        request.setCommand("c");
        request.put("k", "whois");
        NetworkClient.prepare();
        XmlNode response = NetworkClient.send(request, false, null);

        if ((response == null) || (response.child("srsh") == null)) {
            Toast.show("获取数据失败", 50);
            CanvasScreen.busy = false;
            return;
        }


        if (!response.child("srsh").child("sc").getText().trim().toUpperCase().equals("OK")) {
            Toast.show(response.child("srsh").child("sc").getText(), 50);
            CanvasScreen.busy = false;
            return;
        }

        XmlNode who = response.child("who");


        LaunchCommand.getOwner(profile).gender = who.getString("gen", LaunchCommand.getOwner(profile).gender);
        LaunchCommand.getOwner(profile).birthday = who.getString("bir", "1988-8-8");
        LaunchCommand.getOwner(profile).name = who.getString("nm", LaunchCommand.getOwner(profile).name);
        AppState.userName = who.getString("user", AppState.userName);
        AppState.boundPhone = who.getString("mdn", "");
        LaunchCommand.getOwner(profile).area = who.getString("dit", "");
        LaunchCommand.getOwner(profile).signature = who.getString("sig", LaunchCommand.getOwner(profile).signature);
        LaunchCommand.getOwner(profile).verified = who.getString("us", LaunchCommand.getOwner(profile).verified);
        LaunchCommand.getOwner(profile).phoneBound = who.getString("ps", LaunchCommand.getOwner(profile).phoneBound);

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
