package unnamed;

final class SendVerifyMailThread extends Thread {

    public final void run() {
        MessageDialog.show("Click OK after the system will send a verification message to your mailbox." + AppState.userName, "Ok", "Cancel");

        if (MessageDialog.waitForResult()) {
            if (!UserInfoScreen.isValidEmail()) {
                Toast.show("Non-mail account, can not be verified.", 50);
                return;
            }
            if ((StorageEventListener.paintCount - UserInfoScreen.counter < 1200) && (UserInfoScreen.counter != 0)) {
                Toast.show("Please try again later", 50);
                return;
            }

            CanvasScreen.busy = true;


            XmlNode request = new XmlNode();
            request.setCommand("c");
            request.put("k", "prebind");
            request.put("f", "m");
            request.put("em", AppState.userName);
            request.put("pn", "");
            NetworkClient.prepare();

            UserInfoScreen.counter = StorageEventListener.paintCount;

            XmlNode response = NetworkClient.send(request, false, null);


            String status = response.child("srsh").getString("sc", "");

            if (status.toUpperCase().indexOf("OK") >= 0) {

                Toast.show("Verification msg sent!", 50);


                CanvasScreen.busy = false;

                return;
            }

            Toast.show(status, 50);
            CanvasScreen.busy = false;
        }
    }

    SendVerifyMailThread(Object owner) {
    }
}
