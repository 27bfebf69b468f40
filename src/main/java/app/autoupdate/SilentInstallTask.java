/*
 * Installs one downloaded APK and reports the outcome through InstallCallback. doWork first calls
 * isNotNewerThanInstalled, which also sets packageName and needsSignatureCheck, so it must run
 * before the signature step. Next come an optional zip check, the signature comparison and a toast
 * when the app updates itself. Then it tries, in order, a pm-based silent install, the system
 * installer via a FileProvider intent on API above 23, or installInBackground running "pm
 * install". Failures go to the reporting managers with the same installResult payload.
 */
package app.autoupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import download.DownloadManager;
import app.download.task.DownloadEventInfo;

import com.market.net.response.SendFlumeBean;
import com.market.statistics.MarketStatisticManager;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.ToastUtil;
import com.obtezo.market.bean.SilentInstallAPK27ResultBean;
import com.obtezo.market.utils.AppInstaller;
import com.obtezo.market.utils.SignatureUtil;
import com.obtezo.market.utils.StringHelper;
import com.obtezo.market.utils.ZipIntegrityChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;

public class SilentInstallTask extends InstallTask {
    private static final String TAG = "g";
    private Context context;
    private File apkFile;
    private String packageName;
    private DownloadEventInfo task;
    private InstallCallback callback;
    /**
     * Null until installInBackground fails, then holds pm's stderr text or "unknown reason".
     */
    private String failReason;
    /**
     * Armed only by isNotNewerThanInstalled when the archive's versionCode is higher than the
     * installed one.
     */
    private boolean needsSignatureCheck = false;

    public interface InstallCallback {
        void onAlreadyInstalled();
        void onInstallFinished(boolean isUpdate);
        void onInstallFailed(String reason, boolean needsRetry);
    }

    public SilentInstallTask(Context context, DownloadEventInfo task, InstallCallback callback) {
        this.context = context;
        this.task = task;
        this.apkFile = task.getApkFile();
        this.callback = callback;
        this.packageName = task.getPkgName();
    }

