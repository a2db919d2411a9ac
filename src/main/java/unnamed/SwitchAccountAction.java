/*
 * Sends the user back to the account screen, which afterwards returns to fallbackScreen. Playback
 * is stopped and resumed if playing. The login fields are filled from the stored user name and
 * password, and the network client is reset.
 */
package unnamed;

final class SwitchAccountAction implements Action
{
    private final UserInfoScreen owner;
    
    SwitchAccountAction(final UserInfoScreen owner) {
        this.owner = owner;
    }
    
    /**
     * Resets the user profile to its defaults and restarts an active session. Setting fetchPending lets
     * FetchProfileThread fetch the profile again.
     */
    @Override
    public final void execute() {
        // FetchProfileThread sets this target to the player screen on a failed login; here the
        // fallback screen is used instead.
        AppState.accountScreen.parent = AppState.fallbackScreen;
        if (AppState.playerScreen.playing) {
            AppState.playerScreen.stop();
            AppState.playerScreen.resume();
        }
        this.owner.fetchPending = true;
        this.owner.gender = "0";
        this.owner.birthday = "1988-8-8";
        this.owner.name = "";
        this.owner.nickname = "";
        this.owner.area = "";
        this.owner.constellationIndex = "0";
        this.owner.signature = "";
        this.owner.verified = "0";
        this.owner.phoneBound = "0";
        AppState.phoneNumber = "";
        AccountScreen.account = AppState.userName;
        AccountScreen.password = AppState.savedPassword;
        AppState.accountScreen.focusIndex = 0;
        NetworkClient.reset();
        AppState.accountScreen.bringToFront();
        // Set again after bringToFront, so focusIndex is 0 once the screen is in front.
        AppState.accountScreen.focusIndex = 0;
    }
}
