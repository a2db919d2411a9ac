/*
 * Runs on its own thread to log in if needed and then fetch the current user's profile once,
 * copying the reply into the owning UserInfoScreen and AppState. It holds CanvasScreen.busy true
 * while running and clears it on every exit path, so the loading overlay and the blocking of
 * screen input end. The request is an XmlNode named "c" with k=whois. The reply must carry srsh/sc
 * equal to OK, or its status text is toasted instead.
 */
package unnamed;

final class FetchProfileThread extends Thread
{
    private final UserInfoScreen owner;
    
    FetchProfileThread(final UserInfoScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        CanvasScreen.busy = true;
        if (!AppState.loggedIn) {
            // A failed login resets the network client and opens the account screen, with the
            // player to go back to.
            if (!AccountScreen.login(false)) {
                NetworkClient.reset();
                AppState.accountScreen.parent = AppState.playerScreen;
                AppState.accountScreen.bringToFront();
                AppState.accountScreen.focusIndex = 0;
                CanvasScreen.busy = false;
                return;
            }
            AppState.loggedIn = true;
        }
        // fetchPending works as a one-time fetch flag: it is cleared here and set again only by
        // SwitchAccountAction.
        if (!this.owner.fetchPending) {
            CanvasScreen.busy = false;
            return;
        }
        this.owner.fetchPending = false;
        final XmlNode xmlNode;
        (xmlNode = new XmlNode()).setName("c");
        xmlNode.addField("k", "whois");
        // NetworkClient.prepare runs before each send.
        NetworkClient.prepare();
        final XmlNode send;
        // A null reply and a reply without srsh both fall through to the generic failure toast at
        // the end.
        if ((send = NetworkClient.send(xmlNode, false, null)) != null && send.getChild("srsh") != null) {
            // The status is trimmed and upper-cased first, so " ok " also counts as success.
            if (!send.getChild("srsh").getChild("sc").getText().trim().toUpperCase().equals("OK")) {
                ToastLayer.show(send.getChild("srsh").getChild("sc").getText(), 50);
                CanvasScreen.busy = false;
                return;
            }
            final XmlNode child = send.getChild("who");
            // Each read passes the current value as fallback, so fields missing from the reply
            // keep what the screen held. Birthday instead falls back to a fixed default, and phone
            // and email to a single space.
            this.owner.gender = child.getAttribute("gen", this.owner.gender);
            this.owner.birthday = child.getAttribute("bir", "1988-8-8");
            // A blank bir attribute also gets the default, so updateConstellation always receives
            // a date string.
            if (this.owner.birthday.trim().equals("")) {
                this.owner.birthday = "1988-8-8";
            }
            this.owner.updateConstellation(this.owner.birthday);
            this.owner.name = child.getAttribute("nm", this.owner.name);
            AppState.phoneNumber = child.getAttribute("mdn", " ");
            AppState.email = child.getAttribute("em", " ");
            AppState.userName = child.getAttribute("user", AppState.userName);
            this.owner.area = child.getAttribute("dit", this.owner.area);
            this.owner.signature = child.getAttribute("sig", this.owner.signature);
            this.owner.phoneBound = child.getAttribute("ps", this.owner.phoneBound);
            this.owner.verified = child.getAttribute("us", this.owner.verified);
            // Persists only after every field has been copied.
            this.owner.saveUserInfo();
            CanvasScreen.busy = false;
            return;
        }
        ToastLayer.show("\u83b7\u53d6\u6570\u636e\u5931\u8d25", 50);
        CanvasScreen.busy = false;
    }
}
