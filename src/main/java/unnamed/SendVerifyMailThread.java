/*
 * After the user confirms, sends a prebind request asking the server to mail a verification
 * message to the account. It refuses non-mail accounts and requests made too soon after the last
 * one.
 */
package unnamed;

final class SendVerifyMailThread extends Thread {

    public final void run() {
        MessageDialog.show("Click OK after the system will send a verification message to your mailbox." + AppState.userName, "Ok", "Cancel");

        if (MessageDialog.waitForResult()) {
            if (!UserInfoScreen.isValidEmail()) {
                ToastLayer.show("Non-mail account, can not be verified.", 50);
                return;
            }
            // Throttled by paint count: a mail sent at 500, checked at 1400, gives 900, under
            // 1200, so the user is told to try later; 0 means none sent yet.
            if ((StorageEventListener.paintCount - UserInfoScreen.verifyMailSentAt < 1200) && (UserInfoScreen.verifyMailSentAt != 0)) {
                ToastLayer.show("Please try again later", 50);
                return;
            }

            CanvasScreen.busy = true;


            XmlNode request = new XmlNode();
            request.setName("c");
            request.addField("k", "prebind");
            request.addField("f", "m");
            request.addField("em", AppState.userName);
            request.addField("pn", "");
            NetworkClient.prepare();

            // The time is stamped before the request, so a failed send still starts the wait.
            UserInfoScreen.verifyMailSentAt = StorageEventListener.paintCount;

            XmlNode response = NetworkClient.send(request, false, null);


            // Here sc is read as an attribute of srsh and matched anywhere in it, ignoring case.
            String status = response.getChild("srsh").getAttribute("sc", "");

            if (status.toUpperCase().indexOf("OK") >= 0) {

                ToastLayer.show("Verification msg sent!", 50);


                CanvasScreen.busy = false;

                return;
            }

            ToastLayer.show(status, 50);
            CanvasScreen.busy = false;
        }
    }

    SendVerifyMailThread(Object owner) {
    }
}
