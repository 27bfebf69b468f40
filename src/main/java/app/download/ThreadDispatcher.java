/*
 * Splits work between a thread pool and one background HandlerThread. connect and execute go to
 * the pool. post, postDb, postStatus and postDelayed run one at a time on the HandlerThread in
 * posting order. postProgress runs the task at once on the caller's thread.
 */
package app.download;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadDispatcher implements Dispatcher {

    private HandlerThread handlerThread = new HandlerThread("dispatch-thread");
    private Handler handler;
    private ExecutorService executor;

    public ThreadDispatcher() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Keeps four core threads, and the SynchronousQueue hands each task straight to a thread,
        // creating a new one when none is idle, so tasks never wait in a queue. Extra idle threads
        // end after 40 seconds.
        executor = new ThreadPoolExecutor(4, Integer.MAX_VALUE,
                40L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("downloader"));
    }

    /**
     * After release, the pool rejects connect and execute, and messages still queued on the
     * handler thread are dropped.
     */
    public void release() {
        executor.shutdown();
        handlerThread.quit();
    }

    @Override
    public void connect(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void post(Runnable task) {
        handler.post(task);
    }

    @Override
    public void postDb(Runnable task) {
        handler.post(task);
    }

    @Override
    public void postStatus(Runnable task) {
        handler.post(task);
    }

    @Override
    public void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    @Override
    public void postProgress(Runnable task) {
        task.run();
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private String namePrefix;
        int threadCount = 0;

        public NamedThreadFactory(String name) {
            namePrefix = name;
        }

        @Override
        public Thread newThread(Runnable target) {
            Thread thread = new Thread(target, namePrefix + "-thread-" + threadCount) {
                @Override
                public void run() {
                    // 10 is Android's background priority, so download threads yield to foreground
                    // work.
                    android.os.Process.setThreadPriority(10);
                    super.run();
                }
            };
            threadCount++;
            return thread;
        }
    }
}
