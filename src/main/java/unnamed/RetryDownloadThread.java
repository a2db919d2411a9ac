/*
 * Asks for confirmation on its own thread, then restarts one task from scratch. It stops the
 * manager, waits five seconds, deletes the task's file and its .tmp partner, and starts the task
 * again. The stopped flag keeps a second retry from running at the same time. The finally block
 * clears it and requests a purchase-state refresh whether or not the restart worked.
 */
package unnamed;

final class RetryDownloadThread extends Thread {
    private final int taskIndex;
    private final RetryTaskAction owner;

    RetryDownloadThread(RetryTaskAction owner, int taskIndex) {
        this.owner = owner;
        this.taskIndex = taskIndex;
    }

    public final void run() {
        MessageDialog.show("是否要重新下载任务?", "确认", "取消");
        if (MessageDialog.waitForResult()) {
            // Returns at once if another retry already holds the stopped flag.
            if (RetryTaskAction.getList(this.owner).stopped) {
                return;
            }

            RetryTaskAction.getList(this.owner).stopped = true;
            RetryTaskAction.getList(this.owner).downloading = false;

            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
            }

            // A failure while deleting or restarting shows the failure toast, and finally still
            // releases stopped.
            try {
                RetryTaskAction.getList(this.owner).deleteFile(RetryTaskAction.getList(this.owner).tasks[this.taskIndex].path);
                RetryTaskAction.getList(this.owner).deleteFile((new StringBuffer()).append(RetryTaskAction.getList(this.owner).tasks[this.taskIndex].path).append(".tmp").toString());
                RetryTaskAction.getList(this.owner).paused = false;
                RetryTaskAction.getList(this.owner).startAt(this.taskIndex);
                ToastLayer.show("重新下载", 50);
            } catch (Exception e) {
                ToastLayer.show("重新下载失败", 50);
            } finally {
                RetryTaskAction.getList(this.owner).stopped = false;
                PurchaseState.refreshNeeded = true;
            }
        }

    }
}
