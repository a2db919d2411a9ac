package unnamed;

final class LaunchCommand implements Action
{
    private final UserInfoScreen owner;
    
    LaunchCommand(final UserInfoScreen owner) {
        this.owner = owner;
    }
    
    /**
     * Loads the user info on a new thread so the caller does not block.
     */
    @Override
    public final void execute() {
        new LoadUserInfoThread(this).start();
    }
    
    static UserInfoScreen getOwner(final LaunchCommand launchCommand) {
        return launchCommand.owner;
    }
}
