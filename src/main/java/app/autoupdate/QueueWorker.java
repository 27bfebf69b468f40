/*
 * Runs install tasks from a shared TaskQueue on its own thread until no active task is left or it
 * is cancelled. Each pass of run asks selectNextTask for an active task, executes it, then gives
 * it back with requeue. finishIfIdle marks the worker stopped once no active task is found, which
 * ends the loop. Both run and cancel report the end through onWorkerFinished.
 */
package app.autoupdate;

public class QueueWorker extends Thread {
    private boolean running = false;
    private TaskQueue queue;
    private InstallTask currentTask;
    /**
     * Volatile because cancel writes it from another thread while the worker loop reads it.
     */
    private volatile boolean stopped = false;

    public interface TaskQueue {
        InstallTask pollTask();
        void requeue(InstallTask task);
        void onWorkerFinished(QueueWorker worker);
    }

    public QueueWorker(TaskQueue queue) {
        this.queue = queue;
    }

    private boolean awaitNextTask() {
        selectNextTask();
        finishIfIdle(); // 确保任务结束后标记线程结束
        return isRunning();
    }

    /**
     * Gives back the first active task and requeues inactive ones. It stops once the queue is
     * empty or the first inactive task comes round again. For example, with [A inactive, B
     * inactive], A is requeued and remembered, B is requeued, and A is polled again, so the result
     * is null rather than an endless loop.
     */
    private void selectNextTask() {
        InstallTask firstInactive = null;
        while (true) {
            InstallTask task = queue.pollTask();
            if (task == null) {
                currentTask = null;
                return;
            }
            
            if (task.isActive()) {
                currentTask = task;
                return;
            }
            
            queue.requeue(task);
            if (task == firstInactive) {
                currentTask = null;
                return;
            }
            if (firstInactive == null) {
                firstInactive = task;
            }
        }
    }

    public InstallTask getCurrentTask() {
        return currentTask;
    }

    /**
     * Always true until run sets running; after that it needs stopped to be false and the thread
     * to be alive.
     */
    public boolean isRunning() {
        return !running || !stopped && isAlive();
    }

    public void cancel() {
        stopped = true;
        InstallTask task = currentTask;
        if (task != null) {
            task.cancel();
        }
        if (queue != null) {
            queue.onWorkerFinished(this);
        }
    }

    public synchronized void finishIfIdle() {
        InstallTask task = currentTask;
        if (task == null || !task.isActive()) {
            stopped = true;
        }
    }

    @Override
    public void run() {
        running = true;
        while (awaitNextTask()) {
            if (currentTask.isActive()) {
                currentTask.execute();
            }
            queue.requeue(currentTask);
        }
        stopped = true;
        if (queue != null) {
            queue.onWorkerFinished(this);
        }
    }

    @Override
    public synchronized void start() {
        // A worker cancelled before starting never runs. Exceptions from super.start, such as the
        // IllegalThreadStateException of a second start, are swallowed.
        if (stopped) {
            return;
        }
        try {
            super.start();
        } catch (Exception e) {
            // 线程创建失败
        }
    }
}
