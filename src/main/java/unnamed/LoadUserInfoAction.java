/*
 * Starts a LoadUserInfoThread for the owning UserInfoScreen; the thread reaches the screen through
 * the static getOwner accessor.
 */
package unnamed;

final class LoadUserInfoAction implements Action
{
    private final UserInfoScreen owner;
    
    LoadUserInfoAction(final UserInfoScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void execute() {
        new LoadUserInfoThread(this).start();
    }
    
    static UserInfoScreen getOwner(final LoadUserInfoAction launchCommand) {
        return launchCommand.owner;
    }
}
