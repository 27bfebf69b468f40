/*
 * Holds one response's worth of client settings: download host rewriting, OAID certificate URLs,
 * ad switches and placements, update and one-key upgrade behavior, agreement and privacy version
 * ranges, and refresh timing. It adds no logic to BaseInfo. Each value is a field with a default,
 * and most have a plain getter and setter that read or write it directly. Fields are a mix of
 * public with accessors, public with none, and private, so a setter is not the only way a value
 * can change. basicModeMarketConfig nests another instance of this same class.
 */
package com.market.net.response;

import com.market.net.data.AdPkgConfigInfo;
import com.market.net.data.CsjDspSwitchInfo;
import com.market.net.data.HotSearchInfoBto;
import com.market.net.data.InterstitialAdInfoBto;
import com.market.net.data.PullJob;
import com.market.net.data.TabIconUrlsInfo;
import com.market.net.data.TemplateAdInfoBto;

import java.util.List;

public class ApkInstallAndVerifyResp extends BaseInfo {
    private String timeArea;
    /**
     * The field name starts with a capital letter while its accessors are isAppUninstall and
     * setAppUninstall; it is false until set.
     */
    private boolean AppUninstall;

    public boolean isAppUninstall() {
        return AppUninstall;
    }

    public void setAppUninstall(boolean appUninstall) {
        AppUninstall = appUninstall;
    }

    public String getTimeArea() {
        return timeArea;
    }

    public void setTimeArea(String timeArea) {
        this.timeArea = timeArea;
    }

    /**
     * Reads the public isInstall field declared below; because that field is public, code can also
     * read or write it without this pair.
     */
    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public boolean isInstall;

    public boolean isPmInstall() {
        return isPmInstall;
    }

    public void setPmInstall(boolean pmInstall) {
        isPmInstall = pmInstall;
    }

    /**
     * Starts true, so an instance whose value is never written reports isPmInstall() as true;
     * isNewInstall and enableZipCheck default to true the same way.
     */
    public boolean isPmInstall = true;

    private String downloadHostReplace;//下载链接域名替换为IP
    public String oaidNewCertUrl;//新OAID证书的下载地址
    private String clientFrameConf;//壳子框架化配置
    public boolean isUpdateInstall;//安全语音，点击更新安装
    /**
     * Five OAID certificate URL fields exist (oaidCertUrl, oaidNewCertUrl, oaidPadCertUrl,
     * oaidCoolPadCertUrl, oaidAppMarketCertUrl); all are public Strings that stay null until
     * assigned.
     */
    public String oaidCertUrl;//原OAID证书的下载地址
    public String basicModeMarketFrameUrl;//the market page that basic mode shows
    /**
     * Has the same type as the enclosing class, so one config can nest inside another. It has no
     * accessor and stays null unless assigned, so readers must go through the field and check for
     * null.
     */
    public ApkInstallAndVerifyResp basicModeMarketConfig;//the config that basic mode applies
    /**
     * Held as a String, so the "not 0" test its comment describes is left to callers as a string
     * check; null until set.
     */
    public String osAppUpdate;//获取osAppUpdate数据不为0时，在更新页-自更新列表头部增加“音乐”

    public String getOaidCertUrl() {
        return oaidCertUrl;
    }

    public void setOaidCertUrl(String oaidCertUrl) {
        this.oaidCertUrl = oaidCertUrl;
    }

    public String getOaidPadCertUrl() {
        return oaidPadCertUrl;
    }

    public void setOaidPadCertUrl(String oaidPadCertUrl) {
        this.oaidPadCertUrl = oaidPadCertUrl;
    }

    public boolean isAdRubbishCheck() {
        return adRubbishCheck;
    }

    public void setAdRubbishCheck(boolean adRubbishCheck) {
        this.adRubbishCheck = adRubbishCheck;
    }

    public String oaidPadCertUrl;
    /**
     * An int rather than a boolean, and 0 until assigned.
     */
    private int isLogUpdate;//从detailIndex接口中获取的日志开关
    public boolean isServer;

    public boolean isServer() {
        return isServer;
    }

    public void setServer(boolean server) {
        isServer = server;
    }

    public String getMonitorTime() {
        return monitorTime;
    }

    public void setMonitorTime(String monitorTime) {
        this.monitorTime = monitorTime;
    }

    public String monitorTime;

