package unnamed;

/** The player's "Help" entry: its sub-menu holds Shortcuts and About, so it does nothing itself. */
final class HelpAction implements Action {
    public final void execute() {
    }
}
