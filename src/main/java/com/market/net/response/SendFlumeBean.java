/*
 * Carries one report event as flat fields, each mapped to one JSON key by its serialized name. A
 * sender sets only the fields its event needs and leaves the rest at their defaults. The report
 * items in the statistics package fill one in their constructors and hand it over in a one-element
 * list. Strings default to null, numbers to 0 and booleans to false. The exceptions are the
 * self-update numbers and several auto-update numbers, which start at -1.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One statistics event (download, install, self-update, auto-update, deeplink ...); StatisticsReporter turns the set fields into the report JSON.
 */
public class SendFlumeBean implements Serializable {

    /**
     * appId is an int, while apk_id below is a String. DownloadReportItem and InstallReportItem
     * put their task id in apk_id and leave appId at 0.
     */
    @Expose
    @SerializedName("appId")
    private int appId;
    @Expose
    @SerializedName("apkName")
    private String apkName;
    @Expose
    @SerializedName("apkPackName")
    private String apkPackName;
    /**
     * The version is kept as text. The report items store a long version code through
     * String.valueOf, so 120 becomes "120".
     */
    @Expose
    @SerializedName("apkV")
    private String apkV;
    @Expose
    @SerializedName("fromPage")
    private String fromPage;
    @Expose
    @SerializedName("scene")
    private String scene;
    @Expose
    @SerializedName("trackData")
    private String trackData;
    /**
     * yyb and update are primitive booleans, so an event that never sets them carries false rather
     * than no value.
     */
    @Expose
    @SerializedName("yyb")
    private boolean yyb;
    /**
     * Names the kind of event; the report items set "download_complete" or "install_complete".
     */
    @Expose
    @SerializedName("reportType")
    private String reportType;
    /**
     * Both report items store their topic id here.
     */
    @Expose
    @SerializedName("blockId")
    private String blockId;
    /**
     * The snake_case fields match their JSON keys exactly, and their getters and setters keep the
     * underscore, as in getAdlocation_id and setAdlocation_id.
     */
    @Expose
    @SerializedName("adlocation_id")
    private String adlocation_id;
    @Expose
    @SerializedName("user_name")
    private String user_name;
    @Expose
    @SerializedName("age")
    private String age;
    @Expose
    @SerializedName("open_id")
    private String open_id;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("apk_id")
    private String apk_id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("word")
    private String word;
    @Expose
    @SerializedName("open_market")
    private String open_market;
    @Expose
    @SerializedName("title_name")
    private String title_name;
    @Expose
    @SerializedName("web_url")
    private String web_url;
    /**
     * Held as text. InstallReportItem stores its install duration here as a decimal string, so
     * 2300 becomes "2300".
     */
    @Expose
    @SerializedName("market_staytime")
    private String market_staytime;
    @Expose
    @SerializedName("operation")
    private String operation;
    @Expose
    @SerializedName("deeplinkSelfPkgName")
    private String deeplinkSelfPkgName;
    @Expose
    @SerializedName("eventName")
    private String eventName;
    @Expose
    @SerializedName("update")
    private boolean update;
    /**
     * adType and errorCode default to 0, so an unset value cannot be told apart from a real 0.
     */
    @Expose
    @SerializedName("adType")
    private int adType;
    @Expose
    @SerializedName("errorMsg")
    private String errorMsg;
    @Expose
    @SerializedName("errorCode")
    private int errorCode;
    /**
     * Stays 0 until setEventTime() or setEventTime(long) runs. The report items call the
     * no-argument form in their constructors, so the time is when the item was built, not when it
     * is sent.
     */
    @Expose
    @SerializedName("eventTime")
    private long eventTime;
    /**
     * The four self-update numbers start at -1 rather than 0. A value of -1 therefore means no
     * setter ran, which a reader can tell apart from a real 0 type, switch or version code.
     */
    @Expose
    @SerializedName("selfUpdateType")
    private int selfUpdateType = -1;
    @Expose
    @SerializedName("selfUpdateWifiAutoSwitch")
    private int selfUpdateWifiAutoSwitch = -1;
    @Expose
    @SerializedName("selfUpdateCurVerCode")
    private long selfUpdateCurVerCode = -1;
    @Expose
    @SerializedName("selfUpdateNewVerCode")
    private long selfUpdateNewVerCode = -1;
    /**
     * The auto-update String fields start null and are set independently of the other event
     * fields.
     */
    @Expose
    @SerializedName("autoUpdateEvent")
    private String autoUpdateEvent;
    @Expose
    @SerializedName("autoUpdateCommon")
    private String autoUpdateCommon;
    @Expose
    @SerializedName("autoUpdateError")
    private String autoUpdateError;
    @Expose
    @SerializedName("autoUpdatePkg")
    private String autoUpdatePkg;
    @Expose
    @SerializedName("autoUpdateFileName")
    private String autoUpdateFileName;
    @Expose
    @SerializedName("autoUpdateDownloadUrl")
    private String autoUpdateDownloadUrl;
    /**
     * autoUpdateAdType and autoUpdateSize start at -1, while autoUpdateTotalSize and
     * autoUpdateEventTime start at 0.
     */
    @Expose
    @SerializedName("autoUpdateAdType")
    private int autoUpdateAdType = -1;
    /**
     * A long, so values above Integer.MAX_VALUE fit. InstallReportItem also puts the installed
     * app's total size here.
     */
    @Expose
    @SerializedName("autoUpdateTotalSize")
    private long autoUpdateTotalSize;
    @Expose
    @SerializedName("autoUpdateFrom")
    private String autoUpdateFrom;
    /**
     * An int, unlike autoUpdateTotalSize, so it cannot hold values above Integer.MAX_VALUE.
     */
    @Expose
    @SerializedName("autoUpdateSize")
    private int autoUpdateSize = -1;
    /**
     * A timestamp separate from eventTime; setting either one leaves the other unchanged.
     */
    @Expose
    @SerializedName("autoUpdateEventTime")
    private long autoUpdateEventTime;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkPackName() {
        return apkPackName;
    }

