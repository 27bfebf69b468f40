/*
 * Installs downloaded APKs and reports each outcome. Silent installs start in startSilentInstall,
 * which checks free space and calls SilentInstallManager; a return of 0 leads to
 * onSilentInstallFailed, which either opens the signature-check screen or falls back to
 * installApk. startExplicitInstall checks the file and the space, may first run pm install as a
 * child process, and otherwise opens the system package installer through an ACTION_VIEW intent.
 * The shared Constants.installMode, which silentInstallWithPm sets to 1, picks the mode label
 * attached to each install-result report.
 */
package com.obtezo.market.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.market.net.response.SendFlumeBean;
import com.market.statistics.MarketStatisticManager;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.StatisticsReporter;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.activity.install.AppUpdateSignCheckActivity;
import com.obtezo.market.activity.install.InstallNoSpaceActivity;
import com.obtezo.market.bean.SilentInstallAPK27ResultBean;
import app.autoupdate.SilentInstallManager;
import app.autoupdate.SilentInstallTask;
import app.download.task.DownloadEventInfo;
import app.download.task.DownloadQueue;
import storage.StorageAvailability;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AppInstaller {

    /**
     * Runs pm install in a child process and counts it as a success only when the collected output
     * starts with "Success". Constants.installMode is set to 1 first, so later failure reports
     * carry that mode.
     */
    public static SilentInstallAPK27ResultBean silentInstallWithPm(Context context, File file) {
        Constants.installMode = 1;
        String pkgName = context.getPackageName();
        String[] args;
        // API 28 and up also pass the file size with -S. API 24 and up name this app as the
        // installer with -i and pass a --user value taken from the current user handle's hash
        // code. Older levels pass only -r, which replaces an existing install.
        if (Build.VERSION.SDK_INT > 27) { //8.1以上
            args = new String[]{"pm", "install", "-r", "-i", pkgName, "-S", String.valueOf(file.length()),
                    "--user", "" + android.os.Process.myUserHandle().hashCode(), file.getPath()};
        } else if (Build.VERSION.SDK_INT > 23) {//7.0-8.1
            args = new String[]{"pm", "install", "-r", "-i", pkgName, "--user", "" + android.os.Process.myUserHandle().hashCode(), file.getPath()};
        } else {
            args = new String[]{"pm", "install", "-r", file.getPath()};
        }
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        String result = null;
        try {
            ByteArrayOutputStream successResult = new ByteArrayOutputStream();
            ByteArrayOutputStream errorResult = new ByteArrayOutputStream();

            process = processBuilder.start();
            errIs = process.getErrorStream();

            // The error stream is read to its end before standard output, one byte at a time.
            int read;
            while ((read = errIs.read()) != -1) {
                successResult.write(read);
            }
            successResult.write('\n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                errorResult.write(read);
                successResult.write(read);
            }

            // The result is built only from the bytes of the process's standard output. For
            // example, output "Success" gives a true result, while "Failure [...]" or empty output
            // gives false.
            result = new String(errorResult.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
            // On an exception its message becomes the result, and that message may be null.
            result = e.getMessage();
        } finally {
            // The streams are closed and the process is destroyed whether starting or reading
            // failed or not.
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // A null result, such as one from an exception with no message, counts as a failure.
        if (result != null && result.startsWith("Success")) {
            return new SilentInstallAPK27ResultBean(true, result);
        }
        return new SilentInstallAPK27ResultBean(false, result);
    }

    /**
     * 检查是否有足够的空间用于安装 APK
     *
     * @return true 如果有足够的空间，false 如果空间不足
     */
    public static boolean hasEnoughSpace(long apkSize, String path) {
        // 检查存储是否可用
        if (!StorageAvailability.isAvailable()) {
            return false;
        }
        // getAvailableSpace returns -1 when storage is unavailable or StatFs fails, and -1 always
        // fails the comparison below.
        long availableSpace = getAvailableSpace(path);
        long requiredSpace = apkSize + 20971520L;//需要至少 apk 大小，加上 20MB
        // Free space must be strictly more than the APK size plus 20 MiB (20971520 bytes). For a
        // 30 MiB APK (31457280 bytes), free space must exceed 52428800 bytes.
        return availableSpace > requiredSpace;
    }

    private static void buildReportParams(DownloadEventInfo dlInfo, boolean isSilentInstall, String reason) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("p_name", dlInfo.getPkgName());
        paramsMap.put("app_name", dlInfo.getAppName());
        int appId = dlInfo.getAppId();
        if (appId > 0) {
            paramsMap.put("app_id", appId + "");
        }
        if (isSilentInstall) {
            paramsMap.put("silent_install", "1");
        } else {
            paramsMap.put("silent_install", "0");
        }
        if (!TextUtils.isEmpty(reason)) {
            reason = StringHelper.trimAndTruncate(reason, 1024);
            paramsMap.put("reason", reason);
        } else {
            paramsMap.put("reason", "unknown");
        }
    }

    /**
     * 获取路径所在分区的可用空间大小
     *
     * @return 可用空间大小，单位为字节
     */
    private static long getAvailableSpace(String path) {
        // Returns -1 when storage is unavailable or when StatFs throws for the path.
        if (!StorageAvailability.isAvailable()) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // The result is available blocks times block size for the partition that holds path.
            // For example, 1000 free blocks of 4096 bytes give 4096000 bytes.
            return availableBlocks * blockSize;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Handles a failed silent install. It opens the signature-check screen and stops when four
     * things hold: the APK still exists, needAlert is true, the signature check fails, and the
     * package is not a system app. If the APK exists in any other case, it reports the failure and
     * retries as a visible install through installApk. If the file is gone, it only reports.
     */
    public static void onSilentInstallFailed(Context context, DownloadEventInfo downloadEventInfo, String failMessage) {
        boolean needAlert = AppUtils.isInstalledVersionOlder(context, downloadEventInfo.getPkgName(), downloadEventInfo.getVersionCode());
        File apkFile = downloadEventInfo.getApkFile();
        String installModeString = null;
        if (apkFile != null && apkFile.exists()) {
            UnifyReportUtil unifyReportUtil;
            String jsonParam;
            if (needAlert && !SignatureUtil.INSTANCE.checkApkInfo3(context, apkFile, downloadEventInfo.getPkgName())
                    && !AppUtils.isSystemApp(context, downloadEventInfo.getPkgName())) {
                //非系统应用, 不是同一个签名, 需要跳转到应用签名校验失败界面
                startSignCheckActivity(context, downloadEventInfo.getPkgName(), downloadEventInfo.getAppName(), downloadEventInfo.getApkFile().getAbsolutePath());
                //安装中断
                unifyReportUtil = UnifyReportUtil.INSTANCE;
                // Maps the shared Constants.installMode to a report label: 2 gives NEW, 1 gives
                // OLD_27 and 0 gives OLD. Any other value leaves the label null. The same mapping
                // is repeated before each install-result report in this class.
                if (Constants.installMode == 2) {
                    installModeString = SendFlumeBean.INSTALL_STR.NEW.value;
                } else if (Constants.installMode == 1) {
                    installModeString = SendFlumeBean.INSTALL_STR.OLD_27.value;
                } else if (Constants.installMode == 0) {
                    installModeString = SendFlumeBean.INSTALL_STR.OLD.value;
                }
                jsonParam = unifyReportUtil.getInstallResultJsonArr("安装中断", installModeString, "null", "AppInstaller onSilentInstallFailed: Non system app has different signature", -1);
                // The alert flag is a fixed 1 here, because this branch is reached only when
                // needAlert is true.
                UnifyReportManager.Companion.get().reportApp("installResult", downloadEventInfo.getScene()
                        , downloadEventInfo.getTopicId(), 1, jsonParam, -1,
                        downloadEventInfo.getDeeplinkSelfPkgName(), downloadEventInfo.getDetailTag(), downloadEventInfo.getCurSize(),
                        "installByAuto");
                OtherReportUtil.INSTANCE.reportInstallFail(downloadEventInfo);
                return;
            }
            // 上报静默安装失败结果
            unifyReportUtil = UnifyReportUtil.INSTANCE;
            if (Constants.installMode == 2) {
                installModeString = SendFlumeBean.INSTALL_STR.NEW.value;
            } else if (Constants.installMode == 1) {
                installModeString = SendFlumeBean.INSTALL_STR.OLD_27.value;
            } else if (Constants.installMode == 0) {
                installModeString = SendFlumeBean.INSTALL_STR.OLD.value;
            }
            // The caller's fail message is appended to the reason, for example "no permission"
            // from startSilentInstall.
            jsonParam = unifyReportUtil.getInstallResultJsonArr("静默安装结果", installModeString, "null", "AppInstaller onSilentInstallFailed: " + failMessage, -1);
            // The failure is reported first, then installApk re-checks the file and the space and
            // opens the system installer without trying pm.
            UnifyReportManager.Companion.get().reportApp("installResult", downloadEventInfo.getScene()
                    , downloadEventInfo.getTopicId(), needAlert ? 1 : 0, jsonParam, -1,
                    downloadEventInfo.getDeeplinkSelfPkgName(), downloadEventInfo.getDetailTag(), downloadEventInfo.getCurSize(),
                    "installByAuto");
            // 跳转到安装界面
            AppInstaller.installApk(context, downloadEventInfo);
        } else {
            // 安装文件已不存在, 仅上报
            UnifyReportUtil unifyReportUtil = UnifyReportUtil.INSTANCE;
            if (Constants.installMode == 2) {
                installModeString = SendFlumeBean.INSTALL_STR.NEW.value;
            } else if (Constants.installMode == 1) {
                installModeString = SendFlumeBean.INSTALL_STR.OLD_27.value;
            } else if (Constants.installMode == 0) {
                installModeString = SendFlumeBean.INSTALL_STR.OLD.value;
            }
            String jsonParam = unifyReportUtil.getInstallResultJsonArr("安装中断", installModeString, "null", "AppInstaller onSilentInstallFailed: File does not exist", -1);
            UnifyReportManager.Companion.get().reportApp("installResult", downloadEventInfo.getScene()
                    , downloadEventInfo.getTopicId(), needAlert ? 1 : 0, jsonParam, -1,
                    downloadEventInfo.getDeeplinkSelfPkgName(), downloadEventInfo.getDetailTag(), downloadEventInfo.getCurSize(),
                    "installByAuto");
            // Unlike the branch above, no fallback install is tried when the APK no longer exists.
            OtherReportUtil.INSTANCE.reportInstallFail(downloadEventInfo);
        }
    }

    /**
     * Sends the package name, the title and the APK's absolute path as extras.
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the screen.
     */
    private static void startSignCheckActivity(Context context, String packageName, String appTitle, String localFile) {
        Intent intent = new Intent(context, AppUpdateSignCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkg_name", packageName);
        intent.putExtra("app_name", appTitle);
        intent.putExtra("file_name", localFile);
        context.startActivity(intent);
    }

    public static void startInstallNoSpaceActivity() {
        // 检查应用是否在前台显示
        Context activity = MarketApplication.getRootContext();
        // The no-space screen appears only while the app is visible; callers still report the
        // failure when it is not shown.
        if (MarketApplication.isApplicationVisible()) {
            Intent intent = new Intent(activity, InstallNoSpaceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts a visible install with no install type and no auto-update reporting, so pm is never
     * tried and the intent carries installType "visible".
     */
    public static void installApk(final Context context, final DownloadEventInfo downloadEventInfo) {
        startExplicitInstall(context, downloadEventInfo, null, false);
    }

    /**
     * 安装application
     *
     * @param app
     */
    public static void startExplicitInstall(
            final Context context,
            final DownloadEventInfo app,
            String reportInstallType,
            boolean needReport
    ) {
        // needAlert sets the 1 or 0 flag in each install-result report below.
        boolean needAlert = AppUtils.isInstalledVersionOlder(context, app.getPkgName(), app.getVersionCode());
        String installModeString = null;
        String jsonParam = null;
        UnifyReportUtil unifyReportUtil = null;
        try {
            File appFile = app.getApkFile();
            // A null path, a file that does not exist, and a directory all take the file-not-found
            // branch at the end.
            if (appFile != null && appFile.exists() && appFile.isFile()) {
                long apkSize = appFile.length();
                boolean hasSpace = hasEnoughSpace(apkSize, Constants.DOWNLOAD_PATH);
                if (!hasSpace) {
                    startInstallNoSpaceActivity();
                    long availableSpace = getAvailableSpace(Constants.DOWNLOAD_PATH);
                    // The reason holds the expected total size and the free bytes, for example
                    // "Insufficient space: 52428800 / -1" when StatFs failed.
                    String reason = "Insufficient space: " + app.getTotalSize() + " / " + availableSpace;

                    AppInstaller.buildReportParams(app, "silent".equals(reportInstallType), reason);
                    if (needReport) {
                        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_sd_space_is_insufficient", app.getPkgName());
                    }
                    // 上报空间不足
                    unifyReportUtil = UnifyReportUtil.INSTANCE;
                    if (Constants.installMode == 2) {
                        installModeString = SendFlumeBean.INSTALL_STR.NEW.value;
                    } else if (Constants.installMode == 1) {
                        installModeString = SendFlumeBean.INSTALL_STR.OLD_27.value;
                    } else if (Constants.installMode == 0) {
                        installModeString = SendFlumeBean.INSTALL_STR.OLD.value;
                    }
                    jsonParam = unifyReportUtil.getInstallResultJsonArr("安装中断", installModeString, "null", "AppInstaller startExplicitInstall: Insufficient storage space", -1);
                    // The trigger label is installByAuto when the download's install type is 0,
                    // and installByClick otherwise.
                    UnifyReportManager.Companion.get().reportApp("installResult", app.getScene()
                            , app.getTopicId(), needAlert ? 1 : 0, jsonParam, -1,
                            app.getDeeplinkSelfPkgName(), app.getDetailTag(), app.getCurSize(),
                            app.getInstallType() == 0 ?
                                    "installByAuto" : "installByClick");
                    OtherReportUtil.INSTANCE.reportInstallFail(app);
                    return;
                }
                //开启自身静默安装且要求静默安装时，先尝试 pm 安装
                if (Constants.IS_SELFSILENTINSTALL
                        && !TextUtils.isEmpty(reportInstallType) && reportInstallType.equals("silent")
                ) {
                    // Runs only when self silent install is enabled and the caller asked for
                    // "silent". A successful pm install returns without opening any screen, while
                    // a failed one falls through to the visible installer below.
                    SilentInstallAPK27ResultBean resultBean = silentInstallWithPm(context, appFile);
                    if (resultBean.isSuccess()) {
                        if (needReport) {
                            StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateErrorPkg("auto_update_silent_install_success", resultBean.getResult(), app.getPkgName());
                        }
                        return;
                    }
                    if (needReport) {
                        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateErrorPkg("auto_update_silent_install_fail", resultBean.getResult(), app.getPkgName());
                    }
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Any non-empty type other than "visible" marks the intent silent, while null,
                // empty or "visible" mark it visible. For example, "silent" with self silent
                // install disabled skips pm but still sets "silent".
                if (!TextUtils.isEmpty(reportInstallType) && !reportInstallType.equals("visible")) {
                    intent.putExtra("installType", "silent");
                } else {
                    intent.putExtra("installType", "visible");
                }
                //适配android7.0系统
                if (Build.VERSION.SDK_INT > 23) {
                    //在AndroidManifest中的android:authorities值
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", appFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    // 授予安装 URI 的读取权限
                    AppUtils.grantSecureGuardPermission(context, contentUri);
                } else {
                    // Below API 24 the plain file URI can be given to the installer directly.
                    intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
                }
                MarketStatisticManager.INSTANCE.intentDataToGj(intent, app.getTopicId());
                // The download is marked as a click install and enqueued before installStart is
                // reported and the installer is launched.
                app.setInstallType(1);
                DownloadQueue.getInstance().enqueue(app);
                // The flag in the installStart report comes from isUpdateNone, not from needAlert.
                UnifyReportManager.Companion.get().reportApp("installStart", app.getScene()
                        , app.getTopicId(), app.isUpdateNone() ? 1 : 0, "", -1,
                        app.getDeeplinkSelfPkgName(), app.getDetailTag(), app.getCurSize(),
                        "installByClick");
                // If no activity handles the intent, startActivity throws
                // ActivityNotFoundException, and the catch reports it as an interrupted install.
                context.startActivity(intent);
            } else {
                if (needReport) {
                    StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdatePkg("auto_update_apk_file_is_null", app.getPkgName());
                }
                // 上报安装文件不存在
                unifyReportUtil = UnifyReportUtil.INSTANCE;
                if (Constants.installMode == 2) {
                    installModeString = SendFlumeBean.INSTALL_STR.NEW.value;
                } else if (Constants.installMode == 1) {
                    installModeString = SendFlumeBean.INSTALL_STR.OLD_27.value;
                } else if (Constants.installMode == 0) {
                    installModeString = SendFlumeBean.INSTALL_STR.OLD.value;
                }
                jsonParam = unifyReportUtil.getInstallResultJsonArr("安装中断", installModeString, "null", "AppInstaller startExplicitInstall: File does not exist", -1);
                UnifyReportManager.Companion.get().reportApp("installResult", app.getScene()
                        , app.getTopicId(), needAlert ? 1 : 0, jsonParam, -1,
                        app.getDeeplinkSelfPkgName(), app.getDetailTag(), app.getCurSize(),
                        app.getInstallType() == 0 ?
                                "installByAuto" : "installByClick");
                OtherReportUtil.INSTANCE.reportInstallFail(app);
            }
        } catch (Exception e) {
            // Any exception thrown above is reported with its message, and the trigger label here
            // is always installByClick.
            if (needReport) {
                StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportAutoUpdateErrorPkg("auto_update_install_exception", e.getMessage(), app.getPkgName());
            }
            // 上报安装异常
            unifyReportUtil = UnifyReportUtil.INSTANCE;
            if (Constants.installMode == 2) {
                installModeString = SendFlumeBean.INSTALL_STR.NEW.value;
            } else if (Constants.installMode == 1) {
                installModeString = SendFlumeBean.INSTALL_STR.OLD_27.value;
            } else if (Constants.installMode == 0) {
                installModeString = SendFlumeBean.INSTALL_STR.OLD.value;
            }
            jsonParam = unifyReportUtil.getInstallResultJsonArr("安装中断", installModeString, "null", "AppInstaller startExplicitInstall: " + e.getMessage(), -1);
            UnifyReportManager.Companion.get().reportApp("installResult", app.getScene()
                    , app.getTopicId(), needAlert ? 1 : 0, jsonParam, -1,
                    app.getDeeplinkSelfPkgName(), app.getDetailTag(), app.getCurSize(),
                    "installByClick");
            OtherReportUtil.INSTANCE.reportInstallFail(app);
        }
    }

    /**
     * Runs a silent install through SilentInstallManager after a space check. When space is short
     * it returns 2 without calling the manager. Otherwise it returns the manager's code, and a
     * code of 0 also goes to onSilentInstallFailed, which may open the visible installer.
     */
    public static int startSilentInstall(final Context context, final DownloadEventInfo downloadEventInfo, final File installFile, SilentInstallTask.InstallCallback callback) {
        String jsonParam = null;
        boolean needAlert = AppUtils.isInstalledVersionOlder(context, downloadEventInfo.getPkgName(), downloadEventInfo.getVersionCode());
        int ret = 0;
        // Space is measured on the partition of the download directory, not on the install file's
        // own path.
        boolean hasSpace = hasEnoughSpace(installFile.length(), Constants.DOWNLOAD_PATH);
        if (!hasSpace) {
            startInstallNoSpaceActivity();
            long availableSpace = getAvailableSpace(Constants.DOWNLOAD_PATH);
            String reason = "Insufficient space: " + downloadEventInfo.getTotalSize() + " / " + availableSpace;
            buildReportParams(downloadEventInfo, true, reason);
            // 上报空间不足
            UnifyReportUtil unifyReportUtil = UnifyReportUtil.INSTANCE;
            String installModeString = null;
            if (Constants.installMode == 2) {
                installModeString = SendFlumeBean.INSTALL_STR.NEW.value;
            } else if (Constants.installMode == 1) {
                installModeString = SendFlumeBean.INSTALL_STR.OLD_27.value;
            } else if (Constants.installMode == 0) {
                installModeString = SendFlumeBean.INSTALL_STR.OLD.value;
            }
            jsonParam = unifyReportUtil.getInstallResultJsonArr("安装中断", installModeString, "null", "AppInstaller startSilentInstall: Insufficient storage space", -1);
            UnifyReportManager.Companion.get().reportApp("installResult", downloadEventInfo.getScene()
                    , downloadEventInfo.getTopicId(), needAlert ? 1 : 0, jsonParam, -1,
                    downloadEventInfo.getDeeplinkSelfPkgName(), downloadEventInfo.getDetailTag(), downloadEventInfo.getCurSize(),
                    downloadEventInfo.getInstallType() == 0 ?
                            "installByAuto" : "installByClick");
            OtherReportUtil.INSTANCE.reportInstallFail(downloadEventInfo);
            ret = 2;
            return ret;
        }
        AppUtils.isCoolpadApp();
        ret = SilentInstallManager.getInstance().silentInstall(context, downloadEventInfo, callback);
        if (ret == 0) {
            onSilentInstallFailed(context, downloadEventInfo, "no permission");
        }
        return ret;
    }

    public static void onInstallFinished(DownloadEventInfo downloadEventInfo) {
        // Runs after an install completes: it logs the finish with the app id, name, package,
        // topic, version and source page.
        StatisticsReporter.getInstance(MarketApplication.getRootContext()).reportInstallFinish(Integer.toString(downloadEventInfo.getAppId()),
                downloadEventInfo.getAppName(), downloadEventInfo.getPkgName(), downloadEventInfo.getTopicId(),
                downloadEventInfo.getVersionCode(), null, downloadEventInfo.getFromPage(), downloadEventInfo);
        // the install-success notice ("open") and the in-app tip over the screen on top
        NotifyUtil.notifyInstallSuccess(downloadEventInfo.getAppName(), downloadEventInfo.getPkgName(),
                downloadEventInfo.getVersionCode(), downloadEventInfo.getTrackData(), downloadEventInfo.getDeeplinkSelfPkgName(),
                downloadEventInfo.getInstallNofityDesc(), downloadEventInfo.getInstallNofityImg(), downloadEventInfo.getAdClickUrl());
        InstallTipManager.INSTANCE.onAppInstalled(downloadEventInfo);
    }

}
