/*
 * Builds a new PasswordChangeForm on each execute, stores it on the owning screen and makes it the
 * current Displayable. Its listener reaches the screen through getOwner.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class PasswordChangeAction implements Action
{
    private final UserInfoScreen owner;
    
    PasswordChangeAction(final UserInfoScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public final void execute() {
        final PasswordFormListener listener = new PasswordFormListener(this);
        this.owner.passwordForm = new PasswordChangeForm(listener);
        Display.getDisplay(AppState.canvas.midlet).setCurrent(this.owner.passwordForm);
    }
    
    static UserInfoScreen getOwner(final PasswordChangeAction openFormCommand) {
        return openFormCommand.owner;
    }
}
