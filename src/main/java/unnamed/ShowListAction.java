package unnamed;

final class ShowListAction implements Action {

    public final void execute() {
        // Returning from the list leads back to the main screen.
        AppState.downloadScreen.parent = AppState.listScreen;
        AppState.downloadScreen.markAllDirty();
    }
}
