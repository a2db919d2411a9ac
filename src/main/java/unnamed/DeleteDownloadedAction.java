/*
 * Holds a download manager and a task index for a DeleteDownloadedThread; execute starts a new
 * thread each time, so the confirm dialog never holds up the caller.
 */
package unnamed;

/**
 * Action that runs a DeleteDownloadedThread for one task of a DownloadManager.
 */
final class DeleteDownloadedAction implements Action
{
    private final int taskId;

    private final DownloadManager manager;

    DeleteDownloadedAction(final DownloadManager manager, final int taskId)
    {
        this.manager = manager;
        this.taskId = taskId;
    }

    public final void execute()
    {
        new DeleteDownloadedThread(this).start();
    }

    /**
     * Static getters let the thread read the private fields.
     */
    static DownloadManager getManager(final DeleteDownloadedAction worker)
    {
        return worker.manager;
    }

    static int getTaskIndex(final DeleteDownloadedAction worker)
    {
        return worker.taskId;
    }
}
