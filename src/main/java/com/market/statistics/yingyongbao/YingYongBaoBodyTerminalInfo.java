/*
 * Describes one report body as a Gson-mapped, Serializable bean. Each field carries @Expose and a
 * @SerializedName equal to its own name, so a Gson instance set to serialize only exposed fields
 * still writes all of them. Callers fill it through the setters and hand it to Gson or Java
 * serialization. toString builds a log-style summary of most fields and appends oaid only when
 * AppUtils.isPadApp() returns true.
 */
package com.market.statistics.yingyongbao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obtezo.common.util.AppUtils;

import java.io.Serializable;

public class YingYongBaoBodyTerminalInfo implements Serializable {

    @SerializedName("appId")
    @Expose
    private long appId;  //应用appId

    @SerializedName("apkId")
    @Expose
    private long apkId;  //应用apkId

    @SerializedName("packageName")
    @Expose
    private String packageName;   //包名

    @SerializedName("versionCode")
    @Expose
    private long versionCode;  //版本号

    @SerializedName("interfaceName")
    @Expose
    private String interfaceName;  //接口名

    /**
     * Held as a 32-bit int, unlike the long ids above, so a caller with a wider value must narrow
     * it before calling setOperateTime.
     */
    @SerializedName("operateTime")
    @Expose
    private int operateTime;  //操作时间

    @SerializedName("source")
    @Expose
    private int source;

    @SerializedName("channelId")
    @Expose
    private String channelId;  //分发渠道ID

    @SerializedName("imei")
    @Expose
    private String imei;  //手机的IMEI

    @SerializedName("imsi")
    @Expose
    private String imsi;  //手机的IMSI

    @SerializedName("macAddr")
    @Expose
    private String macAddr;  //手机mac地址

    @SerializedName("wifiSsid")
    @Expose
    private String wifiSsid;  //当前连接的热点的ssid

    @SerializedName("wifiBssid")
    @Expose
    private String wifiBssid;  //当前连接的热点的bssid

    @SerializedName("routeId")
    @Expose
    private String routeId;

    /**
     * Boxed Integer, so unlike the primitive fields it can be null, and under Gson's default
     * settings a null value is left out of the JSON.
     */
    @SerializedName("hostVersionCode")
    @Expose
    private Integer hostVersionCode;  //分发客户端版本号

    @SerializedName("dataAnalysisId")
    @Expose
    private String dataAnalysisId;  //数据上报标识符

    @SerializedName("lastInterfaceName")
    @Expose
    private String lastInterfaceName;

    /**
     * Primitive int fields such as this one and isYybGameApi default to 0, and Gson always writes
     * them because a primitive cannot be null.
     */
    @Expose
    @SerializedName("notPushYyb")
    private int notPushYyb;

    @Expose
    @SerializedName("recommendId")
    private String recommendId;

    @Expose
    @SerializedName("isYybGameApi")
    private int isYybGameApi;

    /**
     * Initialized to an empty string rather than null, so it appears in the JSON even when setOaid
     * is never called. The other String fields are omitted when null under Gson's defaults, and
     * setOaid(null) gives up this guarantee.
     */
    @Expose
    @SerializedName("oaid")
    private String oaid = "";

    public long getAppId() {
        return appId;
    }

    public long getApkId() {
        return apkId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public int getOperateTime() {
        return operateTime;
    }

    public int getSource() {
        return source;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public String getWifiBssid() {
        return wifiBssid;
    }

    public String getRouteId() {
        return routeId;
    }

    public Integer getHostVersionCode() {
        return hostVersionCode;
    }

    public String getLastInterfaceName() {
        return lastInterfaceName;
    }

    public String getDataAnalysisId() {
        return dataAnalysisId;
    }

    public int getNotPushYyb() {
        return notPushYyb;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public int getIsYybGameApi() {
        return isYybGameApi;
    }

    public String getOaid() {
        return oaid;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setApkId(long apkId) {
        this.apkId = apkId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setOperateTime(int operateTime) {
        this.operateTime = operateTime;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public void setWifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setHostVersionCode(Integer hostVersionCode) {
        this.hostVersionCode = hostVersionCode;
    }

    public void setLastInterfaceName(String lastInterfaceName) {
        this.lastInterfaceName = lastInterfaceName;
    }

    public void setDataAnalysisId(String dataAnalysisId) {
        this.dataAnalysisId = dataAnalysisId;
    }

    public void setNotPushYyb(int notPushYyb) {
        this.notPushYyb = notPushYyb;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setIsYybGameApi(int isYybGameApi) {
        this.isYybGameApi = isYybGameApi;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Lists the fields in a fixed order and wraps every value in single quotes, even numbers, so
     * appId 12 appears as appId='12' and a null packageName as packageName='null'. dataAnalysisId,
     * notPushYyb, recommendId and isYybGameApi are not printed.
     */
    @Override
    public String toString() {
        // AppUtils.isPadApp() is called on every invocation. When it returns false the text ends
        // right after lastInterfaceName, as in lastInterfaceName='x'}; when it returns true an
        // oaid entry is added before the closing brace.
        return "YingYongBaoBodyTerminalInfo{" +
                "appId='" + appId + '\'' +
                ", apkId='" + apkId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", interfaceName='" + interfaceName + '\'' +
                ", operateTime='" + operateTime + '\'' +
                ", source='" + source + '\'' +
                ", channelId='" + channelId + '\'' +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", macAddr='" + macAddr + '\'' +
                ", wifiSsid='" + wifiSsid + '\'' +
                ", wifiBssid='" + wifiBssid + '\'' +
                ", routeId='" + routeId + '\'' +
                ", hostVersionCode='" + hostVersionCode + '\'' +
                ", lastInterfaceName='" + lastInterfaceName + '\'' +
                (AppUtils.isPadApp() ? ", oaid='" + oaid + '\'' : "") +
                '}';
    }
}
