/*
 * Downloads one auto-update APK through BaseDownloadTask, reports each outcome to statistics, and
 * passes usable results to a DownloadListener2. startDownload first decides whether a download is
 * needed at all. It drops entries whose installed version is not older than the target, and it
 * reuses an APK already on disk when that file matches. Otherwise it runs the base download. On
 * success the file is prepared and checked again, then either passed to onDownloaded or deleted.
 * The remaining callbacks each log one named statistic for their failure type.
 */
package com.market.download.updates;

import android.content.Context;
import android.text.TextUtils;

import autoupdate.BaseDownloadTask;
import com.market.download.service.DownloadRemoteManager;
import com.market.net.retrofit.HttpUtil;
import com.market.net.utils.AESUtil;
import com.market.statistics.StatisticsReporter;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.utils.CoroutinesUtil;
import com.obtezo.market.utils.aeskey.AesKeyTool;
import com.obtezo.market.utils.terminal.DeviceInfoCache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AutoUpdateDownloadTask extends BaseDownloadTask {

    private DownloadListener2 listener;
    private AppUpdateInfo appInfo;
    /**
     * Position of the entry in the manager's orderedKeys when the task was built; it is used only
     * to derive the report scene.
     */
    private int index;

    protected AutoUpdateDownloadTask(Context appContext, AppUpdateInfo downloadEventInfo,
                                     DownloadListener2 listener, int index) {
        super(appContext, downloadEventInfo);
        this.appInfo = downloadEventInfo;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onDownloadSuccess() {
        // The server report runs before the file is checked, so it is sent even when the APK later
        // proves unusable.
        reportDownloadFinish((appInfo).getPkgName(), (appInfo).getAdType());
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_download_success", (appInfo).getPkgName());

        (appInfo).prepareInstallFile(context);

        // Ad types 3001, 3002 and 3003 skip the match check. Any other type needs the file's
        // package name and version code to match the entry; if they don't, the file is deleted and
        // the listener is never told.
        if (AppUtils.isApkVersionMatch(context, (appInfo).getApkFile(),
                (appInfo).getPkgName(), (appInfo).getVersionCode())
                || (appInfo).getAdType()== 3001
                || (appInfo).getAdType()== 3002
                || (appInfo).getAdType()== 3003){
            reportDownloadComplete();
            listener.onDownloaded(appInfo);
        }else{
            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_download_apk_not_usable", (appInfo).getPkgName());
            (appInfo).getApkFile().delete();
        }
    }

    /**
     * Sets the entry's scene before sending the completion reports, so both DownloadRemoteManager
     * and reportDownloadResult see it. If deriving the scene throws, the reports still go out with
     * the previous scene.
     */
    private void reportDownloadComplete() {
        StatisticsReporter statisticsReporter = StatisticsReporter.getInstance(context);


        try {

            UnifyReportUtil unifyReportUtil = UnifyReportUtil.INSTANCE;
            String appScene = unifyReportUtil.getAppScene(unifyReportUtil.getTitleScene(null,
                    "\u96f6\u6d41\u91cf", null, -1, null, true), index, null);

            appInfo.setScene(appScene);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        DownloadRemoteManager.reportDownloadComplete(appInfo);
        statisticsReporter.reportDownloadResult(appInfo.getTopicId(), appInfo.getAppName(), appInfo.getPkgName(),
                Integer.toString(appInfo.getAppId()),
                appInfo.getVersionCode(),appInfo.getDownloadUrl2(), appInfo.getFromPage(),appInfo);
    }

    /**
     * Sends a one-way GET on an IO coroutine. The chip id, package and ad type form a query-style
     * string, which is AES-encrypted with the AesKeyTool key, turned into a String, URL-encoded
     * and appended to the report URL. The response is only logged.
     */
    private void reportDownloadFinish(String pkgName, int adType) {
        CoroutinesUtil.launchIO(null, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                String plaintorsc = "c="
                        + DeviceInfoCache.getChipId()
                        + "&p=" + pkgName
                        + "&a=" + adType;

                String reportUrl;
                try {
                    reportUrl = Constants.AUTO_UPDATE_All_ADD_DOWNLOAD_REPORT_URL
                            + URLEncoder.encode(new String(AESUtil.encryptWithAES(AesKeyTool.Companion.get().getAesKeyStr().getBytes(),
                            plaintorsc.getBytes())), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If URL encoding fails, reportUrl stays null and the report is skipped by the
                    // emptiness check below.
                    e.printStackTrace();
                    reportUrl = null;
                }
                if (TextUtils.isEmpty(reportUrl)) {
                    return null;
                }

                String result = HttpUtil.okHttpGet(reportUrl);

                MarketLog.errorWithTag("ls_auto_update_report", "reportAutoUpdateDownloadFinish pkgName = " + pkgName + "  result = " + result);
                return null;
            }
        });

    }

    @Override
    protected void startDownload() {
        try {
            // Only chooses which statistic to log: a missing temp file marks a first download and
            // an existing one marks a resumed download. Any exception here is swallowed so that it
            // never blocks the download.
            File tmp = new File((appInfo).getTmpFilePath());
            if (!tmp.exists()) {
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_first_download", (appInfo).getPkgName());
            }else{
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_continue_downloading", (appInfo).getPkgName());
            }
        }catch (Exception e){
        }

        // When AppUtils says the installed version is not older than the target, the listener
        // removes the entry and nothing is downloaded.
        if (!AppUtils.isInstalledVersionOlder(context, appInfo.getPkgName(), appInfo.getVersionCode())) {
            listener.onRemoved(appInfo);
            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_app_not_installed_in_system", (appInfo).getPkgName());
        } else {
            // An APK already on disk that passes the same check as onDownloadSuccess goes straight
            // to the listener. A file that fails the check is deleted first, so the base download
            // starts from scratch.
            if ((appInfo).getApkFile().exists()) {
                if (AppUtils.isApkVersionMatch(context,
                        (appInfo).getApkFile(),
                        (appInfo).getPkgName(),
                        (appInfo).getVersionCode())
                        || (appInfo).getAdType()== 3001
                        || (appInfo).getAdType()== 3002
                        || (appInfo).getAdType()== 3003) {
                    listener.onDownloaded(appInfo);
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_apk_already_exist", (appInfo).getPkgName());
                } else {
                    (appInfo).getApkFile().delete();
                    super.startDownload();
                }
            } else {
                super.startDownload();
            }
        }
    }

    @Override
    public void onDownloadException(String msg) {
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateErrorPkg("auto_update_download_exception", msg, (appInfo).getPkgName());
    }

    @Override
    public void onDownloadInterrupted() {
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_download_interrupted", (appInfo).getPkgName());
    }

    @Override
    public void onFileNotFound() {
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_download_file_not_found", (appInfo).getPkgName());
    }

    @Override
    public void onHttpError() {
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_download_http_error", (appInfo).getPkgName());
    }

    @Override
    public void onNoSpace() {
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_download_no_space", (appInfo).getPkgName());
    }

    @Override
    public void onSdcardLost() {
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_download_sdcard_lost", (appInfo).getPkgName());
    }

    @Override
    public void onTaskInvalidated() {
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_download_task_invalidated", (appInfo).getPkgName());
    }


    /**
     * Pause and start need no action or statistic.
     */
    @Override
    public void onDownloadPause() {
    }

    @Override
    public void onDownloadStart() {
    }

    public AppUpdateInfo getAppInfo() {
        return appInfo;
    }

    /**
     * The manager implements this: onDownloaded receives a usable APK, and onRemoved is called
     * when the update no longer applies.
     */
    public interface DownloadListener2 {
        void onDownloaded(AppUpdateInfo eventInfo);
        void onRemoved(AppUpdateInfo eventInfo);
    }
}
