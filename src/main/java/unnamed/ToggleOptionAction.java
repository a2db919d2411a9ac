package unnamed;

final class ToggleOptionAction implements Action
{
	/**
	 * Flips the option flag and refreshes.
	 */
	public final void execute()
	{
		AppState.optionEnabled = !AppState.optionEnabled;
		AppState.refresh();
	}
}
