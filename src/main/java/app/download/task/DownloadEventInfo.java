/*
 * Models one app download task: the app's identity, a queue code in mDownloadArray, the listener
 * component, the Wi-Fi and pause flags, and the paths of its files, on top of the base fields of
 * DownBaseInfo. A task is built in one of three ways: from call-site parameters, from the
 * ",,"-separated record that toLogString writes, or from a stored DownloadBean that toBean
 * produces. Each of these ends by recomputing the self-update flag from md5 and app name. The
 * mark* overrides pass each state change to the base class and then rewrite the queue code. They
 * leave the self-update code 3 in place, and in most transitions the forced-install code 5 as
 * well. getCheckedUrl and the file getters derive what the downloader needs from these fields.
 */
package app.download.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import app.autoupdate.DownBaseInfo;
import com.obtezo.market.db.DownloadBean;
import com.obtezo.market.utils.StringHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadEventInfo extends DownBaseInfo {

    /** APK应用信息 **/
    private String mMd5;
    private String mAppName;
    /**
     * Queue code set by the constructors and mark methods: 0 idle or plain download, 1 connecting,
     * 2 downloading, verifying or installing, 3 self-update, 4 installed, failed or downloaded, 5
     * forced or silent install, 7 paused or cancelled.
     */
    private int mDownloadArray = 0; // 下载队列
    private boolean mOnlyDownInWifi;
    private long mVersionCode = 0;
    private int mAppId = 0;
    private String mTopicId;
    /**
     * Recomputed by refreshSelfFlag at the end of every constructor and never set elsewhere; it
     * makes getDownloadDirPath add the UpdateSelf subfolder.
     */
    private boolean isSelfApk = false; // 区分是否是商店更新包

    /**
     * Together with listenClassName this forms the ComponentName that receives state broadcasts;
     * the broadcast is sent only when both are non-empty.
     */
    private String listenPkgName;
    private String listenClassName;
    private boolean isPaused = false;
    /** Set when the user paused the task; such a task is not continued by itself. */
    private boolean manualPause = false;
    /** When the current silent install started (elapsed realtime), -1 when none runs. */
    public long installStartTime = -1;
    /** Why the task last failed (the errorType of DownloadManager.markFailed, e.g. 4 check, 8 install); 0 when none. */
    public int failCode = 0;
    /** Percent done as the downloader last published it. */
    private int progress = 0;
    /**
     * Matches one whitespace character; buildDownloadUrl replaces every match with %20. As an
     * instance field it is compiled once per task, and toString prints it.
     */
    Pattern p = Pattern.compile("[\\s]");

    /**
     * url_选择的url
     */
    private String checkedUrl = null;

    /**
     * Must run after mMd5 and mAppName hold their final values, which is why each constructor
     * calls it once those two fields are assigned.
     */
    private void refreshSelfFlag(String md5, String appName){
        isSelfApk = isSelfUpdate(md5, appName);
    }

    /**
     * True only when md5 is non-null and appName starts with "Update_" followed by that md5. For
     * example, md5 "ab12" with appName "Update_ab12.apk" gives true. appName is read only when md5
     * is non-null, so it must not be null in that case.
     */
    private static boolean isSelfUpdate(String md5, String appName){
        return md5 != null && appName.startsWith("Update_" + md5);
    }

    /**
     * Null or empty URLs give "". Otherwise the URL is trimmed and each inner whitespace character
     * becomes %20; for example, " dl/a b.apk " becomes "dl/a%20b.apk".
     */
    private String buildDownloadUrl(DownloadEventInfo info, Context context) {
        String finalDownLoadUrl = info.getDownloadUrl();
        new StringBuilder().append("run->url=").append(finalDownLoadUrl);
        if (TextUtils.isEmpty(finalDownLoadUrl)) {
            return "";
        } else {
            finalDownLoadUrl = finalDownLoadUrl.trim();
            Matcher m = p.matcher(finalDownLoadUrl);
            finalDownLoadUrl = m.replaceAll("%20"); // 将空格转换成%20
            return finalDownLoadUrl;
        }
    }

    /**
     * 应用的真正唯一标示
     */
    private static String buildDownloadKey(String md5, String appName,
                                           String packageName, long versionCode) {
        // A self-update task is keyed by its app name alone. Any other task gets
        // packageName_versionCode; for example, "pkg" at version 42 gives "pkg_42".
        if(isSelfUpdate(md5, appName)) {
            return appName;
        }
        return packageName + "_" + versionCode;
    }

    /**
     * The key is built with a null md5 and version 0, so it is always packageName + "_0".
     * mVersionCode stays 0 and isSelfApk is always false for tasks made here.
     */
    public DownloadEventInfo(String packageName, String appName, String downloadUrl, String topicId,
                             String fromPage, boolean selfUpdate, boolean isUrgent, boolean forceInstall,
                             long totalLength, String diffUrl) {
        super(packageName, -1, buildDownloadKey(null, appName, packageName, 0), downloadUrl,
                totalLength, diffUrl);
        this.mAppName = appName;
        mMd5 = null;
        // selfUpdate takes priority over forceInstall; the other constructors pick the queue code
        // in the same way.
        if(selfUpdate) {
            mDownloadArray = 3;
        } else if(forceInstall) {
            mDownloadArray = 5;
        } else {
            mDownloadArray = 0;
        }
        mOnlyDownInWifi = isUrgent;
        this.fromPage = fromPage;
        mTopicId = topicId;
        // Force install gives 0 and a plain download gives 1, the same mapping noted in the later
        // constructors.
        updateType = forceInstall? 0 : 1;
        refreshSelfFlag(null, appName);
    }

    /**
     * The only constructor that passes versionName, diffSize and iconUrl to the base class, and
     * the only one that sets trackingList apart from the last constructor.
     */
    public DownloadEventInfo(String packageName, String appName, String md5, String downloadUrl,
                             String topicId, boolean selfUpdate, boolean isUrgent, boolean forceInstall,
                             long versionCode, int appId, String versionName, long totalLength, long diffSize,
                             String iconUrl, int hot, String fromPage, String scene, String trackData, int commerce,
                             String trackingList, String notifyDesc, String notifyUrl, String adClickUrl, int installType) {
        super(packageName, versionCode, buildDownloadKey(md5, appName, packageName, versionCode), downloadUrl,
                versionName, totalLength, diffSize, iconUrl);
        this.mVersionCode = versionCode;
        this.mAppName = appName;
        this.mAppId = appId;
        this.mMd5 = md5;
        if(selfUpdate) {
            this.mDownloadArray = 3;
        } else if(forceInstall) {
            this.mDownloadArray = 5;
        } else {
            this.mDownloadArray = 0;
        }
        this.mOnlyDownInWifi = isUrgent;
        this.mTopicId = topicId;
        this.hot = hot;
        updateType = forceInstall ? 0 : 1;
        this.fromPage = fromPage;
        this.scene = scene;
        this.trackData = trackData;
        this.commerce = commerce;
        this.trackingList = trackingList;
        this.installNofityDesc = notifyDesc;
        this.installNofityImg = notifyUrl;
        this.adClickUrl = adClickUrl;
        this.installType = installType;
        refreshSelfFlag(md5, appName);
    }

    /**
     * name is the package name. The trackUrl argument goes into mTopicId, and trackPath goes into
     * dlCallback, which getDownloadUrl2 returns.
     */
    public DownloadEventInfo(String name, String appName, String md5,
                             String downloadUrl, String trackUrl, String fromPage, boolean selfUpdate,
                             boolean isUrgent, boolean forceInstall, long versionCode, int mAppId,long totalLength,
                             String trackPath, int adType, String diffUrl, int hot, int commerce,
                             String installNofityDesc, String installNofityImg, String adClickUrl, int installType) {
        super(name, versionCode, buildDownloadKey(md5, appName ,name, versionCode), downloadUrl,
                        totalLength, diffUrl);
        this.mVersionCode = versionCode;
        this.mAppName = appName;
        this.mAppId = mAppId;
        this.mMd5 = md5;
        if(selfUpdate) {
            this.mDownloadArray = 3;
        } else if(forceInstall) {
            this.mDownloadArray = 5;
        } else {
            this.mDownloadArray = 0;
        }
        this.mOnlyDownInWifi = isUrgent;
        this.fromPage = fromPage;
        this.mTopicId = trackUrl;
        this.dlCallback = trackPath;
        this.adType = adType;
        this.hot = hot;
        this.commerce = commerce;
        this.installNofityDesc = installNofityDesc;
        this.installNofityImg = installNofityImg;
        this.adClickUrl = adClickUrl;
        this.installType = installType;
        updateType = forceInstall ? 0 : 1; //0-强制下载，1-普通下载
        refreshSelfFlag(md5, appName);
    }

    /**
     * Besides the tracking fields, this constructor moves several arguments under other names:
     * sourceId into trackUrl, sourceName into trackData, busType into business and businessId into
     * commerce.
     */
    public DownloadEventInfo(String packageName, String appName, String md5,
                             String downloadUrl, String trackUrl, boolean selfUpdate,
                             boolean isUrgent, boolean forceInstall, long versionCode, int mAppId,long totalLength,
                             String trackPath, int adType, String diffUrl, int hot, int busType, String sourceId,
                             String fromPage, String scene, String sourceName, int businessId, String installNofityDesc, String installNofityImg,
                             String adClickUrl, int installType) {
        super(packageName, versionCode, buildDownloadKey(md5, appName ,packageName, versionCode), downloadUrl,
                totalLength, diffUrl);
        this.mVersionCode = versionCode;
        this.mAppName = appName;
        this.mAppId = mAppId;
        this.mMd5 = md5;
        if(selfUpdate) {
            this.mDownloadArray = 3;
        } else if(forceInstall) {
            this.mDownloadArray = 5;
        } else {
            this.mDownloadArray = 0;
        }
        this.mOnlyDownInWifi = isUrgent;
        this.mTopicId = trackUrl;
        this.dlCallback = trackPath;
        this.adType = adType;
        this.hot = hot;
        this.business = busType;
        updateType = forceInstall ? 0 : 1; //0-强制下载，1-普通下载
        // Called before the assignments below, which is harmless because the flag depends only on
        // mMd5 and mAppName, both already set.
        refreshSelfFlag(md5, appName);

        this.trackUrl = sourceId;
        this.fromPage = fromPage;
        this.scene = scene;
        this.trackData = sourceName;
        this.commerce = businessId;
        this.installNofityDesc = installNofityDesc;
        this.installNofityImg = installNofityImg;
        this.adClickUrl = adClickUrl;
        this.installType = installType;
    }

    /**
     * appHash plays the role of md5 in the key and the self-update check. isSilent chooses queue
     * code 5 and updateType 0, and oriPackageName is stored as deeplinkSelfPkgName.
     */
    public DownloadEventInfo(String packageName, String appName, String appHash,
                             String downloadUrl, String trackUrl, boolean selfUpdate,
                             boolean isUrgent, boolean isSilent, long versionCode, int mAppId,long totalLength,
                             String trackPath, int adType, String diffUrl, int hot, int busType, String sourceId,
                             String fromPage, String scene, String sourceName, String oriPackageName, int businessId,
                             String detailTag, String trackingList, String installNofityDesc, String installNofityImg,
                             String adClickUrl, int installType) {
        super(packageName, versionCode, buildDownloadKey(appHash, appName ,packageName, versionCode), downloadUrl,
                totalLength, diffUrl);
        this.mVersionCode = versionCode;
        this.mAppName = appName;
        this.mAppId = mAppId;
        this.mMd5 = appHash;
        if(selfUpdate) {
            this.mDownloadArray = 3;
        } else if(isSilent) {
            this.mDownloadArray = 5;
        } else {
            this.mDownloadArray = 0;
        }
        this.mOnlyDownInWifi = isUrgent;
        this.mTopicId = trackUrl;
        this.dlCallback = trackPath;
        this.adType = adType;
        this.hot = hot;
        this.business = busType;
        updateType = isSilent ? 0 : 1; //0-强制下载，1-普通下载
        refreshSelfFlag(appHash, appName);

        this.trackUrl = sourceId;
        this.fromPage = fromPage;
        this.scene = scene;
        this.trackData = sourceName;
        this.deeplinkSelfPkgName = oriPackageName;
        this.commerce = businessId;
        this.detailTag = detailTag;
        this.trackingList = trackingList;
        this.installNofityDesc = installNofityDesc;
        this.installNofityImg = installNofityImg;
        this.adClickUrl = adClickUrl;
        this.installType = installType;
    }

    /**
     * Reads a record laid out as toLogString writes it. Each field is taken only if its index
     * exists, so shorter records keep the defaults. String.split drops trailing empty strings, so
     * a record that ends in empty fields also arrives shorter.
     */
    public DownloadEventInfo(String appdeatil) {
        super(appdeatil);

        try {
            String spl = ",,";
            String[] appArray = appdeatil.split(spl);
            if (appArray.length > 3) {
                mAppName = appArray[3];
            }
            if (appArray.length > 4) {
                mMd5 = appArray[4];
            }
            // toLogString and toBean write a null md5 as the text "null". It is turned back into
            // null here; otherwise isSelfUpdate would treat "null" as a hash.
            if ("null".equals(mMd5)) {
                mMd5 = null;
            }
            if (appArray.length > 6) {
                // Numeric fields are parsed only when StringHelper.isNumeric accepts them;
                // otherwise the current value is kept.
                if (StringHelper.isNumeric(appArray[6])) {
                    mDownloadArray = Integer.parseInt(appArray[6]);
                }
            }
            if (appArray.length > 8) {
                mOnlyDownInWifi = Boolean.parseBoolean(appArray[8]);
            }
            // Reset before parsing, so records without these indexes give version 0 and app id 0.
            mVersionCode = 0;
            mAppId = 0;
            mTopicId = null;
            if (appArray.length > 10) {
                if (StringHelper.isNumeric(appArray[10])) {
                    mVersionCode = Long.parseLong(appArray[10]);
                }
            }
            if (appArray.length > 11) {
                if (StringHelper.isNumeric(appArray[11])) {
                    mAppId = Integer.parseInt(appArray[11]);
                }
            }

            if (appArray.length > 12) {
                mTopicId = appArray[12];
            } else {
                // Records with fewer than 13 fields get the topic id "-2" instead of null.
                mTopicId = Integer.toString(-2);
            }
            if (appArray.length > 17) {
                listenPkgName = appArray[16];
                listenClassName = appArray[17];
            }
            if (appArray.length > 19) {
                downloadPath = appArray[19];
            }
            if (appArray.length > 27) {
                if (StringHelper.isNumeric(appArray[27])) {
                    business = Integer.parseInt(appArray[27]);
                }
            }
            if (appArray.length > 28) {
                if (StringHelper.isNumeric(appArray[28])) {
                    updateType = Integer.parseInt(appArray[28]);
                }
            }
            if (appArray.length > 29) {
                trackUrl = appArray[29];
            }
            if (appArray.length > 33) {
                trackData = appArray[33];
            }
            if(appArray.length > 34) {
                deeplinkSelfPkgName = appArray[34];
            }
            if(appArray.length > 35){
                if (StringHelper.isNumeric(appArray[35])) {
                    commerce = Integer.parseInt(appArray[35]);
                }
            }
            if(appArray.length > 36) {
                detailTag = appArray[36];
            }
            if(appArray.length > 37) {
                installNofityDesc = appArray[37];
            }
            if(appArray.length > 38) {
                installNofityImg = appArray[38];
            }
            if(appArray.length > 39) {
                adClickUrl = appArray[39];
            }
            if(appArray.length > 40) {
                // Parsed without the numeric check, so a non-number here throws
                // NumberFormatException and lands in the catch below.
                installType = Integer.parseInt(appArray[40]);
            }
            refreshSelfFlag(mMd5, mAppName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores only the fields read below; isPaused, manualPause and progress start at their
     * defaults.
     */
    public DownloadEventInfo(DownloadBean bean) {
        super(bean);
        try {
            //appinfo
            mAppName = bean.getAppName();
            mMd5 = bean.getMd5();
            // Undoes the "null" text that toBean stores for a missing md5.
            if ("null".equals(mMd5)) {
                mMd5 = null;
            }
            mDownloadArray = bean.getDownloadArray();
            mOnlyDownInWifi = bean.getOnlyDownInWifi();
            mVersionCode = bean.getVersionCode();
            mAppId = bean.getAppId();
            mTopicId = bean.getTopicId();
            listenPkgName = bean.getListenPkgName();
            listenClassName = bean.getListenClassName();
            refreshSelfFlag(mMd5, mAppName);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public String getMd5() {
        return this.mMd5;
    }

    // 获取类名
    public String getListenClassName() {
        return listenClassName;
    }

    /**
     * Returns null unless both listener parts are non-empty; DownloadStateNotifier then sends no
     * broadcast.
     */
    public ComponentName getListenComponent(){
        if(!TextUtils.isEmpty(listenPkgName) && !TextUtils.isEmpty(listenClassName)){
            return new ComponentName(listenPkgName, listenClassName);
        }
        return null;
    }

    public String getListenPkgName() {
        return listenPkgName;
    }

    /**
     * Builds downloadPath + downloadDirName + /UpdateSelf/<version>.apk, so version "5.2" ends in
     * UpdateSelf/5.2.apk. This is the folder getDownloadDirPath returns for self-update tasks.
     */
    public File getSelfApkFile(String version) {
        return new File(downloadPath + downloadDirName + File.separator + "UpdateSelf" + File.separator + version + ".apk");
    }

    /**
     * Same folder and name as getSelfApkFile with ".tmp" appended.
     */
    public File getSelfApkTempFile(String version) {
        return new File(downloadPath + downloadDirName + File.separator + "UpdateSelf" + File.separator + version + ".apk.tmp");
    }

    public boolean isOnlyDownInWifi() {
        return mOnlyDownInWifi;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isSelfApk() {
        return isSelfApk;
    }

    /**
     * Writes the queue code directly, with none of the code-3 and code-5 checks the mark methods
     * apply.
     */
    public void setDownloadState(int downloadState) {
        this.mDownloadArray = downloadState;
    }

    public void setOnlyDownInWifi(boolean mOnlyDownInWifi) {
        this.mOnlyDownInWifi = mOnlyDownInWifi;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setListenInfo(String listenPkgName, String listenClassName) {
        this.listenPkgName = listenPkgName;
        this.listenClassName = listenClassName;
    }

    @Override
    public long getVersionCode() {
        return mVersionCode;
    }

    /**
     * Self-update (3) and forced (5) tasks keep their code; any other task becomes 7.
     */
    @Override
    public void markCancelled(){
        super.markCancelled();
        if(mDownloadArray != 3 && mDownloadArray != 5) {
            mDownloadArray = 7;
        }
    }

    @Override
    public void markInstalled(){
        super.markInstalled();
        if(mDownloadArray != 3){
            mDownloadArray = 4;
        }
    }

    @Override
    public void markFailed(){
        // Same rule as markInstalled: everything except code 3 becomes 4.
        super.markFailed();
        if(mDownloadArray != 3){
            mDownloadArray = 4;
        }
    }
    @Override
    public void markPaused(){
        super.markPaused();
        if(mDownloadArray != 3 && mDownloadArray != 5) {
            mDownloadArray = 7;
        }
    }
    @Override
    public void markVerifying(){
        super.markVerifying();
        if(mDownloadArray != 3 && mDownloadArray != 5)
            mDownloadArray = 2;
    }

    @Override
    public void markDownloading(){
        super.markDownloading();
        if(mDownloadArray != 3 && mDownloadArray != 5)
            mDownloadArray = 2;
    }

    @Override
    public void markIdle(){
        super.markIdle();
        mDownloadArray = 0;
    }

    @Override
    public void markInstalling() {
        super.markInstalling();
        if(mDownloadArray != 3 && mDownloadArray != 5)
            mDownloadArray = 2;
    }

    @Override
    public void markConnecting(){
        super.markConnecting();
        if(mDownloadArray != 3 && mDownloadArray != 5)
            mDownloadArray = 1;
    }

    @Override
    public long getCurSize(){
        return super.getCurSize();
    }


    /**
     * 准备apk文件
     * @param context
     */
    public void prepareInstallFile(Context context) {

        // Runs only when the final APK is missing. If the temp file exists, it is renamed into
        // place; if no version is known yet, the version is first read from the archive, except
        // for ad types 3001, 3002 and 3003. Whether or not a file was moved, the queue code
        // becomes 4 unless it is 3, and the base state is marked downloaded.
        if(!getApkFile().exists()) {
            File tmpFile = getTmpFile();
            if(tmpFile.exists()) {
                // For example, with mVersionCode 0 and adType 0 the version is read from the temp
                // archive; with adType 3001 it stays 0.
                if(mVersionCode <= 0 && getAdType() != 3001
                        && getAdType() != 3002
                        && getAdType() != 3003) {
                    PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(tmpFile.getAbsolutePath(), 0);
                    if(pi != null){
                        // From API 28 onward the long version code is used; older releases only
                        // offer the int versionCode field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mVersionCode = pi.getLongVersionCode();
                        }else {
                            mVersionCode = pi.versionCode;
                        }
                    }
                }
                File apkFile = getApkFile();
                if(apkFile.exists()) {
                    apkFile.delete();
                }
                tmpFile.renameTo(apkFile);
            }
        }
        if(mDownloadArray != 3) {
            mDownloadArray = 4;
        }
        markDownloaded();
    }

    public int getAppId() {
        return mAppId;
    }

    @Override
    public String toString() {
        return "DownloadEventInfo{" +
                "mAppName='" + mAppName + '\'' +
                ", mMd5='" + mMd5 + '\'' +
                ", mDownloadArray=" + mDownloadArray +
                ", mOnlyDownInWifi=" + mOnlyDownInWifi +
                ", mFlag='" + "" + '\'' +
                ", mVersionCode=" + mVersionCode +
                ", mAppId=" + mAppId +
                ", mTopicId='" + mTopicId + '\'' +
                ", isSelfApk=" + isSelfApk +
                ", isRenameing=" + "" +
                ", mListenPkgName='" + listenPkgName + '\'' +
                ", mListenClassName='" + listenClassName + '\'' +
                ", isPaused=" + isPaused +
                ", p=" + p +
                ", checkedUrl='" + checkedUrl + '\'' +
                ", mDownloadUrl='" + downloadUrl + '\'' +
                ", mTotalSize=" + totalSize +
                ", mCurrSize=" + curSize +
                ", mDLCalback='" + dlCallback + '\'' +
                ", mImgUrl='" + imgUrl + '\'' +
                ", mAdCalBack=" + "" +
                ", mAdType=" + adType +
                ", hot=" + hot +
                ", download_path='" + downloadPath + '\'' +
                ", trackingList='" + trackingList + '\'' +
                '}';
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * Appends "/UpdateSelf" for self-update tasks, the folder where getSelfApkFile and
     * getSelfApkTempFile place their files.
     */
    public String getDownloadDirPath() {
        if(isSelfApk) {
            return downloadPath + downloadDirName + "/UpdateSelf";
        }
        return downloadPath + downloadDirName;
    }

    public String getTopicId() {
        return mTopicId;
    }

    /**
     * Double-checked lazy initialization: the URL is built once under the lock and then cached, so
     * later changes to the download URL are not seen here. An empty URL caches "", which is
     * non-null, so it is not rebuilt either.
     */
    public String getCheckedUrl(Context context) {
        if(checkedUrl == null) {
            synchronized (this) {
                if(checkedUrl == null) {
                    checkedUrl = buildDownloadUrl(this, context);
                }
            }
        }
        return checkedUrl;
    }


    /**
     * Returns dlCallback, which the constructors fill from their trackPath argument and the record
     * parser leaves untouched.
     */
    public String getDownloadUrl2() {
        return dlCallback;
    }

    public int getDownloadState() {
        return mDownloadArray;
    }

    /**
     * Joins 41 fields with ",," in exactly the index order that the String constructor reads (3
     * app name, 4 md5, 6 queue code and so on up to 40 install type). Reordering, inserting or
     * removing a field here shifts every later index there. Null values print as "null", md5 and
     * the diff URL are written as "null" on purpose, and a value that contains ",," would split
     * into extra fields.
     */
    public String toLogString() {
        String logStr = "";
        String sp = ",,";
        String mdStr = mMd5 == null? "null" : mMd5;
        StringBuffer infoBuffer = new StringBuffer();
        infoBuffer.append(getState()).append(sp)
                .append(getPkgName()).append(sp)
                .append(getDownloadUrl()).append(sp)
                .append(mAppName).append(sp)
                .append(mdStr).append(sp)
                .append(getTotalSize()).append(sp)
                .append(mDownloadArray).append(sp)
                .append(getFileName()).append(sp)
                .append(mOnlyDownInWifi).append(sp)
                .append("").append(sp)
                .append(mVersionCode).append(sp)
                .append(mAppId).append(sp)
                .append(mTopicId).append(sp)
                .append(getDiffUpState()).append(sp)
                .append((getDiffDownUrl() != null ? getDiffDownUrl() : "null")).append(sp)
                .append(getDiffSize()).append(sp)
                .append(listenPkgName).append(sp)
                .append(listenClassName).append(sp)
                .append(getSortTime()).append(sp)
                .append(getDownloadPath()).append(sp)
                .append(getDownloadUrl2()).append(sp)
                .append("").append(sp)
                .append(imgUrl).append(sp)
                .append(getDownloadSpeed()).append(sp)
                .append(getCurSize()).append(sp)
                .append(getAdType()).append(sp)
                .append(getHot()).append(sp)
                .append(getBusiness()).append(sp)
                .append(getUpdateType()).append(sp)
                .append(getTrackUrl()).append(sp)
                .append(getInstallSessionId()).append(sp)
                .append(getFromPage()).append(sp)
                .append(getScene()).append(sp)
                .append(getTrackData()).append(sp)
                .append(getDeeplinkSelfPkgName()).append(sp)
                .append(getCommerce()).append(sp)
                .append(getDetailTag()).append(sp)
                .append(getInstallNofityDesc()).append(sp)
                .append(getInstallNofityImg()).append(sp)
                .append(getAdClickUrl()).append(sp)
                .append(getInstallType());
        logStr = infoBuffer.toString();
        new StringBuilder().append("DownloadEventInfo>>>>>\n").append(logStr);
        return infoBuffer.toString();
    }

    public boolean isManualPause() {
        return manualPause;
    }

    public void setManualPause(boolean manualPause) {
        this.manualPause = manualPause;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The Room row of this task; the key is the package name plus "_" plus the version code.
     */
    public DownloadBean toBean() {
        // The row key is always package + "_" + version, even for self-update tasks, whose
        // download key is their app name instead. A null md5 or diff URL is stored as the text
        // "null", and the DownloadBean constructor turns only the md5 back into null.
        DownloadBean bean = new DownloadBean();
        bean.setPkgVerCode(getPkgName() + "_" + mVersionCode);
        bean.setState(getState());
        bean.setPkgName(getPkgName());
        bean.setDownloadUrl(getDownloadUrl());
        bean.setAppName(mAppName);
        bean.setMd5(mMd5 == null ? "null" : mMd5);
        bean.setTotalSize(getTotalSize());
        bean.setDownloadArray(mDownloadArray);
        bean.setFileName(getFileName());
        bean.setOnlyDownInWifi(mOnlyDownInWifi);
        bean.setVersionCode(mVersionCode);
        bean.setAppId(mAppId);
        bean.setTopicId(mTopicId);
        bean.setDiffUpState(getDiffUpState());
        bean.setDiffDownUrl(getDiffDownUrl() != null ? getDiffDownUrl() : "null");
        bean.setDiffSize(getDiffSize());
        bean.setListenPkgName(listenPkgName);
        bean.setListenClassName(listenClassName);
        bean.setSortTime(getSortTime());
        bean.setDownloadPath(getDownloadPath());
        bean.setDlCallback(dlCallback);
        bean.setImgUrl(imgUrl);
        bean.setDownloadSpeed(getDownloadSpeed());
        bean.setCurSize(curSize);
        bean.setAdType(adType);
        bean.setHot(hot);
        bean.setBusiness(business);
        bean.setUpdateType(updateType);
        bean.setTrackUrl(trackUrl);
        bean.setInstallSessionId(installSessionId);
        bean.setFromPage(fromPage);
        bean.setScene(scene);
        bean.setTrackData(trackData);
        bean.setDeeplinkSelfPkgName(deeplinkSelfPkgName);
        bean.setCommerce(commerce);
        bean.setDetailTag(detailTag);
        bean.setTrackingList(trackingList);
        bean.setInstallNofityDesc(installNofityDesc);
        bean.setInstallNofityImg(installNofityImg);
        bean.setAdClickUrl(adClickUrl);
        bean.setInstallType(installType);
        return bean;
    }
}
