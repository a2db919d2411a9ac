/*
 * Shows the exit confirmation dialog with localized labels and quits the application when the user
 * confirms.
 */
package unnamed;

final class ExitConfirmThread extends Thread {

    public final void run() {
        MessageDialog.show(LocaleStrings.menuLabels[71], LocaleStrings.menuLabels[41], LocaleStrings.menuLabels[48]);

        if (MessageDialog.waitForResult()) {
            AppState.quit();
        }
    }
}
