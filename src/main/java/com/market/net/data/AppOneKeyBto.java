/*
 * Holds one app entry as the market server sends it, parsed and written by Gson through the
 * @Expose and @SerializedName annotations on each field, and read by list and download code
 * through plain getters and setters. Most fields are copied straight between JSON and the object.
 * A few getters turn a missing boxed value into a fixed default, and two accessor pairs reach the
 * same ad flag. The class is Serializable, so an instance can also be written with Java
 * serialization, which keeps fields that have no JSON mapping, such as the block id.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obtezo.common.beans.LabelInfo;
import com.obtezo.common.beans.TrackNode;

import java.io.Serializable;
import java.util.List;

public class AppOneKeyBto implements Serializable {

    /**
     * 点击埋点数据串收集
     */
    @Expose
    @SerializedName(value = "trackData")
    private String trackData;

    /**
     * 应用所属类别
     */
    @Expose
    @SerializedName(value = "category")
    private String category;

    /**
     * label标签名称
     */
    @Expose
    @SerializedName(value = "label")
    private String label;

    /**
     * label标签列表
     */
    @Expose
    @SerializedName(value = "labelList")
    private List<LabelInfo> labelList;

    /**
     * 新的标签显示名称
     */
    @Expose
    @SerializedName(value = "newLabelName")
    private String newLabelName;

    /**
     * List of label names under key labelNames. getLabelNames hands back this same list, so a
     * caller that changes it changes this object.
     */
    @Expose
    @SerializedName(value = "labelNames")
    private List<String> labelNames;
    /**
     * 应用名称
     */
    @Expose
    @SerializedName(value = "apkName")
    private String apkName;

    /**
     * 简介
     */
    @Expose
    @SerializedName(value = "brief")
    private String brief;

    @Expose
    @SerializedName(value = "banner")
    private String banner;

    /**
     * 应用描述信息
     */
    @Expose
    @SerializedName(value = "desc")
    private String desc;

    /**
     * 应用包名
     */
    @Expose
    @SerializedName(value = "pName")
    private String packageName;

    /**
     * 应用版本名
     */
    @Expose
    @SerializedName(value = "verName")
    private String versionName;

    /**
     * 应用版本号
     */
    @Expose
    @SerializedName(value = "verCode")
    private long versionCode;

    /**
     * 应用安装包大小
     */
    @Expose
    @SerializedName(value = "fileSize")
    private long fileSize;

    /**
     * charge is kept as the raw int from JSON and no code here gives its values a meaning; it
     * reads 0 when the key is absent.
     */
    @Expose
    @SerializedName(value = "charge")
    private int charge;

    /**
     * 评分值
     */
    @Expose
    @SerializedName(value = "stars")
    private int stars;

    /**
     * downUrl
     */
    @Expose
    @SerializedName(value = "downUrl")
    private String downUrl;

    /**
     * The JSON key keeps the spelling dl_calback, and the getter and setter repeat it. Renaming
     * the field alone leaves parsing intact, but the key string must stay as the server sends it.
     */
    @Expose
    @SerializedName(value = "dl_calback")
    private String dl_calback;
    /**
     * 安全
     */
    @Expose
    @SerializedName(value = "security")
    private int security;

    /**
     * 公司
     */
    @Expose
    @SerializedName(value = "company")
    private String company;

    /**
     * md5
     */
    @Expose
    @SerializedName(value = "md5")
    private String md5;

    /**
     * key
     */
    @Expose
    @SerializedName(value = "key")
    private int key;

    /**
     * hot
     */
    @Expose
    @SerializedName(value = "hot")
    private int hot;

    @Expose
    @SerializedName(value = "commerce")
    private int commerce;

    /**
     * 官方标识
     */
    @Expose
    @SerializedName(value = "offLogo")
    private int officialLogo;

    /**
     * 是否参与拉去
     */
    @Expose
    @SerializedName(value = "isPullJob")
    private int isPullJob;

    @Expose
    @SerializedName(value = "droiTest")
    private int droiTest;

    /**
     * 应用类型
     */
    @Expose
    @SerializedName(value = "isAd")
    private int isAd;

    /**
     * adClickUrl
     */
    @Expose
    @SerializedName(value = "adClickUrl")
    private String adClickUrl;

    /**
     * iconUrl
     */
    @Expose
    @SerializedName(value = "iconUrl")
    private String iconUrl;

    /**
     * 应用权限
     */
    @Expose
    @SerializedName(value = "permission")
    private String permission;


    /**
     * This is a boxed Integer, so an absent forceShow key leaves null rather than 0. getForceShow
     * returns that null unchanged, unlike getAdType and getBusinessType, which substitute
     * defaults.
     */
    @Expose
    @SerializedName(value = "forceShow")
    private Integer forceShow;

    /**
     * 这个apk解析出来长截图的值
     */
    @Expose
    @SerializedName(value = "shotImg")
    private String shotImg;

    /**
     * 这个apk解析出来长截图的id
     */
    @Expose
    @SerializedName(value = "shotImgId")
    private String shotImgId;


    /**
     * 下载次数
     */
    @Expose
    @SerializedName(value = "downNum")
    private String downNum;


    /**
     * 上传时间
     */
    @Expose
    @SerializedName(value = "uptime")
    private String uptime;

    /**
     * 点赞次数
     */
    @Expose
    @SerializedName(value = "scoreNum")
    private String scoreNum;

    /**
     * 特殊图标的信息
     */
    @Expose
    @SerializedName(value = "cornerMarkInfo")
    private CornerIconInfoBto cornerIconInfoBto;


    /**
     * 记录该模块的id
     */
    private String blockId;

    /**
     * 是否已检查是否安装
     */
    @Expose
    @SerializedName(value = "isChecked")
    private int isChecked = -1;


    /**
     * 应用打包类型
     */
    @Expose
    @SerializedName(value = "adType")
    private Integer adType;

    /**
     * 是否是广告
     */
    @Expose
    @SerializedName(value = "isBusiness")
    private Integer isBusiness;

    /**
     * isAd() and getIsAd() read the same field, and setAd and setIsAd write it, so a value stored
     * through either setter is seen by both getters.
     */
    public int isAd() {
        return isAd;
    }

    public void setAd(int ad) {
        isAd = ad;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Backed by the field bound to JSON key pName.
     */
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Nested object under JSON key cornerMarkInfo, parsed into a CornerIconInfoBto; it is null
     * when the key is absent.
     */
    public CornerIconInfoBto getCornerIconInfoBto() {
        return cornerIconInfoBto;
    }

    public void setCornerIconInfoBto(CornerIconInfoBto cornerIconInfoBto) {
        this.cornerIconInfoBto = cornerIconInfoBto;
    }



    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The setters store the value as given; none check ranges or null.
     */
    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getDl_calback() {
        return dl_calback;
    }

    public void setDl_calback(String dl_calback) {
        this.dl_calback = dl_calback;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setCommerce(int commerce) {
        this.commerce = commerce;
    }

    public void setOfficialLogo(int officialLogo) {
        this.officialLogo = officialLogo;
    }

    public void setIsPullJob(int isPullJob) {
        this.isPullJob = isPullJob;
    }

    public void setDroiTest(int droiTest) {
        this.droiTest = droiTest;
    }

    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getShotImg() {
        return shotImg;
    }

    public void setShotImg(String shotImg) {
        this.shotImg = shotImg;
    }

    public String getShotImgId() {
        return shotImgId;
    }

    public void setShotImgId(String shotImgId) {
        this.shotImgId = shotImgId;
    }

    public String getDownUrl() {
        return downUrl;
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

    public String getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(String scoreNum) {
        this.scoreNum = scoreNum;
    }

    /**
     * The field starts at -1 from its initializer. Gson keeps that value when the isChecked key is
     * absent, because the class has a no-argument constructor. Any value from JSON or setIsChecked
     * replaces it, so -1 marks an object whose value nobody has set.
     */
    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public Integer getForceShow() {
        return forceShow;
    }

    public void setForceShow(Integer forceShow) {
        this.forceShow = forceShow;
    }


    /**
     * The trackUrl field behind this pair is declared below the accessors. Its position has no
     * effect on Gson, which finds fields by reflection.
     */
    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    /**
     * 点击上报地址
     */
    @Expose
    @SerializedName(value = "trackUrl")
    private String trackUrl;

    /**
     * apkId is an int, so it reads 0 when the JSON omits it.
     */
    @Expose
    @SerializedName(value = "apkId")
    private int apkId;

    @Expose
    @SerializedName(value = "verUptDes")
    private String verUptDes;

    public void setApkId(int apkId) {
        this.apkId = apkId;
    }

    public String getVerUptDes() {
        return verUptDes;
    }

    public void setVerUptDes(String verUptDes) {
        this.verUptDes = verUptDes;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * installNotifyImg and installNotifyDesc are plain strings copied from JSON, each with its own
     * getter and setter below.
     */
    @Expose
    @SerializedName(value = "installNotifyImg")
    private String installNotifyImg;

    @Expose
    @SerializedName(value = "installNotifyDesc")
    private String installNotifyDesc;

    @Expose
    @SerializedName(value = "activity")
    private String activity;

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

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public String getNewLabelName() {
        return newLabelName;
    }

    public List<String> getLabelNames() {
        return labelNames;
    }

    /**
     * Returns labelList itself, or null if the JSON had no labelList key.
     */
    public List<LabelInfo> getLabelList() {
        return labelList;
    }

    public String getApkName() {
        return apkName;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * versionCode and fileSize are long, so JSON numbers beyond the int range parse without
     * overflow.
     */
    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getCharge() {
        return charge;
    }

    public int getStars() {
        return stars;
    }

    public int getSecurity() {
        return security;
    }

    public int getDroiTest() {
        return droiTest;
    }

    public String getCompany() {
        return company;
    }

    public String getMd5() {
        return md5;
    }

    public int getKey() {
        return key;
    }

    public int getIsPullJob() {
        return isPullJob;
    }

    public int getHot() {
        return hot;
    }

    public int getCommerce() {
        return commerce;
    }

    public int getOfficialLogo() {
        return officialLogo;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getApkId() {
        return apkId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Maps a null adType, as when the key is missing, to 0, and passes any JSON value through.
     * Example: JSON without adType gives 0, and JSON with adType 2 gives 2. The return type stays
     * Integer but is never null.
     */
    public Integer getAdType() {
        return adType == null ? 0 : adType;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    /**
     * Reads the isBusiness field and maps null to -1, so the unboxing to int cannot throw. A JSON
     * value of 0 returns 0 and a missing key returns -1, which lets callers tell an absent value
     * from zero.
     */
    public int getBusinessType() {
        return isBusiness == null ? -1 : isBusiness;
    }

    public String getActivity() {
        return activity;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setLabelList(List<LabelInfo> labelList) {
        this.labelList = labelList;
    }

    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }

    public void setNewLabelName(String newLabelName) {
        this.newLabelName = newLabelName;
    }

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    /**
     * Returns the parsed list of TrackNode entries, or null when the key is absent. There is no
     * setter, so only Gson fills this field, by reflection.
     */
    public List<TrackNode> getTrackingList() {
        return trackingList;
    }

    /**
     * 数据埋点，记录的数据
     */
    @Expose
    @SerializedName(value = "trackingList")
    private List<TrackNode> trackingList;
}