    //从获取更新接口中获取的跳回我的首页开关：1（默认值，跳转市场），2跳转应用更新页
    public int backHome = 1;
    //Fenvezo 事后插屏广告id
    public String plaqueAdId;
    //Fenvezo 事后插屏广告类型（1.优量汇），0.不支持
    public int plaqueAdType = -1;
    //事后插屏项是否开启Adroi 事后插屏 1.开启，0.不开启
    public boolean plaqueAdSwitch;
    // 事后插屏 展示时机：1.回桌面后第一次进市场，默认为1
    public int plaqueAdTimeAfter = 1;
    //事后插屏 展示频率：1.不限制，默认为0，一天只一次，id去重
    public int plaqueAdShowInterval = 0;
    //事后插屏 一天展示次数：默认1次,id去重，
    public int plaqueAdTotalShowNum = 1;
    //搜索插屏广告
    public InterstitialAdInfoBto searchPlaqueAdInfo;

    /**
     * Public with accessors further down, so both the field and isNewInstall() reach the same
     * value.
     */
    public boolean isNewInstall = true;

    public int getAdIntervalTime() {
        return adIntervalTime;
    }

    public void setAdIntervalTime(int adIntervalTime) {
        this.adIntervalTime = adIntervalTime;
    }

    /**
     * No initializer, so it reads 0 until assigned.
     */
    private int adIntervalTime;//新样式广告间隔时间

    public boolean isOneKey() {
        return oneKey;
    }

    public void setOneKey(boolean oneKey) {
        this.oneKey = oneKey;
    }

    /**
     * Despite the is- prefix it returns the int noticeInit. Its default of 0 is neither of the two
     * values the field's comment lists.
     */
    public int isNoticeInit() {
        return noticeInit;
    }

    public void setNoticeInit(int noticeInit) {
        this.noticeInit = noticeInit;
    }

    private int noticeInit;//1：渠道显示 2：渠道不展示
    private boolean oneKey;//第一次安装市场，是否展示一键升级
    private boolean adRubbishCheck;//广告深层垃圾清理检测开关,开关为开时才进行深层垃圾清理

    public String oaidAppMarketCertUrl;
    /**
     * downloadNumber and installLimitNum start at 2, and marketUpOneKey and appUpNotify start at
     * 1. Each default holds until something overwrites the field.
     */
    public int downloadNumber = 2;
    private int marketUpOneKey = 1;
    private int appUpNotify = 1;

    private boolean adFenvezoInit;
    private boolean adCoopen;
    private int installLimitNum=2;

    public int getAppUpNotify() {
        return appUpNotify;
    }

    public void setAppUpNotify(int appUpNotify) {
        this.appUpNotify = appUpNotify;
    }

    /**
     * 1800 seconds is 30 minutes, the interval in effect when nothing sets another value.
     */
    private long autoRefreshIntervalTime=1800;//自动刷新设置间隔时间，单位/秒

    //点击一键升级后若更新列表几秒内有应用则显示更新列表，否则回到更新首页
    private int oneKeyShowTm=-1;

    /**
     * Returns -1 unless set. A negative value is not a count of seconds, so callers have to treat
     * it as a separate case.
     */
    public int getOneKeyShowTm() {
        return oneKeyShowTm;
    }

    public void setOneKeyShowTm(int oneKeyShowTm) {
        this.oneKeyShowTm = oneKeyShowTm;
    }

    public long getAutoRefreshIntervalTime() {
        return autoRefreshIntervalTime;
    }

    public void setAutoRefreshIntervalTime(long autoRefreshIntervalTime) {
        this.autoRefreshIntervalTime = autoRefreshIntervalTime;
    }

    public int getInstallLimitNum() {
        return installLimitNum;
    }

    public void setInstallLimitNum(int installLimitNum) {
        this.installLimitNum = installLimitNum;
    }

    public boolean isAdCoopen() {
        return adCoopen;
    }

    public void setAdCoopen(boolean adCoopen) {
        this.adCoopen = adCoopen;
    }

    public boolean isAdFenvezoInit() {
        return adFenvezoInit;
    }

    public void setAdFenvezoInit(boolean adFenvezoInit) {
        this.adFenvezoInit = adFenvezoInit;
    }

    /**
     * Public and true by default, so zip checking stays on until false is written.
     */
    public boolean enableZipCheck = true;
    public boolean isNewInstall() {
        return isNewInstall;
    }

    public void setNewInstall(boolean newInstall) {
        isNewInstall = newInstall;
    }

    /**
     * The agreement and privacy min/max version pairs all default to 0, and nothing here checks
     * that a minimum does not exceed its maximum.
     */
    private long agreementMaxVer;//协议最大版本号

    public long getAgreementMaxVer() {
        return agreementMaxVer;
    }

    public void setAgreementMaxVer(long agreementMaxVer) {
        this.agreementMaxVer = agreementMaxVer;
    }

    public long getAgreementMinVer() {
        return agreementMinVer;
    }

    public void setAgreementMinVer(long agreementMinVer) {
        this.agreementMinVer = agreementMinVer;
    }private long agreementMinVer;//协议最小版本号

