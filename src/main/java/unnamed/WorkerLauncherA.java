package unnamed;

/**
 * Action that runs a WorkerThreadA for one task of a DownloadManager.
 */
final class WorkerLauncherA implements Action
{
    private final int taskId;

    private final DownloadManager delegate;

    WorkerLauncherA(final DownloadManager delegate, final int taskId)
    {
        this.delegate = delegate;
        this.taskId = taskId;
    }

    public final void execute()
    {
        // Work runs on a new thread so run returns at once.
        new WorkerThreadA(this).start();
    }

    static DownloadManager getDelegate(final WorkerLauncherA worker)
    {
        return worker.delegate;
    }

    static int getIndex(final WorkerLauncherA worker)
    {
        return worker.taskId;
    }
}
