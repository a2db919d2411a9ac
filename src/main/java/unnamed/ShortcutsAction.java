package unnamed;

/**
 * The player's "Help > Shortcuts": shows the key help over the player until a key or tap.
 */
final class ShortcutsAction implements Action {
    private final MusicPlayer owner;

    ShortcutsAction(MusicPlayer owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.showingHelp = true;
    }
}
