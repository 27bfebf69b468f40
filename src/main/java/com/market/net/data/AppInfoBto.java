/*
 * Models one app entry in the market's lists and adds client-side display helpers. Gson fills the
 * exposed fields, several under names other than their keys (apkId into refId, apkName into name,
 * iconUrl into imgUrl, pName into packageName, downNum into downTimes). The transient fields hold
 * per-item ad, grouping, volume and classification state set in code. Size and download counts
 * become display strings lazily: either string getter calls initParamString, which fills both
 * caches at once through formatSize and the download thresholds. Small predicates such as isGame,
 * isInsertAd and isWxMiniProgram each test a single raw value.
 */
package com.market.net.data;

import android.text.TextUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obtezo.common.beans.TrackNode;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.bean.RecommendLabelBean;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * One app as the market's lists carry it (pages, search, ranking, recommend). The fields marked transient are set by the client (ads, grouping, reporting) and are never sent or read.
 */
public class AppInfoBto implements Serializable {

    /**
     * The wire key apkId lands in refId. Renaming the field is harmless, but the serialized name
     * must stay as the server writes it.
     */
    @Expose
    @SerializedName("apkId")
    private int refId;
    @Expose
    @SerializedName("apkName")
    private String name;
    @Expose
    @SerializedName("iconUrl")
    private String imgUrl;
    @Expose
    @SerializedName("pName")
    private String packageName;
    @Expose
    @SerializedName("downUrl")
    private String downUrl;
    @Expose
    @SerializedName("md5")
    private String md5;
    @Expose
    @SerializedName("fileSize")
    private long fileSize;
    /**
     * downNum is read as a long here, unlike the String in AppDetailInfoBto. A JSON string that is
     * not a number would make Gson fail on this key.
     */
    @Expose
    @SerializedName("downNum")
    private long downTimes;
    @Expose
    @SerializedName("hot")
    private int hot;
    /**
     * desc goes to description and brief goes to briefDesc, so these field names do not match
     * their keys.
     */
    @Expose
    @SerializedName("desc")
    private String description;
    @Expose
    @SerializedName("brief")
    private String briefDesc;
    /**
     * verCode is a long, so large version codes parse without overflow; it reads 0 when absent.
     */
    @Expose
    @SerializedName("verCode")
    private long versionCode;
    @Expose
    @SerializedName("verName")
    private String versionName;
    @Expose
    @SerializedName("verUptDes")
    private String verUptDes;
    @Expose
    @SerializedName("newLabelName")
    private String newLabelName;
    @Expose
    @SerializedName("dl_calback")
    private String dl_calback;
    @Expose
    @SerializedName("adType")
    private int adType;
    /**
     * forceShow is a boxed Integer, null when absent, and unboxing getForceShow() then throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("forceShow")
    private Integer forceShow;
    @Expose
    @SerializedName("businessType")
    private int businessType;
    @Expose
    @SerializedName("trackUrl")
    private String trackUrl;
    @Expose
    @SerializedName("trackData")
    private String trackData;
    @Expose
    @SerializedName("age")
    private int age;
    @Expose
    @SerializedName("teenagerCheck")
    private boolean teenagerCheck;
    @Expose
    @SerializedName("commerce")
    private int commerce;
    @Expose
    @SerializedName("recommendLabel")
    private List<RecommendLabelBean> recommendLabel;
    @Expose
    @SerializedName("proType")
    private int proType;
    @Expose
    @SerializedName("orderInfo")
    private OrderInfoBto orderInfo;
    @Expose
    @SerializedName("green")
    private int green;
    @Expose
    @SerializedName("ipoDate")
    private long ipoDate;
    @Expose
    @SerializedName("gift")
    private int gift;
    @Expose
    @SerializedName("giftInfoList")
    private List<GiftInfoBto> giftInfoList;
    @Expose
    @SerializedName("isPullJob")
    private int isPullJob;
    @Expose
    @SerializedName("installNotifyImg")
    private String installNotifyImg;
    @Expose
    @SerializedName("installNotifyDesc")
    private String installNotifyDesc;
    @Expose
    @SerializedName("adClickUrl")
    private String adClickUrl;
    @Expose
    @SerializedName("cornerMarkInfo")
    private CornerIconInfoBto cornerMarkInfo;
    @Expose
    @SerializedName("customStyle")
    private CustomStyle customStyle;
    /**
     * isNeedShowCustom and getNeedShowCustom both return this one flag.
     */
    @Expose
    @SerializedName("needShowCustom")
    private boolean needShowCustom;
    /** The start-up page's image of this entry. */
    @Expose
    @SerializedName("webUrl")
    private String webUrl;
    /**
     * item_type and item_title are read straight from the JSON under the same names, and read 0
     * and null when absent.
     */
    @Expose
    @SerializedName("item_type")
    private int item_type;
    @Expose
    @SerializedName("item_title")
    private String item_title;
    /**
     * wxUserName decides isWxMiniProgram, while wxExtData is only stored.
     */
    @Expose
    @SerializedName("wxUserName")
    private String wxUserName;
    @Expose
    @SerializedName("wxExtData")
    private String wxExtData;
    @Expose
    @SerializedName("fenvezoId")
    private String fenvezoId;
    @Expose
    @SerializedName("resType")
    private int resType;
    /**
     * appId is a separate key from apkId, which goes into refId, and the two are not linked here.
     */
    @Expose
    @SerializedName("appId")
    private int appId;
    /**
     * score arrives as a String and is never parsed in this class.
     */
    @Expose
    @SerializedName("score")
    private String score;
    @Expose
    @SerializedName("risingValue")
    private int risingValue;
    @Expose
    @SerializedName("spreadStyle")
    private int spreadStyle;
    /**
     * images is a list of address strings, null when missing.
     */
    @Expose
    @SerializedName("images")
    private List<String> images;
    @Expose
    @SerializedName("flowUrl")
    private String flowUrl;
    /**
     * traceId, ecpm and adBiddingType are stored as received, and nothing here computes them.
     */
    @Expose
    @SerializedName("traceId")
    private String traceId;
    /**
     * ecpm is a double and reads 0.0 when the key is missing.
     */
    @Expose
    @SerializedName("ecpm")
    private double ecpm;
    @Expose
    @SerializedName("adBiddingType")
    private int adBiddingType;
    @Expose
    @SerializedName("recommendType")
    private int recommendType;
    @Expose
    @SerializedName("categoryType")
    private int categoryType;
    @Expose
    @SerializedName("trackingList")
    private List<TrackNode> trackingList;
    /**
     * volumeScaler is null when the key is absent. When it is present, each missing flag inside
     * reads false.
     */
    @Expose
    @SerializedName("volumeScaler")
    private VolumeScaler volumeScaler;
    /**
     * Gson builds the object through the implicit no-arg constructor, so this initializer runs and
     * show stays true unless the JSON sets it to false.
     */
    @Expose
    @SerializedName("show")
    private boolean show = true;
    /**
     * The ad response need not be Serializable, because transient fields are skipped both by Gson
     * and by Java serialization.
     */
    private transient INativeAdResponse adResponse;
    /**
     * ad, showAdTag and insertAd start as false or 0 on every new object and change only through
     * their setters.
     */
    private transient boolean ad;
    private transient boolean showAdTag;
    private transient int insertAd;
    /**
     * -1 is only the start value of a new object. After Java deserialization, transient fields
     * come back as defaults, so this reads 0 and adResponse reads null.
     */
    private transient int reportEffective = -1;
    /**
     * The grouping fields start as false and null, and nothing in this class sets them.
     */
    private transient boolean showGroupTitle;
    private transient boolean showGroupMore;
    private transient String groupTitle;
    private transient boolean volumeOpen;
    /**
     * The classification fields come in pairs suffixed 1 and 2, plus parent and label values, all
     * set only through their setters.
     */
    private transient String classificationScene1;
    private transient String classificationScene2;
    private transient int classificationPosition1;
    private transient int classificationPosition2;
    private transient String classificationParentId;
    private transient String classificationLabelId;
    private transient String classificationParentPath;

