/*
 * Clients come in only through the binder stub. enqueue puts a DownloadTask2 into tasks and
 * waiting and publishes 102, then startWaiting starts the oldest queued tasks while fewer than
 * maxTaskCount run. Each task reports through its TaskListener: progress states go to publish, and
 * end states go to finish. finish drops the task, publishes the model, forgets its status, tells
 * observers the new count and starts the next queued task. statuses mirrors the last published
 * status and is what getStatus reads.
 */
package com.market.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.market.downloader.model.DownloadRequest;
import com.market.downloader.model.DownloadTransferModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.DownloadTask;
import app.download.DownloadTask2;
import app.download.ThreadDispatcher;
import chunk.ChunkStorage;
import filestate.FileCallback;
import remote.DownloadCallback;
import remote.DownloadObserver;

/**
 * The downloader that DownloadRemoteManager binds. It runs up to maxTaskCount transfers at once,
 * queues the rest, publishes every status change to the registered observers, and checks the
 * finished file's MD5 before it reports the download complete (a mismatch fails it with 934 and
 * throws the bytes away).
 */
public class DownloaderService extends Service {
    private final ThreadDispatcher dispatcher = new ThreadDispatcher();
    private final FileCallback fileCallback = new FileCallback();
    /**
     * Every task the service still holds, queued or running; runningCount counts the ones not in
     * waiting.
     */
    private final Map<Integer, DownloadTask2> tasks = new ConcurrentHashMap<>();
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    /**
     * Last published status per task. An id missing here means the service holds no such task, and
     * getStatus then answers -1.
     */
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    /** Queued task ids in arrival order; a task leaves it when it starts. */
    private final LinkedHashMap<Integer, DownloadTask2> waiting = new LinkedHashMap<>();
    /**
     * Copy-on-write, so publish and finish can drop a dead observer while iterating over the same
     * list.
     */
    private final List<DownloadObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * volatile because binder threads write it while startWaiting reads it; defaults to three
     * transfers at once.
     */
    private volatile int maxTaskCount = 3;
    private String savePath;
    private ChunkStorage storage;

