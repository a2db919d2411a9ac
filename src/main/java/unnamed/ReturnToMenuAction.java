package unnamed;

/**
 * Opens the sub screen, with Back leading to the fifth tab.
 */
final class ReturnToMenuAction implements Action {

	public final void execute() {
		// 设置返回目标后显示
		AppState.subScreen.returnScreen = AppState.fifthTabScreen;
		AppState.subScreen.activate();
	}
}
