/*
 * Supplies the threads a DownloadTask runs on. A thread pool runs connect probes and range
 * downloads, and a single HandlerThread queue serializes posted, delayed, database and status work
 * in order. Progress runnables run inline on the caller's thread. onDestory shuts down both the
 * pool and the handler thread.
 */
package com.fenvezo.sdk.union.download2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.fenvezo.sdk.union.download3.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher implements TaskExecutor {
    /**
     * 任务线程
     */
    public ExecutorService executor;
    /**
     * 消息Handler
     */
    public Handler mainHandler;
    public HandlerThread handlerThread;

    public TaskDispatcher() {
        super();
        this.handlerThread = new HandlerThread("dispatch-thread");
        this.handlerThread.start();
        this.mainHandler = new Handler(this.handlerThread.getLooper());
        // A SynchronousQueue holds nothing, so each submitted task goes to an idle thread or gets
        // a new one, with no upper bound. Downloads never wait in a queue, and threads beyond the
        // core of 3 end after 40 s idle.
        this.executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
                40L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("downloader"));
    }

    public void onDestory() {
        this.executor.shutdown();
        this.handlerThread.quit();
    }

    @Override
    public void connect(Runnable r) {
        this.executor.execute(r);
    }

    @Override
    public void execute(Runnable r) {
        this.executor.execute(r);
    }

    @Override
    public void post(Runnable r) {
        this.mainHandler.post(r);
    }

    /**
     * No thread hop: the runnable executes on whatever thread called postProgress.
     */
    @Override
    public void postProgress(Runnable r) {
        r.run();
    }

    @Override
    public void postDb(Runnable r) {
        this.mainHandler.post(r);
    }

    @Override
    public void postStatus(Runnable r) {
        this.mainHandler.post(r);
    }

    @Override
    public void postDelayed(Runnable r, long delay) {
        this.mainHandler.postDelayed(r, delay);
    }

    /**
     * Threads are named downloader-thread-0, downloader-thread-1 and so on. Background priority is
     * set inside run, so it applies to the pool thread itself once it starts.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public int threadCount = 0;
        public String namePrefix = null;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, namePrefix + "-thread-" + threadCount) {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            threadCount++;
            return t;
        }
    }
}
