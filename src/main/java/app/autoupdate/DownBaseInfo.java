/*
 * Holds one app download record: package, version, URLs, sizes, paths, a numeric state and ad and
 * tracking fields. It is built from constructor arguments, from a ",,"-separated record string, or
 * from a DownloadBean. Every file path is joined from downloadPath, the shared download directory
 * name and the sanitized fileName. The temporary file's suffix depends on whether a diff download
 * applies. The current size is cached in curSize, where -1 means unknown: getCurSize fills it
 * lazily from ChunkStorage and refreshCurSize forces a new query. The mark methods set the state
 * and some of them reset or load curSize.
 */
package app.autoupdate;

import android.content.Context;

import com.obtezo.app.MarketApplication;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.util.MarketLog;
import com.obtezo.market.db.DownloadBean;
import com.obtezo.market.utils.StringHelper;

import java.io.File;

import config.DownloadConfig;
import chunk.ChunkStorage;

/**
 * Subclasses create instances only through the protected constructors. Only the two argument
 * constructors run sanitizeFileName.
 */
public class DownBaseInfo {

    private String pkgName;
    private long versionCode;
    private String fileName;
    protected String downloadUrl;
    /**
     * Overwritten by record field 19, by the bean or by setDownloadPath. getDownloadDirPath
     * appends downloadDirName to it.
     */
    protected String downloadPath = Constants.DOWNLOAD_PATH;//默认路径

    private String diffDownUrl;// 增量下载地址
    
    protected long totalSize = 0;//下载的文件总大小
    private long diffSize = 0;//增量文件大小

    /**
     * -1 means not yet known, and getCurSize replaces it with a storage query. markCancelled and
     * markDeleted force it to 0.
     */
    protected long curSize = -1;//当前文件大小
    /**
     * Starts at 0 and changes only through the mark methods or the two restoring constructors.
     */
    private int state = 0;
    private float downloadSpeed = 0;
    
    /**
     * The argument constructors set it to the construction time. markFailed and markDownloaded
     * reset it to the current time.
     */
    private long sortTime = 0; //下载入队的时间
    
    protected String dlCallback;

    protected String imgUrl;
    
    /**
     * The argument constructors derive it from whether diffDownUrl is null. An empty URL string
     * still counts as present and gives 0.
     */
    private int diffUpState;// 是否支持增量更新 0:支持;1:不支持
    
    /**
     * -1 means unset, and isBusinessDownload then falls back to hot and adType.
     */
    protected int business = -1;// 是否商业: 1=商业
    protected int hot = -1;// 热点
    protected int adType = -1;
    protected int updateType = -1;
    protected String trackUrl;
    protected String fromPage = "";
    protected String scene = "";
    protected String trackData = "";
    protected int commerce;
    protected String detailTag = "";
    protected String trackingList = "";
    protected String installNofityDesc = "";
    protected String installNofityImg = "";
    protected String adClickUrl = "";
    protected int installType = 0;

    public long resumeOffset = -1;

    protected static final String downloadDirName = Constants.download_dir_name;

    //install session
    public int installSessionId = -1;

    protected String deeplinkSelfPkgName = "";
    /** A link that opens the installed app at a page; empty opens its launcher screen. */
    protected String deepLink = "";
    public boolean ready = false;

    protected DownBaseInfo(String pkgName, long versionCode, String fileName, String downloadUrl,
            String diffDownUrl, long totalSize, long diffSize,String imgUrl) {
        this.pkgName = pkgName;
        this.versionCode = versionCode;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.diffDownUrl = diffDownUrl;
        if (this.diffDownUrl != null) {
            this.diffUpState = 0;
        } else {
            this.diffUpState = 1;
        }
        // Must run after fileName is assigned, because it reads that field. A null fileName makes
        // the first replace call throw a NullPointerException.
        sanitizeFileName();
        this.totalSize = totalSize;
        this.diffSize = diffSize;
        this.sortTime = System.currentTimeMillis();
        this.imgUrl = imgUrl;
    }

    /**
     * Always a full download: diffUpState is fixed at 1 and diffSize keeps its default of 0.
     */
    protected DownBaseInfo(String pkgName, long versionCode, String fileName, String downloadUrl,
            long totalSize, String imgUrl) {
        this.pkgName = pkgName;
        this.versionCode = versionCode;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.diffDownUrl = null;
        this.diffUpState = 1;
        sanitizeFileName();
        this.totalSize = totalSize;
        this.sortTime = System.currentTimeMillis();
        this.imgUrl = imgUrl;
    }
    
