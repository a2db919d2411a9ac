package unnamed;

/**
 * Opens the download manager, with Back leading to the fifth tab.
 */
final class SearchDownloadManagerAction implements Action {

	public final void execute() {
		// 设置返回目标后显示
		AppState.downloadScreen.parent = AppState.searchScreen;
		AppState.downloadScreen.bringToFront();
	}
}
