/*
 * Holds the detail answer for a single app: identity, download data, version text, labels, ad and
 * tracking values, age and gift data, media addresses and legal texts. Gson fills the fields from
 * the answer's JSON by their serialized names. The class adds no logic beyond plain accessors and
 * the isLaHuoApp test on isPullJob. Many keys match AppInfoBto's, but here they keep their wire
 * names as field names, and downNum is read as text rather than a number.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obtezo.common.beans.TrackNode;
import com.obtezo.market.bean.RecommendLabelBean;
import java.io.Serializable;
import java.util.List;

/**
 * The full description of one app, as the detail answer (API 101031) carries it.
 */
public class AppDetailInfoBto implements Serializable {

    /**
     * A missing numeric key leaves its field at the Java default, so apkId, fileSize, verCode and
     * the other primitives read 0, and the booleans read false, rather than null.
     */
    @Expose
    @SerializedName("apkId")
    private int apkId;
    @Expose
    @SerializedName("apkName")
    private String apkName;
    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;
    /**
     * getpName and getPName both return this one field, so either spelling resolves to the same
     * package name.
     */
    @Expose
    @SerializedName("pName")
    private String pName;
    @Expose
    @SerializedName("downUrl")
    private String downUrl;
    @Expose
    @SerializedName("md5")
    private String md5;
    /**
     * fileSize and verCode are longs, so values beyond the int range parse without overflow.
     */
    @Expose
    @SerializedName("fileSize")
    private long fileSize;
    @Expose
    @SerializedName("hot")
    private int hot;
    @Expose
    @SerializedName("brief")
    private String brief;
    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("hint")
    private String hint;
    @Expose
    @SerializedName("verCode")
    private long verCode;
    @Expose
    @SerializedName("verName")
    private String verName;
    @Expose
    @SerializedName("verUptDes")
    private String verUptDes;
    @Expose
    @SerializedName("newLabelName")
    private String newLabelName;
    /**
     * labelNames, like every list here, is null when its key is missing, not an empty list.
     */
    @Expose
    @SerializedName("labelNames")
    private List<String> labelNames;
    /**
     * The serialized name pins the wire key, so the field may be renamed freely, but changing the
     * annotation changes what Gson reads.
     */
    @Expose
    @SerializedName("dl_calback")
    private String dl_calback;
    @Expose
    @SerializedName("adType")
    private int adType;
    /**
     * forceShow is a boxed Integer and stays null when the key is absent. Unboxing getForceShow()
     * into an int then throws NullPointerException.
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
    /**
     * TrackNode, RecommendLabelBean and OrderInfoBto are stored as received. Java serialization of
     * this object works only if those types are Serializable as well.
     */
    @Expose
    @SerializedName("trackingList")
    private List<TrackNode> trackingList;
    @Expose
    @SerializedName("age")
    private int age;
    @Expose
    @SerializedName("teenagerCheck")
    private boolean teenagerCheck;
    @Expose
    @SerializedName("commerce")
    private int commerce;
    /**
     * recommendLabel holds RecommendLabelBean entries in the order the server sent them.
     */
    @Expose
    @SerializedName("recommendLabel")
    private List<RecommendLabelBean> recommendLabel;
    @Expose
    @SerializedName("proType")
    private int proType;
    /**
     * orderInfo is one nested object, null when the key is absent.
     */
    @Expose
    @SerializedName("orderInfo")
    private OrderInfoBto orderInfo;
    @Expose
    @SerializedName("green")
    private int green;
    /**
     * ipoDate is a long and reads 0 when absent. The class does not convert it into a date.
     */
    @Expose
    @SerializedName("ipoDate")
    private long ipoDate;
    @Expose
    @SerializedName("gift")
    private int gift;
    /**
     * The gift list reuses AppInfoBto.GiftInfoBto, so detail and list answers share one gift
     * shape.
     */
    @Expose
    @SerializedName("giftInfoList")
    private List<AppInfoBto.GiftInfoBto> giftInfoList;
    /**
     * isLaHuoApp treats only the value 1 as set; 0, 2 or a negative value all give false.
     */
    @Expose
    @SerializedName("isPullJob")
    private int isPullJob;
    /**
     * Here downNum is a String, while AppInfoBto reads the same key into a long.
     */
    @Expose
    @SerializedName("downNum")
    private String downNum;
    @Expose
    @SerializedName("uptime")
    private String uptime;
    @Expose
    @SerializedName("company")
    private String company;
    @Expose
    @SerializedName("icp")
    private String icp;
    /**
     * permission, permissionUrl and privacyAgreement are plain strings, and nothing here opens or
     * validates them.
     */
    @Expose
    @SerializedName("permission")
    private String permission;
    @Expose
    @SerializedName("permissionUrl")
    private String permissionUrl;
    @Expose
    @SerializedName("privacyAgreement")
    private String privacyAgreement;
    /**
     * Media fields such as shotImg and shotVideo are single strings, passed on exactly as the
     * server wrote them.
     */
    @Expose
    @SerializedName("shotImg")
    private String shotImg;
    @Expose
    @SerializedName("shotVideo")
    private String shotVideo;
    @Expose
    @SerializedName("shotVideoImg")
    private String shotVideoImg;
    @Expose
    @SerializedName("bannerImg")
    private String bannerImg;
    @Expose
    @SerializedName("bannerVideo")
    private String bannerVideo;
    /**
     * isShowComment is a boxed Boolean with three states: true, false, or null when the key is
     * missing.
     */
    @Expose
    @SerializedName("isShowComment")
    private Boolean isShowComment;
    @Expose
    @SerializedName("installNotifyImg")
    private String installNotifyImg;
    @Expose
    @SerializedName("installNotifyDesc")
    private String installNotifyDesc;
    @Expose
    @SerializedName("adClickUrl")
    private String adClickUrl;

