package unnamed;

/**
 * Action that runs a RedownloadThread for one task of a DownloadManager.
 */
final class WorkerLauncherB implements Action
{
    private final int taskId;

    private final DownloadManager delegate;

    WorkerLauncherB(final DownloadManager delegate, final int taskId)
    {
        this.delegate = delegate;
        this.taskId = taskId;
    }

    public final void execute()
    {
        // Each run starts a new thread, so repeated runs start repeated redownloads.
        new RedownloadThread(this).start();
    }

    static DownloadManager getDelegate(final WorkerLauncherB bundle)
    {
        return bundle.delegate;
    }

    static int getIndex(final WorkerLauncherB bundle)
    {
        return bundle.taskId;
    }
}
