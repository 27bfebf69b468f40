/*
 * A static front for the download engine, used from screens. Each command builds a RuntimeService
 * intent tagged with extraEventKey and the task's extras, then hands it to startService, so the
 * work runs in the service rather than in the caller. resumeAll instead posts straight to the
 * running service's handler. State changes come back through the Messenger given to
 * DownloadStateNotifier in the static initializer; each message lands on mainHandler, which passes
 * it to every registered observer through dispatch.
 */
package app.download.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.market.download.service.RuntimeService;
import com.obtezo.ui.activity.baseactivity.DownloadEventObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.market.download.updates.UpdateIgnoreManager;
import download.DownloadManager;

/**
 * What screens use of the download engine. Commands go to RuntimeService as start intents
 * (extraEventKey 2 start, 3 pause, 4 continue, 6 pause all, 8 delete), the service's thread runs them, and the state
 * changes come back on the main thread to the registered DownloadEventObserver screens.
 */
public final class DownloadTaskManager {
    /**
     * Copy-on-write, so observers can register or unregister during a dispatch without disturbing
     * the loop.
     */
    private static final List<DownloadEventObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so observer callbacks always run on the main thread, whatever
     * thread sent the message.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the event code and msg.obj the task's DownloadEventInfo.
            DownloadEventInfo info = (DownloadEventInfo) msg.obj;
            for (DownloadEventObserver observer : observers) {
                dispatch(observer, msg.what, info);
            }
        }
    };

    static {
        // Runs when the class is first used, and only from then on do events reach mainHandler.
        DownloadStateNotifier.getInstance().setMessenger(new Messenger(mainHandler));
    }

    private DownloadTaskManager() {
    }

    /** Starts RuntimeService, which binds the downloader and continues stored tasks. */
    public static void init(Context context) {
        context.startService(new Intent(context, RuntimeService.class));
    }

    public static void registerObserver(DownloadEventObserver observer) {
        // A second registration of the same observer is ignored, so it never gets one event twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(DownloadEventObserver observer) {
        observers.remove(observer);
    }

    /** Calls the observer method of one DownloadManager event code. */
    static void dispatch(DownloadEventObserver observer, int event, DownloadEventInfo info) {
        // Codes 1 and 13 both reach onApkDownloading, and 3 and 16 both reach onFileNotFound. Any
        // other code is dropped.
        switch (event) {
            case 1:
            case 13:
                observer.onApkDownloading(info);
                break;
            case 2:
                observer.onDownloadProgressUpdate(info);
                break;
            case 3:
            case 16:
                observer.onFileNotFound(info);
                break;
            case 4:
                observer.onDownloadComplete(info);
                break;
            case 5:
                observer.onNoEnoughSpace(info);
                break;
            case 6:
                observer.onSdcardLost(info);
                break;
            case 7:
                observer.onFileBeDeleted(info);
                break;
            case 8:
                observer.onDownloadHttpError(info);
                break;
            case 9:
                observer.onInstalling(info);
                break;
            case 10:
                observer.onInstallSuccess(info);
                break;
            case 11:
                observer.onInstallFailed(info);
                break;
            case 12:
                observer.onDownloadPaused(info);
                break;
            case 14:
                observer.onFileNotUsable(info);
                break;
            case 15:
                observer.onFileNotMatch(info);
                break;
            default:
                break;
        }
    }

    /**
     * Every command uses the same service intent; the event number selects the action in the
     * service.
     */
    private static Intent command(Context context, int event) {
        Intent intent = new Intent(context, RuntimeService.class);
        intent.putExtra("extraEventKey", event);
        return intent;
    }

    /**
     * Queues a download. downloadType "1" keeps it for Wi-Fi; position is the list position the
     * reports carry.
     */
    public static void addDownloadTask(Context context, String downUrl, String pkgName, String apkName, String md5,
                                       String downloadType, long verCode, int apkId, String iconUrl, int position,
                                       long fileSize, int adType, String scene, String dlCallback, int hot,
                                       int businessType, String trackUrl, String trackData, int isPullJob,
                                       String installNotifyDesc, String installNotifyImg, String adClickUrl) {
        // Code 2 starts a task. The service reads each extra under these exact keys, so a key
        // changed here alone is lost.
        Intent intent = command(context, 2);
        intent.putExtra("eventKeyPkgName", pkgName);
        intent.putExtra("eventKeyAppName", apkName);
        intent.putExtra("eventKeyUrl", downUrl);
        intent.putExtra("evnetKeyMd5", md5);
        intent.putExtra("eventKeyVerCode", verCode);
        intent.putExtra("eventKeyAppId", apkId);
        // The list position travels as a string, so 7 becomes "7".
        intent.putExtra("eventKeyFromPage", String.valueOf(position));
        intent.putExtra("eventKeyTotalSize", fileSize);
        intent.putExtra("eventKeyDLCalbacl", dlCallback);
        intent.putExtra("eventKeyAdType", adType);
        intent.putExtra("eventKeyImgUrl", iconUrl);
        // Any downloadType other than "1", null included, gives 0.
        intent.putExtra("eventWifiFlag", "1".equals(downloadType) ? 1 : 0);
        intent.putExtra("eventKeyHot", hot);
        intent.putExtra("eventKeyCommerce", isPullJob);
        intent.putExtra("eventKeytTrackData", trackData);
        intent.putExtra("eventKeytScene", scene);
        intent.putExtra("eventKeyTrackUrl", trackUrl);
        intent.putExtra("eventKeyBusiness", businessType);
        intent.putExtra("eventInstallNofityDesc", installNotifyDesc);
        intent.putExtra("eventInstallNofityImg", installNotifyImg);
        intent.putExtra("eventAdClickUrl", adClickUrl);
        context.startService(intent);
    }

    public static boolean pauseDownload(Context context, String pkgName, long verCode) {
        // Returns false without sending anything when DownloadManager holds no task for this
        // package and version.
        if (getDownloadInfo(context, pkgName, verCode) == null) {
            return false;
        }
        Intent intent = command(context, 3);
        intent.putExtra("eventKeyPkgName", pkgName);
        intent.putExtra("eventKeyVerCode", verCode);
        context.startService(intent);
        return true;
    }

    /** Continues the stored task of this package and version. */
    public static void resumeDownload(Context context, String pkgName, long verCode) {
        // Unlike pauseDownload, this sends the command without first checking that the task
        // exists.
        Intent intent = command(context, 4);
        intent.putExtra("eventKeyPkgName", pkgName);
        intent.putExtra("eventKeyVerCode", verCode);
        context.startService(intent);
    }

    /** Cancels the package's task and deletes its file. */
    public static void cancelDownload(Context context, String pkgName) {
        // Only the package is sent; the version is not.
        Intent intent = command(context, 8);
        intent.putExtra("eventKeyPkgName", pkgName);
        context.startService(intent);
    }

    /** Pauses every transfer; source names the reason in the pause reports (null: no report). */
    public static void pauseAll(Context context, String source) {
        Intent intent = command(context, 6);
        intent.putExtra("eventPauseAllInfo", source);
        context.startService(intent);
    }

    /** Continues the transfers that stopped without the user pausing them. */
    public static void resumeAll(Context context) {
        RuntimeService service = RuntimeService.getInstance();
        if (service != null) {
            // When the service is running, message 7 goes to its handler directly; otherwise init
            // starts the service.
            service.getUserHandler().sendEmptyMessage(7);
        } else {
            init(context);
        }
    }

    public static DownloadEventInfo getDownloadInfo(Context context, String pkgName, long verCode) {
        return DownloadManager.getInstance().getDownloadEvent(pkgName, verCode);
    }

    public static List<DownloadEventInfo> getEventInfoList(Context context) {
        return DownloadManager.getInstance().getDownloadTasks(context);
    }

    /** The number of transfers the downloader holds now. */
    public static int getDownloadingCount() {
        RuntimeService service = RuntimeService.getInstance();
        // Returns 0 both when the service is not running and when it has no download manager yet.
        return service == null || service.getDownloadManager() == null ? 0 : service.getDownloadManager().getTaskCount();
    }

    public static boolean hasDownloadingTask() {
        return getDownloadingCount() > 0;
    }

    /** Tells the screens and the download list to reload. */
    public static void refresh(Context context) {
        // An implicit broadcast, delivered to every receiver registered for this action.
        context.sendBroadcast(new Intent("com.obtezo.market.action_all_download_task_refresh.action"));
    }

    /** Keeps this version of the package out of the update list. */
    public static void ignoreUpdate(Context context, String pkgName, long versionCode) {
        UpdateIgnoreManager.ignore(pkgName, versionCode);
    }

    /**
     * Queues the market's own update as a download (the update tip's type 2, SelfUpdateLauncher.reportUpdateEvent):
     * its address, package, name ("Update_<md5>_<version>"), MD5, icon, group type, version, apk id and size.
     */
    public static void reportEvent(Context context, String downUrl, String pkgName, String apkName, String md5,
                                   String iconUrl, String type, long versionCode, int apkId, long totalSize, int position) {
        // Fills the other fields with neutral values: ad type 0, no scene, callback or tracking,
        // hot 0, business type -1, not a pull job, and no install notice or ad click address.
        addDownloadTask(context, downUrl, pkgName, apkName, md5, type, versionCode, apkId, iconUrl, position, totalSize,
                0, null, null, 0, -1, null, null, 0, null, null, null);
    }
}
