/*
 * Two lifetimes overlap here. Observer registration with DownloadTaskManager runs from onCreate to
 * onDestroy, and the RuntimeService binding runs from onStart to onStop, tracked by serviceBound.
 * The connection callbacks keep serviceBound in step and call onDownloadServiceBind.
 * addDownloadApk and addDownloadApkWithoutNotify hand the app's fields to
 * DownloadTaskManager.addDownloadTask, and pauseDownloadApk forwards a pause. Every event method
 * is empty except the two that toast an unusable file.
 */
package com.obtezo.ui.activity.baseactivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import com.market.download.service.RuntimeService;
import com.obtezo.appstore.R;
import com.obtezo.market.base.BaseVBActivity;

import app.download.task.DownloadEventInfo;
import app.download.task.DownloadTaskManager;

/**
 * A screen with download buttons. While it is started it is bound to RuntimeService (the download
 * engine), and onDownloadServiceBind runs once the binding stands; while it exists it receives the
 * download events. Subclasses override the event methods they show.
 */
public abstract class DownloadBaseActivity<VB extends ViewBinding> extends BaseVBActivity<VB>
        implements DownloadEventObserver {

    /**
     * Set when a download waits for the teenager password check; the subclass starts it in
     * onDownloadServiceBind and clears the flag.
     */
    protected boolean teenagerAutoDownload = false;

    /**
     * Set by the connection callbacks, not by bindService, so it stays false until the service has
     * actually connected.
     */
    private boolean serviceBound = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            // Called after serviceBound is set, so an override already sees the service as bound.
            onDownloadServiceBind();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection only clears the flag. The next onStart then binds again.
            serviceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the activity, so events keep arriving while it is
        // stopped and unbound.
        DownloadTaskManager.registerObserver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!serviceBound) {
            // BIND_AUTO_CREATE creates RuntimeService if it is not running yet.
            bindService(new Intent(this, RuntimeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStop() {
        if (serviceBound) {
            // The flag is cleared here because onServiceDisconnected is not called for an unbind
            // that the activity makes itself.
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a destroyed activity.
        DownloadTaskManager.unregisterObserver(this);
        super.onDestroy();
    }

    /** Runs each time the binding to the download engine is made. */
    public void onDownloadServiceBind() {
    }

    /**
     * Queues the download and tells the user. otherInfo 1 keeps it for Wi-Fi.
     */
    public void addDownloadApk(String pkgName, String apkName, String md5, String downUrl, String blockId,
                               long versionCode, int apkId, long fileSize, String dlCallback, int adType,
                               String iconUrl, int otherInfo, int hot, int businessType, String trackUrl,
                               String fromWhere, String detailScene, String trackData, String origin, int pullJob,
                               String newLabelName, String trackingList, String installNotifyDesc,
                               String installNotifyImg, String adClickUrl) throws RemoteException {
        // Queues the download first. The toast appears only if that call did not throw.
        addDownloadApkWithoutNotify(pkgName, apkName, md5, downUrl, blockId, versionCode, apkId, fileSize, dlCallback,
                adType, iconUrl, otherInfo, hot, businessType, trackUrl, fromWhere, detailScene, trackData, origin,
                pullJob, newLabelName, trackingList, installNotifyDesc, installNotifyImg, adClickUrl);
        // download_task_added is formatted with the app's name.
        Toast.makeText(this, getString(R.string.download_task_added, apkName), Toast.LENGTH_SHORT).show();
    }

    /** Queues the download without telling the user (batch installs). */
    public void addDownloadApkWithoutNotify(String pkgName, String apkName, String md5, String downUrl, String blockId,
                                            long versionCode, int apkId, long fileSize, String dlCallback, int adType,
                                            String iconUrl, int otherInfo, int hot, int businessType, String trackUrl,
                                            String fromWhere, String detailScene, String trackData, String origin,
                                            int pullJob, String newLabelName, String trackingList,
                                            String installNotifyDesc, String installNotifyImg, String adClickUrl)
            throws RemoteException {
        // otherInfo is passed as its decimal string, so 1 becomes "1". A fixed -1 goes in after
        // iconUrl.
        DownloadTaskManager.addDownloadTask(this, downUrl, pkgName, apkName, md5, String.valueOf(otherInfo),
                versionCode, apkId, iconUrl, -1, fileSize, adType, detailScene, dlCallback, hot, businessType,
                trackUrl, trackData, pullJob, installNotifyDesc, installNotifyImg, adClickUrl);
    }

    /** Pauses the download; false when there is none for this package and version. */
    public boolean pauseDownloadApk(String pkgName, long versionCode) throws RemoteException {
        // The result comes straight from DownloadTaskManager.pauseDownload.
        return DownloadTaskManager.pauseDownload(this, pkgName, versionCode);
    }

    @Override
    public void onApkDownloading(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onDownloadProgressUpdate(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onDownloadPaused(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onDownloadComplete(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onDownloadHttpError(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onNoEnoughSpace(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onSdcardLost(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onFileNotFound(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onFileBeDeleted(DownloadEventInfo eventInfo) {
    }

    /** The downloaded file failed its MD5 check and was discarded. */
    @Override
    public void onFileNotMatch(DownloadEventInfo eventInfo) {
        // Every subclass that does not override this shows this toast.
        Toast.makeText(this, R.string.download_file_not_match, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFileNotUsable(DownloadEventInfo eventInfo) {
        // The same kind of default toast, for a file that cannot be used. An override that does
        // not call super drops it.
        Toast.makeText(this, R.string.download_file_not_usable, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInstalling(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onInstallSuccess(DownloadEventInfo eventInfo) {
    }

    @Override
    public void onInstallFailed(DownloadEventInfo eventInfo) {
    }
}
