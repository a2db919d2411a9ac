package unnamed;

/**
 * Sends the personal info from the profile form and, on success, shows it on the account info
 * screen and saves it. The fields mirror whois (gen, bir, dit, nm, sig); the key is "updateinfo".
 */
final class UpdateProfileThread extends Thread {
    private final ProfileFormListener listener;
    private final String gender;
    private final String birthday;
    private final String location;
    private final String name;
    private final String intro;

    UpdateProfileThread(ProfileFormListener listener, String gender, String birthday, String location, String name, String intro) {
        this.listener = listener;
        this.gender = gender;
        this.birthday = birthday;
        this.location = location;
        this.name = name;
        this.intro = intro;
    }

    public final void run() {
        // Set for the whole request; the finally block clears it on success and failure alike.
        CanvasScreen.busy = true;
        try {
            XmlNode request = new XmlNode();
            request.setName("c");
            request.addField("k", "updateinfo");
            request.addField("gen", this.gender);
            request.addField("bir", this.birthday);
            // Free text is wrapped in CDATA because XmlNode writes values unescaped. Gender and
            // birthday go as they are.
            request.addField("dit", "<![CDATA[" + this.location + "]]>");
            request.addField("nm", "<![CDATA[" + this.name + "]]>");
            request.addField("sig", "<![CDATA[" + this.intro + "]]>");
            NetworkClient.prepare();
            XmlNode response = NetworkClient.send(request, false, null);
            String status = response.getChild("srsh").getAttribute("sc", "");
            // Any status containing "OK", in any case, counts as success.
            if (status.toUpperCase().indexOf("OK") >= 0) {
                // The owner screen is looked up through the listener only once the reply arrives.
                UserInfoScreen owner = ProfileEditAction.getOwner(ProfileFormListener.getScreen(this.listener));
                owner.gender = this.gender;
                owner.birthday = this.birthday;
                // The constellation is not sent; it is recomputed locally from the new birthday.
                owner.updateConstellation(this.birthday);
                owner.area = this.location;
                owner.name = this.name;
                owner.signature = this.intro;
                // Local fields change only after the server accepts. On any failure the old values
                // stay and nothing is saved.
                owner.saveUserInfo();
                ToastLayer.show("修改成功", 50);
            } else {
                ToastLayer.show(status, 50);
            }
        } catch (Exception e) {
            ToastLayer.show("修改失败", 50);
        } finally {
            CanvasScreen.busy = false;
        }
    }
}