    public int getApkId() {
        return apkId;
    }

    /**
     * Gson sets fields by reflection, not through these setters, so logic added to a setter runs
     * only for values set in code.
     */
    public void setApkId(int apkId) {
        this.apkId = apkId;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Reads the same field as getPName below.
     */
    public String getpName() {
        return pName;
    }

    public String getPName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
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

    /**
     * 0 means either that no size was sent or that the server sent 0; the two cannot be told
     * apart.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Same rule as fileSize: 0 when the key was missing.
     */
    public long getVerCode() {
        return verCode;
    }

    public void setVerCode(long verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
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

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<String> getLabelNames() {
        return labelNames;
    }

    /**
     * Stores the caller's list without copying, so later changes by the caller show through here.
     */
    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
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

    /**
     * Passing null is allowed and restores the missing-key state.
     */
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

    public List<TrackNode> getTrackingList() {
        return trackingList;
    }

    public void setTrackingList(List<TrackNode> trackingList) {
        this.trackingList = trackingList;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The primitive flag reads false both when the server sent false and when it sent nothing.
     */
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

    public OrderInfoBto getOrderInfo() {
        return orderInfo;
    }

    /**
     * Stores the object by reference, so it stays shared with the caller.
     */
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
     * Returns the live list, or null when the answer had no giftInfoList key.
     */
    public List<AppInfoBto.GiftInfoBto> getGiftInfoList() {
        return giftInfoList;
    }

    /**
     * Keeps the caller's list by reference, so later edits to it show up here.
     */
    public void setGiftInfoList(List<AppInfoBto.GiftInfoBto> giftInfoList) {
        this.giftInfoList = giftInfoList;
    }

    public int getIsPullJob() {
        return isPullJob;
    }

    public void setIsPullJob(int isPullJob) {
        this.isPullJob = isPullJob;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIcp() {
        return icp;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public String getShotImg() {
        return shotImg;
    }

    public void setShotImg(String shotImg) {
        this.shotImg = shotImg;
    }

    public String getShotVideo() {
        return shotVideo;
    }

    public void setShotVideo(String shotVideo) {
        this.shotVideo = shotVideo;
    }

    public String getShotVideoImg() {
        return shotVideoImg;
    }

    public void setShotVideoImg(String shotVideoImg) {
        this.shotVideoImg = shotVideoImg;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerVideo() {
        return bannerVideo;
    }

    public void setBannerVideo(String bannerVideo) {
        this.bannerVideo = bannerVideo;
    }

    /**
     * Returns null when the key was absent, so compare with Boolean.TRUE instead of unboxing.
     */
    public Boolean getIsShowComment() {
        return isShowComment;
    }

    /**
     * A null argument is kept as it is and is not turned into false.
     */
    public void setIsShowComment(Boolean isShowComment) {
        this.isShowComment = isShowComment;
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

    /** A "pull" app (拉活) is one the market promotes to be opened again once installed. */
    public boolean isLaHuoApp() {
        return isPullJob == 1;
    }
}