    /**
     * Reads the hidden UserHandle.myUserId by reflection and falls back to user 0 on any failure.
     */
    private int getCurrentUserId() {
        try {
            PackageManager pm = context.getPackageManager();
            Method myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId");
            return (int) myUserIdMethod.invoke(pm, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void doWork() {
        // Computed before any branch so every report below can send it as 1 for an update and 0
        // otherwise.
        boolean isUpdate = AppUtils.isInstalledVersionOlder(context, task.getPkgName(), task.getVersionCode());
        if (isNotNewerThanInstalled()) {
            callback.onAlreadyInstalled();
        } else if (apkFile.exists() && apkFile.isFile()) {
            long startTime = SystemClock.elapsedRealtime();
            // On a failed zip check the download is removed and SilentInstallManager is told the
            // package is finished. The failure is reported and no callback is invoked.
            if (Constants.ENABLE_ZIP_CHECK && !ZipIntegrityChecker.isValidZip(apkFile)) {  //验证zip文件格式的有效性
                MarketLog.infoWithTag(TAG, "zipCheck1: "+(SystemClock.elapsedRealtime() - startTime));
                DownloadManager manager = DownloadManager.getInstance();
                if (task != null) {
                    manager.removeTask(task);
                    SilentInstallManager.getInstance().notifyInstallFinished(task.getPkgName());
                }
                // The install mode maps 2 to NEW, 1 to OLD_27 and 0 to OLD; any other value sends
                // null.
                String installResultJsonArr = UnifyReportUtil.INSTANCE.getInstallResultJsonArr("安装中断", Constants.installMode == 2 ? SendFlumeBean.INSTALL_STR.NEW.value : Constants.installMode == 1 ? SendFlumeBean.INSTALL_STR.OLD_27.value : Constants.installMode == 0 ? SendFlumeBean.INSTALL_STR.OLD.value : null, "null", "SilentInstallTask run: Invalid apk file", -1);
                UnifyReportManager.Companion.get().reportApp("installResult", task.getScene(), task.getTrackData(), isUpdate ? 1 : 0, installResultJsonArr, -1, task.getDeeplinkSelfPkgName(), task.getDetailTag(), task.getCurSize(), task.getInstallType() == 0 ? "installByAuto" : "installByClick");
                OtherReportUtil.INSTANCE.reportInstallFail(task);
                return;
            }
            MarketLog.infoWithTag(TAG, "zipCheck2: "+(SystemClock.elapsedRealtime() - startTime));
            boolean signatureFlag = true;
            // checkApkInfo3 receives packageName as isNotNewerThanInstalled overwrote it from the
            // archive, not the download's package name. A mismatch ends with retry set to false.
            if (needsSignatureCheck){
                //检测新apk的pkgSign与本地已安装apk的pkgSign是否一致,（pkg相同，versionCode不同）
                signatureFlag = SignatureUtil.INSTANCE.checkApkInfo3(context, apkFile, packageName);
                if (!signatureFlag) {
                    callback.onInstallFailed("signature mismatch", false);
                    return;
                }
            }
            Context appContext = context;
            // When the APK is this app itself, a toast warns that the app will close. It runs on a
            // fresh thread that prepares its own Looper, and Looper.loop keeps that thread alive
            // so the toast can show.
            if (appContext.getPackageName().equals(task.getPkgName())) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Looper.prepare();
                            String name = AppUtils.isFreemeOs() ? context.getString(R.string.oem_name) : AppUtils.isCoolpadApp() ? context.getString(R.string.coolpad_name) : context.getString(R.string.zy_app_name);
                            ToastUtil.showToast(name + context.getString(R.string.installing_new_version_app_will_closed));
                            Looper.loop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            boolean selfSilentInstall = Constants.IS_SELFSILENTINSTALL;
            if (selfSilentInstall) {
                // Success here ends the task. Failure falls through to the next install routes.
                SilentInstallAPK27ResultBean result = AppInstaller.silentInstallWithPm(this.context, this.apkFile);
                if (result.isSuccess()) {
                    callback.onInstallFinished(isUpdate);
                    return;
                } else {
                    // The failure is reported only on API above 23, the same condition under which
                    // the system-installer branch below runs next.
                    if (Build.VERSION.SDK_INT > 23) {
                        // 静默安装失败上报
                        String installResultJsonArr = UnifyReportUtil.INSTANCE.getInstallResultJsonArr("静默安装结果", Constants.installMode == 2 ? SendFlumeBean.INSTALL_STR.NEW.value : Constants.installMode == 1 ? SendFlumeBean.INSTALL_STR.OLD_27.value : Constants.installMode == 0 ? SendFlumeBean.INSTALL_STR.OLD.value : null, "Fail", "SilentInstallTask run: "+(TextUtils.isEmpty(result.getResult()) ? "Unknown reason" : StringHelper.trimAndTruncate(result.getResult(), 1024)), -1);
                        UnifyReportManager.Companion.get().reportApp("installResult", task.getScene(), task.getTrackData(), isUpdate ? 1 : 0, installResultJsonArr, -1, task.getDeeplinkSelfPkgName(), task.getDetailTag(), task.getCurSize(), task.getInstallType() == 0 ? "installByAuto" : "installByClick");
                        OtherReportUtil.INSTANCE.reportInstallFail(task);
                    }
                }
            }
            // From here on API above 23, the task hands off to the system install screen and
            // returns without calling the callback, whether or not the launch succeeded.
            boolean supportNewInstall = Build.VERSION.SDK_INT > 23;
            if (supportNewInstall) {  //使用系统安装界面安装apk
                try {
                    Intent localIntent = new Intent(Intent.ACTION_VIEW);
                    localIntent.putExtra("installType", "silent");
                    localIntent.addFlags(268435456);
                    // FileProvider.getUriForFile throws when this authority or the file's location
                    // is not configured. Such a throw, like any failure to start the activity, is
                    // caught and reported as an interrupted install.
                    String aim = context.getPackageName() + ".provider";
                    Uri uri = FileProvider.getUriForFile(context, aim, apkFile);
                    localIntent.addFlags(1);
                    localIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    AppUtils.grantSecureGuardPermission(context, uri);
                    MarketStatisticManager.INSTANCE.intentDataToGj(localIntent, task.getTrackData());
                    context.startActivity(localIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    String installResultJsonArr = UnifyReportUtil.INSTANCE.getInstallResultJsonArr("安装中断", Constants.installMode == 2 ? SendFlumeBean.INSTALL_STR.NEW.value : Constants.installMode == 1 ? SendFlumeBean.INSTALL_STR.OLD_27.value : Constants.installMode == 0 ? SendFlumeBean.INSTALL_STR.OLD.value : null, "null", "SilentInstallTask run: "+ e.getMessage(), -1);
                    UnifyReportManager.Companion.get().reportApp("installResult", task.getScene(), task.getTrackData(), isUpdate ? 1 : 0, installResultJsonArr, -1, task.getDeeplinkSelfPkgName(), task.getDetailTag(), task.getCurSize(), task.getInstallType() == 0 ? "installByAuto" : "installByClick");
                    OtherReportUtil.INSTANCE.reportInstallFail(task);
                }
                return;
            }

            // On API 23 and below, a failed pm-based install skips installInBackground and reports
            // failReason, which may still be null. signatureFlag is always true here, because a
            // mismatch already returned, so retry is requested.
            if (!selfSilentInstall && installInBackground()) {
                callback.onInstallFinished(isUpdate);
            } else {
                callback.onInstallFailed(failReason, signatureFlag);
            }
        } else {
            // Missing or non-regular files are reported as retryable.
            callback.onInstallFailed("apk file not exist",true);
        }
    }

    /**
     * Runs "pm install -r" as a child process and treats it as a success only if stdout begins
     * with "Success". On API 24 and above the command adds "--user" with the current user id. Sets
     * installMode to 0, so later reports use OLD.
     */
    public boolean installInBackground() {
        String[] arg;
        Constants.installMode = 0;
        StringBuilder log = new StringBuilder();
        log.append("backgroundInstallAPK->install apk background, file:");
        log.append(apkFile.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= 24) {  //兼容N版本及以后，在静默安装命令中添加安装用户id
            arg = new String[]{"pm", "install", "-r", "--user", getCurrentUserId() + "", apkFile.getAbsolutePath()};
        } else {
            arg = new String[]{"pm", "install", "-r", apkFile.getAbsolutePath()};
        }

        InputStream errInStream = null;
        InputStream inStream = null;
        Process process = null;
        String successMsg = null;
        String errorMsg = null;
        ProcessBuilder processBuilder = new ProcessBuilder(arg);
        try {
            ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
            ByteArrayOutputStream successStream = new ByteArrayOutputStream();
            process = processBuilder.start();
            errInStream = process.getErrorStream();
            int errC;
            // Stderr is read to its end before stdout. errorMsg takes only the stderr text, while
            // errorStream then also collects stdout for the combined log line.
            while ((errC = errInStream.read()) != -1) {
                errorStream.write(errC);
            }
            errorMsg = new String(errorStream.toByteArray());
            errorStream.write('\n');
            inStream = process.getInputStream();
            int c;
            while ((c = inStream.read()) != -1) {
                successStream.write(c);
                errorStream.write(c);
            }
            successMsg = new String(successStream.toByteArray());
            MarketLog.errorWithTag(TAG, "backgroundInstallAPK->install result:" + new String(errorStream.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (errInStream != null) {
                    errInStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        if (successMsg != null && successMsg.startsWith("Success")) {
            MarketLog.errorWithTag(TAG, "backgroundInstallAPK->install success");
            return true;
        } else {
            if(TextUtils.isEmpty(errorMsg)) {
                failReason = "unknown reason";
            } else {
                failReason = errorMsg;
            }
            MarketLog.errorWithTag(TAG, "backgroundInstallAPK->install failed");
            return false;
        }
    }

    /**
     * Returns true when the archive is not newer than the installed package, and false when it is
     * newer or the archive cannot be parsed. For example, an archive at 120 against an installed
     * 118 returns false and arms the signature check, while an installed 120 returns true and
     * leads to onAlreadyInstalled. If getPackageInfo throws, as for a package not installed,
     * versionCode stays 0, so any positive archive versionCode counts as newer.
     */
    public boolean isNotNewerThanInstalled(){
        PackageManager pm = context.getPackageManager();
        PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        if(packageArchiveInfo == null) {
            return false;
        }
        long versionCode = 0;
        try {
            // Overwrites the field set in the constructor with the package name read from the
            // archive itself.
            packageName = packageArchiveInfo.packageName;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(packageArchiveInfo.versionCode > versionCode) { //解决降级安装
            needsSignatureCheck = true;
            return false;
        } else {
            return true;
        }
    }

}
