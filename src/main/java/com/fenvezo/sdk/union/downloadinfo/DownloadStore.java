/*
 * Wraps two DAOs that share one DbHelper: EntryDao for per-task records and SliceDao for a task's
 * slice records. Methods whose names start with async, plus deleteDownloadTaskInfoAsync, post
 * their DAO call to the executor's database queue and return at once. The rest run on the caller's
 * thread. The executor can be swapped through initExecutor, which affects only jobs posted after
 * the swap.
 */
package com.fenvezo.sdk.union.downloadinfo;

import android.content.Context;

import com.fenvezo.sdk.union.download3.TaskExecutor;
import com.fenvezo.sdk.union.db.DbHelper;
import com.fenvezo.sdk.union.db.EntryDao;
import com.fenvezo.sdk.union.db.SliceDao;
import com.fenvezo.sdk.union.db.SliceInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadStore {
    public DbHelper dbHelper;
    public SliceDao partitionStore;
    public EntryDao infoStore;
    public TaskExecutor executor;

    public DownloadStore(Context context, TaskExecutor executor) {
        this.dbHelper = new DbHelper(context);
        partitionStore = new SliceDao(dbHelper);
        infoStore = new EntryDao(dbHelper);
        this.executor = executor;
    }


    /**
     * Runs on the database queue, so slice rows may still exist right after this returns.
     */
    public void asyncDelete(final String taskId) {
        executor.postDb(new Runnable() {
            @Override
            public void run() {
                getPartitionStore(DownloadStore.this).delete(taskId);
            }
        });
    }

    public void asyncDeleteDownloadInfo(final String taskId) {
        executor.postDb(new Runnable() {
            @Override
            public void run() {
                getInfoStore(DownloadStore.this).delete(taskId);
            }
        });
    }


    public void asyncInsertOrUpdate(final SliceInfo info) {
        executor.postDb(new Runnable() {
            @Override
            public void run() {
                getPartitionStore(DownloadStore.this).insertOrUpdate(info);
            }
        });
    }

    /**
     * Holds this store's monitor; the other direct DAO calls here do not.
     */
    public synchronized void delete(String taskId) {
        partitionStore.delete(taskId);
    }

    public int deleteDownloadInfo(String taskId) {
        return infoStore.delete(taskId);
    }

    /**
     * Both deletes run in one posted job, task record first and then slices.
     */
    public void deleteDownloadTaskInfoAsync(final String taskId) {
        executor.postDb(new Runnable() {
            @Override
            public void run() {
                getInfoStore(DownloadStore.this).delete(taskId);
                getPartitionStore(DownloadStore.this).delete(taskId);
            }
        });
    }

    public int deletePartitionInfo(String taskId) {
        return partitionStore.delete(taskId);
    }

    /**
     * If reading throws, this task's slice rows are deleted and the empty list is returned. A null
     * from the DAO is passed through unchanged.
     */
    public List<SliceInfo> getPartialInfoList(String taskId) {
        List<SliceInfo> result = new ArrayList<>();
        try {
            result = partitionStore.getPartialInfoList(taskId);
        } catch (Throwable throwable) {
            delete(taskId);
        }
        return result;
    }

    public void initExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    public void insertOrUpdateDownloadInfo(DownloadTaskInfo downloadTaskInfo) {
        infoStore.insertOrUpdate(downloadTaskInfo);
    }

    public List<CacheFileInfo> queryAllDownloadInfoList() {
        return infoStore.queryAllCacheFileInfoList();
    }

    public void syncInsertOrUpdate(List<SliceInfo> list) {
        partitionStore.insertOrUpdate(list);
    }

    /**
     * Static accessors that the posted Runnables use to reach the DAOs through the outer instance.
     */
    public static SliceDao getPartitionStore(DownloadStore store) {
        return store.partitionStore;
    }

    public static EntryDao getInfoStore(DownloadStore store) {
        return store.infoStore;
    }
}