    /**
     * Defaults to 0. Under the rule in the comment below it, which compares a header value against
     * this field, a default of 0 lets through only header values below 0.
     */
    private int bytedanceSdk=0;
//    接口的header “mobiReq.jbr” 字段值小于该字段值时，才取字节sdk的广告位请求广告，否则不用
    private int coolPadCheckUpdateTime=5;//酷派检查更新最长时长，秒，默认5s
    //限制更新通知提示语弹窗的最大弹窗数
    private int popupNotifyLimit=3;

    /**
     * Null until set. csjDspSwitch, tabIconUrls, pullJob, hotSearchList and adPkgConfig also have
     * no initializer, so readers must handle null for each.
     */
    private String appDownloadurlReplace;//下载链接域名的节点替换
    private CsjDspSwitchInfo csjDspSwitch;//穿山甲接入总开关
    private List<TabIconUrlsInfo> tabIconUrls;//首页图标切换的图片链接
    private PullJob pullJob;//触发更新的定时任务配置

    private List<HotSearchInfoBto> hotSearchList;
    private AdPkgConfigInfo adPkgConfig;
    private String agreementTime;

    public String getPrivacyTime() {
        return privacyTime;
    }

    public void setPrivacyTime(String privacyTime) {
        this.privacyTime = privacyTime;
    }

    /**
     * Kept as a String, while updateTime below is a long. The two are set separately and nothing
     * here keeps them in step.
     */
    private String privacyTime;//每次检查协议更新成功时的当前时间
    /**
     * Public with accessors; 0 until set, which as a timestamp reads as the epoch.
     */
    public long updateTime;//上次检查协议更新成功的时间戳

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getPrivacyMaxVer() {
        return privacyMaxVer;
    }

    public void setPrivacyMaxVer(long privacyMaxVer) {
        this.privacyMaxVer = privacyMaxVer;
    }

    public long getPrivacyMinVer() {
        return privacyMinVer;
    }

    public void setPrivacyMinVer(long privacyMinVer) {
        this.privacyMinVer = privacyMinVer;
    }

    private long privacyMaxVer;//隐私协议最大版本号
    private long privacyMinVer;//隐私协议最小版本号

    public String getAgreementTime() {
        return agreementTime;
    }

    public void setAgreementTime(String agreementTime) {
        this.agreementTime = agreementTime;
    }

    public String oaidCoolPadCertUrl;
    public String getOaidNewCertUrl() {
        return oaidNewCertUrl;
    }

    public void setOaidNewCertUrl(String oaidNewCertUrl) {
        this.oaidNewCertUrl = oaidNewCertUrl;
    }


    public int getBytedanceSdk() {
        return bytedanceSdk;
    }

    public void setBytedanceSdk(int bytedanceSdk) {
        this.bytedanceSdk = bytedanceSdk;
    }

    public boolean isUpdateInstall() {
        return isUpdateInstall;
    }

    public void setUpdateInstall(boolean updateInstall) {
        isUpdateInstall = updateInstall;
    }


    public String getDownloadHostReplace() {
        return downloadHostReplace;
    }

    public void setDownloadHostReplace(String downloadHostReplace) {
        this.downloadHostReplace = downloadHostReplace;
    }

    public String getOsAppUpdate() {
        return osAppUpdate;
    }

    public void setOsAppUpdate(String osAppUpdate) {
        this.osAppUpdate = osAppUpdate;
    }

    public String getClientFrameConf() {
        return clientFrameConf;
    }

    public void setClientFrameConf(String clientFrameConf) {
        this.clientFrameConf = clientFrameConf;
    }

    public int getIsAppUpdateStatus() {
        return isAppUpdateStatus;
    }

    public void setIsAppUpdateStatus(int isAppUpdateStatus) {
        this.isAppUpdateStatus = isAppUpdateStatus;
    }

    public int getBackHome() {
        return backHome;
    }

    public void setBackHome(int backHome) {
        this.backHome = backHome;
    }

    /**
     * Starts at 1 rather than 0, so an unset status still reads 1.
     */
    private int isAppUpdateStatus = 1;//设置更新状态

    public String getPlaqueAdId() {
        return plaqueAdId;
    }

    public void setPlaqueAdId(String plaqueAdId) {
        this.plaqueAdId = plaqueAdId;
    }

    public int getPlaqueAdType() {
        return plaqueAdType;
    }

    public void setPlaqueAdType(int plaqueAdType) {
        this.plaqueAdType = plaqueAdType;
    }


    /**
     * Of the post-event interstitial settings, only the id, type and show interval have accessors.
     * plaqueAdSwitch, plaqueAdTimeAfter, plaqueAdTotalShowNum and searchPlaqueAdInfo are reached
     * only through their public fields.
     */
    public int getPlaqueAdShowInterval() {
        return plaqueAdShowInterval;
    }

