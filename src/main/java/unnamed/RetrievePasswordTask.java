package unnamed;

/**
 * Asks the server to send the password of AccountScreen.retrieveAccount by SMS ("s", to the bound
 * phone) or by mail ("m"), with the key "getpasswd".
 */
public class RetrievePasswordTask extends Thread {
    public void run() {
        CanvasScreen.busy = true;
        try {
            XmlNode request = new XmlNode();
            request.setName("c");
            request.addField("k", "getpasswd");
            request.addField("un", AccountScreen.retrieveAccount);
            request.addField("f", AccountScreen.retrieveMethod);
            NetworkClient.prepare();
            // A null reply or one without srsh throws and ends in the failure toast. A missing sc
            // attribute counts as not OK.
            XmlNode response = NetworkClient.send(request, false, null);
            String status = response.getChild("srsh").getAttribute("sc", "");
            // busy is lowered before any message is shown. The finally block also covers the
            // exception path.
            CanvasScreen.busy = false;
            // The OK test ignores case, but the "::" split works on the text as received.
            if (status.toUpperCase().indexOf("OK") >= 0) {
                // an "OK::message" reply brings its own text
                if (status.indexOf("::") >= 0) {
                    // For example, "OK::Sent" shows "Sent".
                    MessageDialog.show(status.substring(status.indexOf("::") + 2), "Ok", "");
                } else if (AccountScreen.retrieveMethod.equals("m")) {
                    MessageDialog.show("The password has been sent to " + AccountScreen.retrieveAccount, "Ok", "");
                } else {
                    MessageDialog.show("The password has been sent to the phone bound to " + AccountScreen.retrieveAccount, "Ok", "");
                }
            } else {
                ToastLayer.show(status, 50);
            }
        } catch (Exception e) {
            ToastLayer.show("Retrieve PW failed", 50);
        } finally {
            CanvasScreen.busy = false;
        }
    }
}
