package unnamed;

final class AlbumToggleAction implements Action
{
	/**
	 * Flips the album picture flag (Show/Close Album) and refreshes.
	 */
	public final void execute()
	{
		// Saved at once, so the choice is kept across restarts.
		AppState.albumOpen = !AppState.albumOpen;
		AppState.save();
	}
}
