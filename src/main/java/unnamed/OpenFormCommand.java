package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Opens a new list form each time it runs and makes it the current display.
 */
final class OpenFormCommand implements Action
{
    private final UserInfoScreen owner;
    
    OpenFormCommand(final UserInfoScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void execute() {
        final ListScreenFormListener listener = new ListScreenFormListener(this);
        this.owner.passwordForm = new PasswordChangeForm(listener);
        Display.getDisplay(AppState.canvas.midlet).setCurrent(this.owner.passwordForm);
    }
    
    static UserInfoScreen getOwner(final OpenFormCommand openFormCommand) {
        return openFormCommand.owner;
    }
}
