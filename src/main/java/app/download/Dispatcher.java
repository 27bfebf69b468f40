package app.download;

public interface Dispatcher {

    /**
     * Connect attempts and downloads are separate entry points, so an implementation can schedule
     * them differently.
     */
    void connect(Runnable task);

    /**
     * schedule the runnable
     */
    void execute(Runnable task);

    void post(Runnable task);

    /**
     * DB-operation in this thread
     */
    void postDb(Runnable task);

    /**
     * status change in this thread
     */
    void postStatus(Runnable task);

    /**
     * delayed callback in this thread.
     */
    void postDelayed(Runnable task, long delay);

    /**
     * progress status change in this thread.
     */
    void postProgress(Runnable task);
}
