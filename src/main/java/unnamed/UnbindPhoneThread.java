package unnamed;

/**
 * Asks the server to unbind the bound phone, after a confirmation, and on success shows the
 * account info with no bound phone. The key is "unbind", with the fields of prebind's phone case.
 */
final class UnbindPhoneThread extends Thread {
    private final UserInfoScreen owner;

    UnbindPhoneThread(UserInfoScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        MessageDialog.show("Lift the binding of " + AppState.phoneNumber + "?", "Ok", "Cancel");
        // Blocks until the dialog answers. Cancel returns before busy is set, so nothing is sent.
        if (!MessageDialog.waitForResult()) {
            return;
        }
        CanvasScreen.busy = true;
        try {
            XmlNode request = new XmlNode();
            request.setName("c");
            request.addField("k", "unbind");
            request.addField("f", "s");
            request.addField("pn", AppState.phoneNumber);
            NetworkClient.prepare();
            XmlNode response = NetworkClient.send(request, false, null);
            // A missing reply or srsh element throws here and ends in the failure toast.
            String status = response.getChild("srsh").getAttribute("sc", "");
            // Any status containing "OK", in any case, counts as success; otherwise the status
            // text itself is shown.
            if (status.toUpperCase().indexOf("OK") >= 0) {
                this.owner.phoneBound = "0";
                AppState.phoneNumber = "";
                // Both the user info and the app state are saved, so the unbound state persists.
                this.owner.saveUserInfo();
                AppState.save();
                ToastLayer.show("Phone unbound", 50);
            } else {
                ToastLayer.show(status, 50);
            }
        } catch (Exception e) {
            ToastLayer.show("Unbind failed", 50);
        } finally {
            // Cleared on every path, including failures.
            CanvasScreen.busy = false;
        }
    }
}
