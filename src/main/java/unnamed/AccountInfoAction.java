package unnamed;

/**
 * Player menu "Account info": shows the account info screen, which fetches the profile, with the
 * player as the screen to go back to.
 */
public class AccountInfoAction implements Action {
    public void execute() {
        // Set before bringToFront, so Back on the account info screen returns to the player.
        AppState.userInfoScreen.parent = AppState.playerScreen;
        AppState.userInfoScreen.bringToFront();
    }
}