    // 将文件名中的非法字符和空格替换为下划线
    private void sanitizeFileName()
    {
        // Each forbidden character maps one-to-one to an underscore, so the length is kept. For
        // example, "My App: v2?" becomes "My_App__v2_".
        String fullName = fileName;
        fullName = fullName.replace('\\', '_');
        fullName = fullName.replace('/', '_');
        fullName = fullName.replace(':', '_');
        fullName = fullName.replace('*', '_');
        fullName = fullName.replace('?', '_');
        fullName = fullName.replace('"', '_');
        fullName = fullName.replace('<', '_');
        fullName = fullName.replace('>', '_');
        fullName = fullName.replace('|', '_');
        fullName = fullName.replace(' ', '_');
        fileName = fullName;
    }

    protected boolean isDiffUpdate() {
        // Requires the URL as well as the state, so a restored record with state 0 but no URL
        // still downloads the full apk. isDiffUpState checks only the state.
        if (diffUpState == 0 && diffDownUrl != null) {
            return true;
        }
        return false;
    }

    public boolean isDiffUpState() {
        if (diffUpState == 0)
            return true;

        return false;
    }

    public boolean isUpdateNone() {
        return this.updateType == 0;
    }

    /**
     * 解析以",,"分隔的下载记录字符串
     */
    protected DownBaseInfo(String eventStr) {
        // Field indexes: 0 state, 1 package, 2 URL, 5 total size, 7 file name, 13 to 15 diff data,
        // 18 sort time, 19 path, 20 callback, 22 image, 23 speed, 24 current size, 25 adType, 26
        // hot, 30 session id. Unlisted indexes are skipped. versionCode stays 0 and the file name
        // is not sanitized.
        try {
            String[] valuestr = eventStr.split(",,");
            if (valuestr.length > 0 && StringHelper.isNumeric(valuestr[0])) {
                this.state = Integer.parseInt(valuestr[0]);
            }
            if (valuestr.length > 1) {
                this.pkgName = valuestr[1];
            }

            if (valuestr.length > 2) {
                this.downloadUrl = valuestr[2];
            }
            this.totalSize = 0;
            // The inner try lets a bad size leave totalSize at 0 while parsing of later fields
            // continues.
            try {
                if (valuestr.length > 5 && StringHelper.isNumeric(valuestr[5])) {
                    this.totalSize = Long.parseLong(valuestr[5]);
                }
            } catch (final Exception e)
            {
                String logText = "DownBaseInfo->eventStr:" + eventStr;
            }
            if (valuestr.length > 7) {
                this.fileName = valuestr[7];
            }

            this.diffUpState = 1;
            // The three diff fields are read together only when at least 16 fields exist;
            // otherwise diffUpState stays 1.
            if (valuestr.length >= 16) {
                if (StringHelper.isNumeric(valuestr[13])) // 增量更新状态
                {
                    this.diffUpState = Integer.parseInt(valuestr[13]);
                }

                this.diffDownUrl = valuestr[14]; // 增量下载地址
                // A stored literal "null" becomes a real null, so isDiffUpdate returns false for
                // it.
                if (this.diffDownUrl.equals("null")) {
                    this.diffDownUrl = null;
                }

                if (StringHelper.isNumeric(valuestr[15])) // 增量文件大小
                {
                    this.diffSize = Long.parseLong(valuestr[15]);
                }
            }
            // Each numeric field is checked with isNumeric before parsing, so a non-numeric value
            // keeps the field's default.
            if (valuestr.length >= 19 && StringHelper.isNumeric(valuestr[18])) // 入队时间
            {
                this.sortTime = Long.parseLong(valuestr[18]);
            }

            if (valuestr.length >= 20)// 安装包所在路径
            {
                this.downloadPath = valuestr[19];
            }

            if (valuestr.length >= 21) {
                this.dlCallback = valuestr[20];
            }
            
            if (valuestr.length >= 23) {
                this.imgUrl  = valuestr[22];
            }
            
            if (valuestr.length >= 24 && StringHelper.isNumeric(valuestr[23])) {
                this.downloadSpeed = Float.parseFloat(valuestr[23]);
            }
            
            if (valuestr.length >= 25 && StringHelper.isNumeric(valuestr[24]))
            {
                this.curSize = Long.parseLong(valuestr[24]);
            }
            
            if (valuestr.length >= 26 && StringHelper.isNumeric(valuestr[25]))
            {
                this.adType = Integer.parseInt(valuestr[25]);
            }
            
            if (valuestr.length >= 27 && StringHelper.isNumeric(valuestr[26]))
            {
            	this.hot = Integer.parseInt(valuestr[26]);
            }

            if (valuestr.length >= 31 && StringHelper.isNumeric(valuestr[30]))
            {
                this.installSessionId = Integer.parseInt(valuestr[30]);
            }
        } catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    protected DownBaseInfo(DownloadBean bean) {
        // A null bean leaves every field at its default. An exception partway through keeps the
        // values copied before it.
        if (bean != null) {
            try {
                this.state = bean.getState();
                this.pkgName = bean.getPkgName();
                this.versionCode = bean.getVersionCode();

                this.downloadUrl = bean.getDownloadUrl();
                this.totalSize = bean.getTotalSize();
                this.fileName = bean.getFileName();

                this.diffUpState = bean.getDiffUpState();
                this.diffDownUrl = bean.getDiffDownUrl();

                // Applies the same "null" string normalisation as the record parser.
                if ("null".equals(this.diffDownUrl)) {
                    this.diffDownUrl = null;
                }

                this.diffSize = bean.getDiffSize();
                this.sortTime = bean.getSortTime();
                this.downloadPath = bean.getDownloadPath();
                this.dlCallback = bean.getDlCallback();
                this.imgUrl = bean.getImgUrl();
                this.downloadSpeed = bean.getDownloadSpeed();
                this.curSize = bean.getCurSize();
                this.adType = bean.getAdType();
                this.hot = bean.getHot();
                this.business = bean.getBusiness();
                this.updateType = bean.getUpdateType();
                this.trackUrl = bean.getTrackUrl();
                installSessionId = bean.getInstallSessionId();
                fromPage = bean.getFromPage();
                scene = bean.getScene();
                trackData = bean.getTrackData();
                deeplinkSelfPkgName = bean.getDeeplinkSelfPkgName();
                commerce = bean.getCommerce();
                detailTag = bean.getDetailTag();
                trackingList = bean.getTrackingList();
                installNofityDesc = bean.getInstallNofityDesc();
                installNofityImg = bean.getInstallNofityImg();
                adClickUrl = bean.getAdClickUrl();
                installType = bean.getInstallType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getPackageName() {
        return pkgName;
    }

    /** The page the download was started from, as the reports name it. */
    public String getPageName() {
        return fromPage;
    }

    public String getIconUrl() {
        return imgUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDlCallback() {
        return dlCallback;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    /**
     * No separator is inserted here, so the contents of the two strings decide how they join.
     */
    public String getDownloadDirPath() {
        return this.downloadPath + DownBaseInfo.downloadDirName;
    }

    public String getDiffDownUrl() {
        return this.diffDownUrl;
    }

    /**
     * @return 获得临时文件
     */
    public File getTmpFile() {
        return new File(getTmpFilePath());
    }

    /**
     * 下载的临时文件的完整路径
     *
     * @return
     */
    public String getTmpFilePath() {
        // With fileName "app", a diff download uses "<dir>/app.diff.tmp" and a full download uses
        // "<dir>/app.apk.tmp". The choice follows isDiffUpdate, so changing diffUpState or
        // diffDownUrl changes which file is used.
        if (isDiffUpdate()) {
            return getDownloadDirPath() + File.separator + fileName + ".diff.tmp";
        } else {
            return getDownloadDirPath() + File.separator + fileName + ".apk.tmp";
        }
    }

    /**
     * 获得app安装包 名称
     *
     * @return
     */
    public String getFileName() {
        return this.fileName;
    }

    public File getApkFile() {
        return new File(getDownloadDirPath() + File.separator + fileName + ".apk");
    }

    public String getSegmentsFilePath() {
        return getDownloadDirPath() + File.separator + fileName + ".apk.sgmts";
    }

    /**
     * Deletes the segments file, whichever temporary file getTmpFilePath currently selects, and
     * the ".apk.tmp2" and ".apk.tmp3" variants. Delete results are ignored, so missing files cause
     * no error.
     */
    public void deleteTempFiles() {
        new File(getSegmentsFilePath()).delete();
        new File(getTmpFilePath()).delete();
        String apkTmpPath = getDownloadDirPath() + File.separator + fileName + ".apk.tmp";
        new File(apkTmpPath + "2").delete();
        new File(apkTmpPath + "3").delete();
    }

    /**
     * Several mark methods share a state value: 8 here and in markWaiting, 4 in markPaused and
     * markDownloading, 0 in markIdle and markQueued, and 5 in markDownloaded and markDone.
     */
    public void markCancelled() {
        state = 8;
        curSize = 0;
    }
    
    public void markDeleted() {
        state = 9;
        curSize = 0;
    }
    
    public void markWaiting() {
        state = 8;
    }
    
    public void markFailed() {
        state = 7;
        sortTime = System.currentTimeMillis();
    }

    public void markInstalled() {
        state = 6;
    }

    public void markPaused() {
        state = 4;
        // Assigning getCurSize() back keeps a known size and loads it from storage only when it is
        // still -1.
        curSize = getCurSize();
    }

    public void markIdle() {
        state = 0;
    }

    public void markQueued() {
        state = 0;
        curSize = getCurSize();
    }

    public void markDownloading() {
        state = 4;
        curSize = getCurSize();
    }

    public void markConnecting() {
        state = 3;
        curSize = getCurSize();
    }

    public void markVerifying() {
        state = 2;
    }

    public void markDownloaded() {
        state = 5;
        sortTime = System.currentTimeMillis();
    }

    public void markDone() {
        state = 5;
    }

    public void markInstalling() {
        state = 1;
        curSize = getCurSize();
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public long getCurSize() {
        // The first call after construction, or after a record without field 24, queries
        // ChunkStorage and logs. The result stays cached until setCurSize, refreshCurSize or a
        // mark method changes it.
        if (curSize == -1) {
            curSize = queryCurSize();
            MarketLog.errorWithTag("DownBaseInfo", "getCurrDownloadSizemCurrSize = -1");
        }
        return curSize;
    }

    public boolean isBusinessDownload() {
        // An explicit business flag wins: 1 gives true and any other set value gives false. When
        // it is unset (-1), hot must be 1 and adType must be 0 or -1. For example, hot 1 with
        // adType 2 gives false.
        if (business != -1) {
            return (business == 1);
        } else {
            return hot == 1 && (adType == 0 || adType == -1);
        }
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public void setDlCallback(String dlCallback) {
        this.dlCallback = dlCallback;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 查询本地数据对应的下载有效数据大小
     *
     * @return
     */
    protected long queryCurSize() {
        // The version is passed as a string, so versionCode 120 becomes "120". The lookup uses the
        // application's root context.
        Context context = MarketApplication.getRootContext();
        DownloadConfig downloadconfig = DownloadConfig.create(context, getPkgName(), "" + getVersionCode());
        return ChunkStorage.getInstance(context).getDownloadedSize(downloadconfig);
    }

    public int getState() {
        return state;
    }

    public void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public float getDownloadSpeed() {
        return this.downloadSpeed;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public long getDiffSize() {
        return diffSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getSortTime() {
        return sortTime;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public int getDiffUpState() {
        return this.diffUpState;
    }

    public int getAdType() {
        return adType;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getScene() {
        return scene;
    }

    public int getHot() {
        return hot;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public long refreshCurSize() {
        // Unlike getCurSize, this always queries storage and overwrites the cached value.
        curSize = queryCurSize();
        return curSize;
    }

    /**
     * Returns the boxed value, which is -1 when neither the bean nor a setter provided one.
     */
    public Integer getUpdateType() {
        return updateType;
    }

    public String getTrackData() {
        return trackData;
    }

    public int getBusiness() {
        return business;
    }

    public int getInstallSessionId() {
        return installSessionId;
    }

    public String getDeeplinkSelfPkgName() {
        return deeplinkSelfPkgName;
    }

    public int getCommerce() {
        return commerce;
    }

    public String getDetailTag() {
        return detailTag;
    }

    public String getTrackingList() {
        return trackingList;
    }

    public String getInstallNofityDesc() {
        return installNofityDesc;
    }

    public String getInstallNofityImg() {
        return installNofityImg;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    public int getInstallType() {
        return installType;
    }

    /**
     * ready is also a public field, so it can change without going through setReady.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
