package unnamed;

/** "Retrieve PW" only opens its sub-menu (By phone, By mail), so it does nothing itself. */
public class RetrievePasswordAction implements Action {
    /**
     * Choosing this entry sends no request and changes no state.
     */
    public void execute() {
    }
}