    public void setApkPackName(String apkPackName) {
        this.apkPackName = apkPackName;
    }

    public String getApkV() {
        return apkV;
    }

    public void setApkV(String apkV) {
        this.apkV = apkV;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    public boolean isYyb() {
        return yyb;
    }

    public void setYyb(boolean yyb) {
        this.yyb = yyb;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getAdlocation_id() {
        return adlocation_id;
    }

    public void setAdlocation_id(String adlocation_id) {
        this.adlocation_id = adlocation_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApk_id() {
        return apk_id;
    }

    public void setApk_id(String apk_id) {
        this.apk_id = apk_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getOpen_market() {
        return open_market;
    }

    public void setOpen_market(String open_market) {
        this.open_market = open_market;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getMarket_staytime() {
        return market_staytime;
    }

    public void setMarket_staytime(String market_staytime) {
        this.market_staytime = market_staytime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getDeeplinkSelfPkgName() {
        return deeplinkSelfPkgName;
    }

    public void setDeeplinkSelfPkgName(String deeplinkSelfPkgName) {
        this.deeplinkSelfPkgName = deeplinkSelfPkgName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getSelfUpdateType() {
        return selfUpdateType;
    }

    public void setSelfUpdateType(int selfUpdateType) {
        this.selfUpdateType = selfUpdateType;
    }

    public int getSelfUpdateWifiAutoSwitch() {
        return selfUpdateWifiAutoSwitch;
    }

    public void setSelfUpdateWifiAutoSwitch(int selfUpdateWifiAutoSwitch) {
        this.selfUpdateWifiAutoSwitch = selfUpdateWifiAutoSwitch;
    }

    public long getSelfUpdateCurVerCode() {
        return selfUpdateCurVerCode;
    }

    public void setSelfUpdateCurVerCode(long selfUpdateCurVerCode) {
        this.selfUpdateCurVerCode = selfUpdateCurVerCode;
    }

    public long getSelfUpdateNewVerCode() {
        return selfUpdateNewVerCode;
    }

    public void setSelfUpdateNewVerCode(long selfUpdateNewVerCode) {
        this.selfUpdateNewVerCode = selfUpdateNewVerCode;
    }

    public String getAutoUpdateEvent() {
        return autoUpdateEvent;
    }

    public void setAutoUpdateEvent(String autoUpdateEvent) {
        this.autoUpdateEvent = autoUpdateEvent;
    }

    public String getAutoUpdateCommon() {
        return autoUpdateCommon;
    }

    public void setAutoUpdateCommon(String autoUpdateCommon) {
        this.autoUpdateCommon = autoUpdateCommon;
    }

    public String getAutoUpdateError() {
        return autoUpdateError;
    }

    public void setAutoUpdateError(String autoUpdateError) {
        this.autoUpdateError = autoUpdateError;
    }

    public String getAutoUpdatePkg() {
        return autoUpdatePkg;
    }

    public void setAutoUpdatePkg(String autoUpdatePkg) {
        this.autoUpdatePkg = autoUpdatePkg;
    }

    public String getAutoUpdateFileName() {
        return autoUpdateFileName;
    }

    public void setAutoUpdateFileName(String autoUpdateFileName) {
        this.autoUpdateFileName = autoUpdateFileName;
    }

    public String getAutoUpdateDownloadUrl() {
        return autoUpdateDownloadUrl;
    }

    public void setAutoUpdateDownloadUrl(String autoUpdateDownloadUrl) {
        this.autoUpdateDownloadUrl = autoUpdateDownloadUrl;
    }

    public int getAutoUpdateAdType() {
        return autoUpdateAdType;
    }

    public void setAutoUpdateAdType(int autoUpdateAdType) {
        this.autoUpdateAdType = autoUpdateAdType;
    }

    public long getAutoUpdateTotalSize() {
        return autoUpdateTotalSize;
    }

    public void setAutoUpdateTotalSize(long autoUpdateTotalSize) {
        this.autoUpdateTotalSize = autoUpdateTotalSize;
    }

    public String getAutoUpdateFrom() {
        return autoUpdateFrom;
    }

    public void setAutoUpdateFrom(String autoUpdateFrom) {
        this.autoUpdateFrom = autoUpdateFrom;
    }

    public int getAutoUpdateSize() {
        return autoUpdateSize;
    }

    public void setAutoUpdateSize(int autoUpdateSize) {
        this.autoUpdateSize = autoUpdateSize;
    }

    public long getAutoUpdateEventTime() {
        return autoUpdateEventTime;
    }

    public void setAutoUpdateEventTime(long autoUpdateEventTime) {
        this.autoUpdateEventTime = autoUpdateEventTime;
    }

    /** Which installer installed an app, as the install reports name it. */
    public enum INSTALL_STR {
        /**
         * Each constant carries the exact text that an install report writes.
         */
        NEW("newInstaller"),
        OLD_27("oldInstaller27"),
        OLD("oldInstaller");

        /**
         * Read directly instead of name(), so OLD_27 is reported as "oldInstaller27", not as its
         * constant name.
         */
        public final String value;

        INSTALL_STR(String value) {
            this.value = value;
        }
    }

    /** Stamps the event with the current time. */
    public void setEventTime() {
        this.eventTime = System.currentTimeMillis();
    }

    /** Stamps the auto-update event with the current time. */
    public void setAutoUpdateEventTime() {
        this.autoUpdateEventTime = System.currentTimeMillis();
    }
}