    public void setPlaqueAdShowInterval(int plaqueAdShowInterval) {
        this.plaqueAdShowInterval = plaqueAdShowInterval;
    }

    public boolean isEnableZipCheck() {
        return enableZipCheck;
    }

    public void setEnableZipCheck(boolean enableZipCheck) {
        this.enableZipCheck = enableZipCheck;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; null if never set.
     */
    public List<TabIconUrlsInfo> getTabIconUrls() {
        return tabIconUrls;
    }

    public void setTabIconUrls(List<TabIconUrlsInfo> tabIconUrls) {
        this.tabIconUrls = tabIconUrls;
    }

    /**
     * These three template ad configs are public fields without accessors and stay null until
     * assigned.
     */
    public TemplateAdInfoBto installManagerAdInfo;
    public TemplateAdInfoBto updateMangerAdInfo;
    public TemplateAdInfoBto myPageAdInfo;

    public int getCoolPadCheckUpdateTime() {
        return coolPadCheckUpdateTime;
    }

    public void setCoolPadCheckUpdateTime(int coolPadCheckUpdateTime) {
        this.coolPadCheckUpdateTime = coolPadCheckUpdateTime;
    }

    public String getOaidCoolPadCertUrl() {
        return oaidCoolPadCertUrl;
    }

    public void setOaidCoolPadCertUrl(String oaidCoolPadCertUrl) {
        this.oaidCoolPadCertUrl = oaidCoolPadCertUrl;
    }

    public int getPopupNotifyLimit() {
        return popupNotifyLimit;
    }

    public void setPopupNotifyLimit(int popupNotifyLimit) {
        this.popupNotifyLimit = popupNotifyLimit;
    }

    public PullJob getPullJob() {
        return pullJob;
    }

    public void setPullJob(PullJob pullJob) {
        this.pullJob = pullJob;
    }

    public AdPkgConfigInfo getAdPkgConfig() {
        return adPkgConfig;
    }

    public void setAdPkgConfig(AdPkgConfigInfo adPkgConfig) {
        this.adPkgConfig = adPkgConfig;
    }

    public boolean isScreenOffKill() {
        return isScreenOffKill;
    }

    public void setScreenOffKill(boolean screenOffKill) {
        isScreenOffKill = screenOffKill;
    }

    public int getMarketUpOneKey() {
        return marketUpOneKey;
    }

    public void setMarketUpOneKey(int marketUpOneKey) {
        this.marketUpOneKey = marketUpOneKey;
    }

    /**
     * Starts true, like ylhDetailSwitch and isShowMemoryView below.
     */
    private boolean isScreenOffKill = true;

    public CsjDspSwitchInfo getCsjDspSwitch() {
        return csjDspSwitch;
    }

    public void setCsjDspSwitch(CsjDspSwitchInfo csjDspSwitch) {
        this.csjDspSwitch = csjDspSwitch;
    }



    public int getIsLogUpdate() {
        return isLogUpdate;
    }

    public void setIsLogUpdate(int isLogUpdate) {
        this.isLogUpdate = isLogUpdate;
    }


    private boolean ylhDetailSwitch = true;

    public boolean isYlhDetailSwitch() {
        return ylhDetailSwitch;
    }

    public void setYlhDetailSwitch(boolean ylhDetailSwitch) {
        this.ylhDetailSwitch = ylhDetailSwitch;
    }

    public int getDownloadNumber() {
        return downloadNumber;
    }

    public void setDownloadNumber(int downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    /**
     * Like getTabIconUrls, hands back the stored reference rather than a copy.
     */
    public List<HotSearchInfoBto> getHotSearchList() {
        return hotSearchList;
    }

    public void setHotSearchList(List<HotSearchInfoBto> hotSearchList) {
        this.hotSearchList = hotSearchList;
    }

    /**
     * Defaults to true. Its comment ties it to monitorCpu, which GetAppsUpdateResp initializes to
     * -1, a value that matches neither 1 nor 2.
     */
    private boolean isShowMemoryView =true;//true--加速页 默认 false--加速页1  取server里的monitorCpu

    public boolean isShowMemoryView() {
        return isShowMemoryView;
    }

    public void setShowMemoryView(boolean showMemoryView) {
        isShowMemoryView = showMemoryView;
    }

    public String getAppDownloadurlReplace() {
        return appDownloadurlReplace;
    }

    public void setAppDownloadurlReplace(String appDownloadurlReplace) {
        this.appDownloadurlReplace = appDownloadurlReplace;
    }

    public String getOaidAppMarketCertUrl() {
        return oaidAppMarketCertUrl;
    }

    public void setOaidAppMarketCertUrl(String oaidAppMarketCertUrl) {
        this.oaidAppMarketCertUrl = oaidAppMarketCertUrl;
    }
}
