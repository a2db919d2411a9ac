/*
 * Holds a DownloadManager and a task id. execute starts a RedownloadThread, which reads them back
 * through the static accessors.
 */
package unnamed;

final class RedownloadAction implements Action
{
    private final int taskId;

    private final DownloadManager manager;

    RedownloadAction(final DownloadManager manager, final int taskId)
    {
        this.manager = manager;
        this.taskId = taskId;
    }

    public final void execute()
    {
        new RedownloadThread(this).start();
    }

    static DownloadManager getManager(final RedownloadAction bundle)
    {
        return bundle.manager;
    }

    static int getTaskIndex(final RedownloadAction bundle)
    {
        return bundle.taskId;
    }
}
