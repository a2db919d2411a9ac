package unnamed;

/**
 * "Current song > Add": picks one of the user's lists for the selected song (AddToListThread).
 */
final class AddSongAction implements Action {
    public final void execute() {
        // With no user lists, a toast is shown instead of an empty popup.
        if (Catalog.userLists.length == 0) {
            ToastLayer.show(LocaleStrings.menuLabels[28], 50);
            return;
        }
        (new AddToListThread()).start();
    }
}
