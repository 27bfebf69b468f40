/*
 * Passes download events for one ad to two listeners: the public downloadListener field and the
 * DownloadListener2 that a subclass returns from getDownloadCallback. The handler registers itself
 * with the main-process or sub-process download manager under the ad's task id and package name.
 * It unregisters by task id alone, including on destroy. Each event goes first to downloadListener
 * and then to the callback, and either one is skipped when null.
 */
package com.fenvezo.sdk.union.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.ad.AdInfo;
import com.fenvezo.sdk.union.ad.RawAppDetailData;
import com.fenvezo.sdk.union.listener.DownloadListener2;
import com.fenvezo.sdk.union.device.ProcessUtils;
import com.fenvezo.sdk.union.download2.DownloadManager2;
import com.fenvezo.sdk.union.download7.SubDownloadManager;
import com.fenvezo.sdk.union.listener.FenvezoUnionDownloadListener;

public abstract class DownloadAdHandler<T extends AdInfo> extends AdHandler<T> implements DownloadListener2 {
    /**
     * Set by callers and may be null; it receives every event before the subclass callback does.
     */
    public FenvezoUnionDownloadListener downloadListener;
    abstract public DownloadListener2 getDownloadCallback();

    public DownloadAdHandler(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public void destroyHandler() {
        // The base teardown runs first, setting the destroyed flag and dropping the confirm
        // subscription, and then download events are unregistered.
        super.destroyHandler();

        unregisterCallback();
    }

    /**
     * Does nothing when there is no ad data or no detail data. The manager is chosen by the same
     * ProcessUtils.isMainProcess test that startDownload uses.
     */
    public void registerCallback() {
        if (getAdData() != null && getAdData().getAppDetailData() != null) {
            RawAppDetailData detailData = getAdData().getAppDetailData();
            boolean isCar = ProcessUtils.isMainProcess(context);
            if (isCar) {
                DownloadManager2.registerDownloadCallback(detailData.getTaskId(), detailData.getPackageName(), this);
            } else {
                SubDownloadManager.registerDownloadCallback(detailData.getTaskId(), detailData.getPackageName(), this);
            }
        }
    }

    /**
     * Unregistering needs only the task id, and it shares the same null guards as
     * registerCallback.
     */
    public void unregisterCallback() {
        if (getAdData() != null && getAdData().getAppDetailData() != null) {
            String taskId = getAdData().getAppDetailData().getTaskId();
            boolean isCar = ProcessUtils.isMainProcess(context);
            if (isCar) {
                DownloadManager2.unregisterDownloadCallback(taskId);
            } else {
                SubDownloadManager.unregisterDownloadCallback(taskId);
            }
        }
    }

    @Override
    public void onDownloadFailed(int reason) {
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(reason);
        }
        // getDownloadCallback is called again on every event, so a callback created after
        // registration, such as a view, still receives later events.
        DownloadListener2 callback = getDownloadCallback();
        if (callback != null) {
            callback.onDownloadFailed(reason);
        }
    }

    @Override
    public void onDownloadFinished() {
        if (downloadListener != null) {
            downloadListener.onDownloadFinished();
        }
        DownloadListener2 callback = getDownloadCallback();
        if (callback != null) {
            callback.onDownloadFinished();
        }
    }

    @Override
    public void onDownloadPaused(int progress) {
        if (downloadListener != null) {
            downloadListener.onDownloadPaused(progress);
        }
        DownloadListener2 callback = getDownloadCallback();
        if (callback != null) {
            callback.onDownloadPaused(progress);
        }
    }

    @Override
    public void onDownloading(int progress) {
        // The same progress value goes to onProgressUpdate on the public listener and to
        // onDownloading on the callback.
        if (downloadListener != null) {
            downloadListener.onProgressUpdate(progress);
        }
        DownloadListener2 callback = getDownloadCallback();
        if (callback != null) {
            callback.onDownloading(progress);
        }
    }

    @Override
    public void onIdle() {
        if (downloadListener != null) {
            downloadListener.onIdle();
        }
        DownloadListener2 callback = getDownloadCallback();
        if (callback != null) {
            callback.onIdle();
        }
    }

    @Override
    public void onInstalled() {
        if (downloadListener != null) {
            downloadListener.onInstalled();
        }
        DownloadListener2 callback = getDownloadCallback();
        if (callback != null) {
            callback.onInstalled();
        }
    }

    @Override
    public void onWaiting(int progress) {
        if (downloadListener != null) {
            downloadListener.onWaiting(progress);
        }
        DownloadListener2 callback = getDownloadCallback();
        if (callback != null) {
            callback.onWaiting(progress);
        }
    }
}