    /**
     * Returns the value of the apkId key.
     */
    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Changing the size does not refresh a cached fileSizeString; call initParamString again to
     * rebuild both strings.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * This is the raw download count; getDowntimeString gives the formatted form.
     */
    public long getDownTimes() {
        return downTimes;
    }

    public void setDownTimes(long downTimes) {
        this.downTimes = downTimes;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBriefDesc() {
        return briefDesc;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVerUptDes() {
        return verUptDes;
    }

    public void setVerUptDes(String verUptDes) {
        this.verUptDes = verUptDes;
    }

    public String getNewLabelName() {
        return newLabelName;
    }

    public void setNewLabelName(String newLabelName) {
        this.newLabelName = newLabelName;
    }

    public String getDl_calback() {
        return dl_calback;
    }

    public void setDl_calback(String dl_calback) {
        this.dl_calback = dl_calback;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * May return null; see forceShow.
     */
    public Integer getForceShow() {
        return forceShow;
    }

    public void setForceShow(Integer forceShow) {
        this.forceShow = forceShow;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isTeenagerCheck() {
        return teenagerCheck;
    }

    public void setTeenagerCheck(boolean teenagerCheck) {
        this.teenagerCheck = teenagerCheck;
    }

    public int getCommerce() {
        return commerce;
    }

    public void setCommerce(int commerce) {
        this.commerce = commerce;
    }

    public List<RecommendLabelBean> getRecommendLabel() {
        return recommendLabel;
    }

    public void setRecommendLabel(List<RecommendLabelBean> recommendLabel) {
        this.recommendLabel = recommendLabel;
    }

    public int getProType() {
        return proType;
    }

    public void setProType(int proType) {
        this.proType = proType;
    }

    /**
     * Returns the shared nested object, or null when absent.
     */
    public OrderInfoBto getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBto orderInfo) {
        this.orderInfo = orderInfo;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public long getIpoDate() {
        return ipoDate;
    }

    public void setIpoDate(long ipoDate) {
        this.ipoDate = ipoDate;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    /**
     * Returns the live list, or null if the key was missing. gift is a separate int field and is
     * not derived from this list.
     */
    public List<GiftInfoBto> getGiftInfoList() {
        return giftInfoList;
    }

    public void setGiftInfoList(List<GiftInfoBto> giftInfoList) {
        this.giftInfoList = giftInfoList;
    }

    public int getIsPullJob() {
        return isPullJob;
    }

    public void setIsPullJob(int isPullJob) {
        this.isPullJob = isPullJob;
    }

    public String getInstallNotifyImg() {
        return installNotifyImg;
    }

    public void setInstallNotifyImg(String installNotifyImg) {
        this.installNotifyImg = installNotifyImg;
    }

    public String getInstallNotifyDesc() {
        return installNotifyDesc;
    }

    public void setInstallNotifyDesc(String installNotifyDesc) {
        this.installNotifyDesc = installNotifyDesc;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
    }

    public CornerIconInfoBto getCornerMarkInfo() {
        return cornerMarkInfo;
    }

    public void setCornerMarkInfo(CornerIconInfoBto cornerMarkInfo) {
        this.cornerMarkInfo = cornerMarkInfo;
    }

    public CustomStyle getCustomStyle() {
        return customStyle;
    }

    public void setCustomStyle(CustomStyle customStyle) {
        this.customStyle = customStyle;
    }

    public boolean isNeedShowCustom() {
        return needShowCustom;
    }

    /**
     * Same value as isNeedShowCustom.
     */
    public boolean getNeedShowCustom() {
        return needShowCustom;
    }

    /**
     * There is no matching setter, so only Gson fills webUrl.
     */
    public String getWebUrl() {
        return webUrl;
    }

    public void setNeedShowCustom(boolean needShowCustom) {
        this.needShowCustom = needShowCustom;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getWxUserName() {
        return wxUserName;
    }

    public void setWxUserName(String wxUserName) {
        this.wxUserName = wxUserName;
    }

    public String getWxExtData() {
        return wxExtData;
    }

    public void setWxExtData(String wxExtData) {
        this.wxExtData = wxExtData;
    }

    public String getFenvezoId() {
        return fenvezoId;
    }

    public void setFenvezoId(String fenvezoId) {
        this.fenvezoId = fenvezoId;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRisingValue() {
        return risingValue;
    }

    public void setRisingValue(int risingValue) {
        this.risingValue = risingValue;
    }

    public int getSpreadStyle() {
        return spreadStyle;
    }

    public void setSpreadStyle(int spreadStyle) {
        this.spreadStyle = spreadStyle;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getFlowUrl() {
        return flowUrl;
    }

    public void setFlowUrl(String flowUrl) {
        this.flowUrl = flowUrl;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public int getAdBiddingType() {
        return adBiddingType;
    }

    public void setAdBiddingType(int adBiddingType) {
        this.adBiddingType = adBiddingType;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<TrackNode> getTrackingList() {
        return trackingList;
    }

    public void setTrackingList(List<TrackNode> trackingList) {
        this.trackingList = trackingList;
    }

    public VolumeScaler getVolumeScaler() {
        return volumeScaler;
    }

    public void setVolumeScaler(VolumeScaler volumeScaler) {
        this.volumeScaler = volumeScaler;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public INativeAdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(INativeAdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean isShowAdTag() {
        return showAdTag;
    }

    public void setShowAdTag(boolean showAdTag) {
        this.showAdTag = showAdTag;
    }

    public int getInsertAd() {
        return insertAd;
    }

    public void setInsertAd(int insertAd) {
        this.insertAd = insertAd;
    }

    /**
     * Starts at -1 on a new object; see reportEffective.
     */
    public int getReportEffective() {
        return reportEffective;
    }

    public void setReportEffective(int reportEffective) {
        this.reportEffective = reportEffective;
    }

    public boolean isShowGroupTitle() {
        return showGroupTitle;
    }

    public void setShowGroupTitle(boolean showGroupTitle) {
        this.showGroupTitle = showGroupTitle;
    }

    public boolean isShowGroupMore() {
        return showGroupMore;
    }

    public void setShowGroupMore(boolean showGroupMore) {
        this.showGroupMore = showGroupMore;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * volumeOpen is client state, separate from the server's volumeScaler flags.
     */
    public boolean isVolumeOpen() {
        return volumeOpen;
    }

    public void setVolumeOpen(boolean volumeOpen) {
        this.volumeOpen = volumeOpen;
    }

    public String getClassificationScene1() {
        return classificationScene1;
    }

    public void setClassificationScene1(String classificationScene1) {
        this.classificationScene1 = classificationScene1;
    }

    public String getClassificationScene2() {
        return classificationScene2;
    }

    public void setClassificationScene2(String classificationScene2) {
        this.classificationScene2 = classificationScene2;
    }

    public int getClassificationPosition1() {
        return classificationPosition1;
    }

    public void setClassificationPosition1(int classificationPosition1) {
        this.classificationPosition1 = classificationPosition1;
    }

    public int getClassificationPosition2() {
        return classificationPosition2;
    }

    public void setClassificationPosition2(int classificationPosition2) {
        this.classificationPosition2 = classificationPosition2;
    }

    public String getClassificationParentId() {
        return classificationParentId;
    }

    public void setClassificationParentId(String classificationParentId) {
        this.classificationParentId = classificationParentId;
    }

    public String getClassificationLabelId() {
        return classificationLabelId;
    }

    public void setClassificationLabelId(String classificationLabelId) {
        this.classificationLabelId = classificationLabelId;
    }

    public String getClassificationParentPath() {
        return classificationParentPath;
    }

    public void setClassificationParentPath(String classificationParentPath) {
        this.classificationParentPath = classificationParentPath;
    }

    /** Gift pack attached to an app (gift > 0 means the app has packs). */
    public static class GiftInfoBto implements Serializable {
        /**
         * There are no setters, so only Gson fills giftId and giftName. giftId is 0 and giftName
         * is null when missing.
         */
        @Expose
        @SerializedName("giftId")
        private int giftId;
        @Expose
        @SerializedName("giftName")
        private String giftName;

        public int getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }
    }

    /**
     * These display caches stay null until the first call to either string getter. Being
     * transient, they are rebuilt after deserialization rather than stored.
     */
    private transient String fileSizeString;
    private transient String downtimeString;

    /** Ad sources (ylh, bd, csj) whose ads must not take this app's place. */
    public static class VolumeScaler implements Serializable {
        /**
         * Each flag is a primitive boolean, false when its key is missing.
         */
        @Expose
        @SerializedName("ylh")
        private boolean ylh;
        @Expose
        @SerializedName("bd")
        private boolean bd;
        @Expose
        @SerializedName("csj")
        private boolean csj;

        /**
         * Named with get rather than is; returns the raw flag.
         */
        public boolean getYlh() {
            return ylh;
        }

        public boolean getBd() {
            return bd;
        }

        public boolean getCsj() {
            return csj;
        }
    }

    public boolean isInsertAd() {
        // Only the exact value 1 counts, and the default 0 or any other number gives false.
        return insertAd == 1;
    }

    /** Games carry category type 2 (see the ranking and detail tabs); everything else is an app. */
    public boolean isGame() {
        // categoryType reads 0 when absent, so an entry without the key is not a game.
        return categoryType == 2;
    }

    /** A WeChat mini game has a user name to open instead of a package to download. */
    public boolean isWxMiniProgram() {
        // TextUtils.isEmpty is true only for null or a zero-length string, so a name made of a
        // single space still counts.
        return !TextUtils.isEmpty(wxUserName);
    }

    /** A "pull" app (拉活) is one the market promotes to be opened again once installed. */
    public boolean isLaHuoApp() {
        // Only isPullJob == 1 is true; the default 0 gives false.
        return isPullJob == 1;
    }

    public boolean isFileSizeZero() {
        // Negative sizes count as zero too, matching formatSize, which shows any size of 0 or less
        // as 0 B.
        return fileSize <= 0;
    }

    public boolean isDownTimesEmpty() {
        // True for 0 or a negative count. initParamString still builds a string from the raw
        // number, such as 0 followed by the count suffix.
        return downTimes <= 0;
    }

    public String getFileSizeString() {
        // The null check means the work runs once. Because initParamString sets both caches, a
        // later getDowntimeString call finds its string ready.
        if (fileSizeString == null) {
            initParamString();
        }
        return fileSizeString;
    }

    public String getDowntimeString() {
        // A stale string stays until initParamString runs again, even if setDownTimes has changed
        // the count.
        if (downtimeString == null) {
            initParamString();
        }
        return downtimeString;
    }

    /** Builds the display strings for size ("12.5 MB") and downloads ("3.2万次下载") once per item. */
    public void initParamString() {
        // The size text is rebuilt on every call of this method; for example, 1536 gives 1.5 KB.
        fileSizeString = formatSize(fileSize);
        // The thresholds run from largest to smallest, so counts of 10^8 and above never fall into
        // the 10^4 branch. For example, 250,000,000 divided by 10^8 gives 2.5.
        if (downTimes >= 100000000L) {
            // The long is divided by a float, and the default locale chooses the decimal mark, so
            // some locales print 2,5 instead of 2.5.
            downtimeString = String.format(Locale.getDefault(), "%.1f亿次下载", downTimes / 100000000f);
        } else if (downTimes >= 10000L) {
            // For example, 32,000 divided by 10,000 gives 3.2, followed by this branch's suffix.
            downtimeString = String.format(Locale.getDefault(), "%.1f万次下载", downTimes / 10000f);
        } else {
            // Below 10,000 the count is printed whole, for example 9999, with no decimal part.
            downtimeString = downTimes + "次下载";
        }
    }

    /**
     * Steps down by factors of 1024 and never goes past GB.
     */
    private static String formatSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        // The unit index caps at 3, so 2^40 bytes shows as 1024.0 GB rather than moving to a
        // larger unit.
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // For example, 12,800,000 divided once gives 12500 (KB) and divided again gives about
        // 12.207, so the loop stops at MB and prints 12.2 MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // With no division the exact integer is printed, for example 500 B. Otherwise one decimal
        // is printed in the default locale, so 1536 gives 1.5 KB.
        return unit == 0 ? size + " B" : String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    /** The apps of a horizontal card in a search result (item_type 1). */
    private List<AppInfoBto> appInfoBtos;
    /** The card built on the client from appInfoBtos; not sent. */
    private transient bean.HomeListBean homeListBean;

    /**
     * Each nested entry is an AppInfoBto too, so a card's apps use the same fields and helpers.
     */
    public List<AppInfoBto> getAppInfoBtos() {
        return appInfoBtos;
    }

    public void setAppInfoBtos(List<AppInfoBto> appInfoBtos) {
        this.appInfoBtos = appInfoBtos;
    }

    /**
     * This field is transient, so Java deserialization returns it as null.
     */
    public bean.HomeListBean getHomeListBean() {
        return homeListBean;
    }

    public void setHomeListBean(bean.HomeListBean homeListBean) {
        this.homeListBean = homeListBean;
    }
}
