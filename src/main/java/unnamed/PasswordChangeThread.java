/*
 * Sends a change-password request on a background thread and reports the outcome in a toast. The
 * request carries the imei, the imsi and the encrypted new password in the cpc field. On a reply
 * whose srsh status contains OK, it saves the new password and any session id returned.
 */
package unnamed;

final class PasswordChangeThread extends Thread {
    private final String currentPassword;
    private final String newPassword;

    PasswordChangeThread(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    /**
     * Sends the new password, encrypted with a key made from the first 8 characters of the current
     * password's hash.
     */
    public final void run() {
        try {
            // busy stays set for the whole exchange; the finally block clears it on every path,
            // failures included.
            CanvasScreen.busy = true;
            String key = HashHelper.digest(this.currentPassword).substring(0, 8);
            CipherHelper cipher = new CipherHelper();
            cipher.setKey(key);
            String encrypted = cipher.encrypt("newpwd=" + this.newPassword);
            XmlNode request;
            (request = new XmlNode()).setName("c");
            request.addField("k", "changepasswd");
            request.addField("imei", AppState.imei);
            request.addField("imsi", AppState.imsi);
            request.addField("cpc", encrypted);
            NetworkClient.reset();
            XmlNode response = NetworkClient.send(request, false, null);
            String result = response.getChild("srsh").getAttribute("sc", "");
            // Case-insensitive: any status containing ok, in any case, counts as success.
            if (result.toUpperCase().indexOf("OK") >= 0) {
                ToastLayer.show("修改成功", 50);
                AppState.savedPassword = this.newPassword;
                String sid;
                // The sid attribute is optional; without it the stored session id stays as it was.
                if ((sid = response.getAttribute("sid", null)) != null) {
                    AppState.sessionId = sid;
                }

                AppState.save();
            } else {
                // On a non-OK status the server's own status text is shown.
                ToastLayer.show(result, 50);
            }
        } catch (Exception e) {
            ToastLayer.show("修改失败", 50);
        } finally {
            CanvasScreen.busy = false;
        }

    }
}