    private final DownloadCallback.Stub binder = new DownloadCallback.Stub() {
        @Override
        public void setMaxTaskCount(int count) {
            // A count of zero or below is ignored. A higher count starts queued tasks at once. A
            // lower one stops no running task and only holds back new starts until fewer tasks
            // run.
            if (count > 0) {
                maxTaskCount = count;
                startWaiting();
            }
        }

        @Override
        public void setSavePath(String path) {
            savePath = path;
        }

        @Override
        public void enqueue(DownloadRequest request) {
            DownloaderService.this.enqueue(request);
        }

        @Override
        public void pauseTask(int taskId) {
            stopTask(taskId, 106);
        }

        @Override
        public void pendTask(int taskId) {
            stopTask(taskId, 201);
        }

        @Override
        public void cancelTask(int taskId, int type) {
            DownloadRequest request = requests.get(taskId);
            stopTask(taskId, 107);
            storage.deleteTask(taskId);
            // Type 1 also deletes the partial .apk.tmp and any finished .apk named after the
            // request; other types keep the files.
            if (type == 1 && request != null) {
                new File(request.getSaveDir(), request.getFileName() + ".apk.tmp").delete();
                new File(request.getSaveDir(), request.getFileName() + ".apk").delete();
            }
        }

        @Override
        public void pauseAll() {
            pauseAllTasks();
        }

        @Override
        public int getStatus(int taskId) {
            Integer status = statuses.get(taskId);
            return status == null ? -1 : status;
        }

        @Override
        public void registerCallback(DownloadObserver observer) {
            // Compared by binder, because the same client can arrive as a different proxy object
            // on each call; registering the same client again is ignored.
            if (observer != null && findObserver(observer) == null) {
                observers.add(observer);
            }
        }

        @Override
        public void unregisterCallback(DownloadObserver observer) {
            if (observer != null) {
                observers.remove(findObserver(observer));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        storage = ChunkStorage.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, so the intent is
        // checked before the extra is read.
        if (intent != null && intent.hasExtra("download_path")) {
            savePath = intent.getStringExtra("download_path");
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        pauseAllTasks();
        dispatcher.release();
        super.onDestroy();
    }

    private void pauseAllTasks() {
        // Loops over a fixed copy of the ids, since stopping a queued task removes it from tasks
        // at once.
        for (Integer taskId : new ArrayList<>(tasks.keySet())) {
            stopTask(taskId, 106);
        }
    }

    /** The registered observer backed by the same binder as the given one, or null. */
    private DownloadObserver findObserver(DownloadObserver observer) {
        IBinder target = observer.asBinder();
        for (DownloadObserver registered : observers) {
            if (registered.asBinder() == target) {
                return registered;
            }
        }
        return null;
    }

    private synchronized void enqueue(DownloadRequest request) {
        int taskId = request.getTaskId();
        Integer status = statuses.get(taskId);
        // A task that is queued, connecting, connected or downloading is left alone, so a repeated
        // enqueue cannot start it twice. Paused, failed or finished tasks have no status left and
        // are rebuilt from the request.
        if (status != null && (status == 102 || status == 103 || status == 104 || status == 105)) {
            return;
        }
        DownloadTask2 task = new DownloadTask2(this, request, storage, dispatcher, new TaskListener(request), fileCallback);
        tasks.put(taskId, task);
        requests.put(taskId, request);
        waiting.put(taskId, task);
        DownloadTransferModel model = new DownloadTransferModel(taskId, 102);
        statuses.put(taskId, 102);
        publish(model);
        startWaiting();
    }

    private synchronized void startWaiting() {
        // LinkedHashMap keeps insertion order, so the first key is the oldest queued task. With a
        // limit of 3, two running and three queued, one task starts and the loop stops.
        while (!waiting.isEmpty() && runningCount() < maxTaskCount) {
            Integer taskId = waiting.keySet().iterator().next();
            DownloadTask2 task = waiting.remove(taskId);
            if (task != null) {
                task.start();
            }
        }
    }

    private int runningCount() {
        int count = 0;
        for (Map.Entry<Integer, DownloadTask2> entry : tasks.entrySet()) {
            // A task counts as running from the moment it leaves waiting until finish removes it
            // from tasks, including while it is pausing.
            if (!waiting.containsKey(entry.getKey())) {
                count++;
            }
        }
        return count;
    }

    /** A queued task stops at once; a running one is told to stop and reports when it has. */
    private synchronized void stopTask(int taskId, int status) {
        DownloadTask2 task = tasks.get(taskId);
        if (task == null) {
            return;
        }
        // A queued task never started, so nothing will call back; finish runs here with the
        // requested status.
        if (waiting.remove(taskId) != null) {
            finish(new DownloadTransferModel(taskId, status));
            return;
        }
        // 106 pauses, 201 pends and any other status cancels; the end then comes through
        // TaskListener, whose pause, cancel and pend callbacks call finish.
        if (status == 106) {
            task.pause();
        } else if (status == 201) {
            task.pend();
        } else {
            task.cancel();
        }
    }

    private void finish(DownloadTransferModel model) {
        // Only the map updates hold the lock. Observers are called outside it, so a slow remote
        // call does not block enqueue or stopTask.
        synchronized (this) {
            tasks.remove(model.getTaskId());
            waiting.remove(model.getTaskId());
        }
        publish(model);
        // a task the service no longer holds answers -1, so that a continue enqueues it again
        statuses.remove(model.getTaskId());
        for (DownloadObserver observer : observers) {
            try {
                observer.onCountChanged(tasks.size());
            } catch (RemoteException e) {
                observers.remove(observer);
            }
        }
        startWaiting();
    }

    private void publish(DownloadTransferModel model) {
        // statuses is updated before any observer hears of the change, so a getStatus made from
        // inside a callback sees the new value.
        statuses.put(model.getTaskId(), model.getStatus());
        for (DownloadObserver observer : observers) {
            try {
                observer.onPublish(model);
            } catch (RemoteException e) {
                // A failed remote call drops the observer for good.
                observers.remove(observer);
            }
        }
    }

    /** The lower-case hex MD5 of the file. */
    public static String fileMd5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // BigInteger with signum 1 reads the digest as positive, and %032x restores the
            // leading zeros BigInteger drops: a digest starting with byte 0x0a would otherwise
            // print 31 hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private class TaskListener implements DownloadTask.TaskStateListener {
        private final DownloadRequest request;

        TaskListener(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void onAdded(DownloadTransferModel model) {
            publish(model);
        }

        @Override
        public void onConnecting(DownloadTransferModel model) {
            publish(model);
        }

        @Override
        public void onConnected(DownloadTransferModel model) {
            publish(model);
        }

        @Override
        public void onProgress(DownloadTransferModel model) {
            publish(model);
        }

        @Override
        public void onPaused(DownloadTransferModel model) {
            finish(model);
        }

        @Override
        public void onCancelled(DownloadTransferModel model) {
            finish(model);
        }

        @Override
        public void onFailed(DownloadTransferModel model) {
            finish(model);
        }

        @Override
        public void onPending(DownloadTransferModel model) {
            finish(model);
        }

        @Override
        public void onCompleted(DownloadTransferModel model) {
            File tmp = new File(request.getSaveDir(), request.getFileName() + ".apk.tmp");
            // The check runs only when a hash was given; an empty value or the literal string
            // "null" skips it, and the download completes as it is.
            if (!TextUtils.isEmpty(request.getMd5()) && !"null".equals(request.getMd5())) {
                String md5;
                try {
                    md5 = fileMd5(tmp);
                } catch (IOException e) {
                    // A file that cannot be read gets a null hash, which never matches, so it
                    // fails just like a mismatch.
                    md5 = null;
                }
                // equalsIgnoreCase accepts an upper-case expected hash against the lower-case one
                // fileMd5 returns.
                if (!request.getMd5().equalsIgnoreCase(md5)) {
                    tmp.delete();
                    storage.deleteTask(request.getTaskId());
                    // The same model is turned into a failure, so finish publishes 109 with code
                    // 934 instead of the completed status.
                    model.setStatus(109);
                    model.setErrorCode(934);
                    model.setErrorMessage("md5 mismatch: " + md5);
                }
            }
            finish(model);
        }
    }
}
