/*
 * Describes the device and app to the server as one flat set of fields, each bound to a JSON key
 * by @SerializedName and read or written through a plain getter and setter. Two methods go beyond
 * that. toJSonObject turns the current field values into an org.json object by round-tripping
 * through Gson's JSON text, and cloneInfo returns a field-by-field copy. Nothing validates or
 * derives values: every field keeps whatever its setter was given. Unset fields stay at Java
 * defaults, which are null for strings and 0 for numbers.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The device description sent in every request body (BaseReq.terminalInfo); DeviceInfoCache fills it once and hands out copies.
 */
public class TerminalInfo implements Serializable, Cloneable {

    @Expose
    @SerializedName("hsman")
    private String hsman;
    @Expose
    @SerializedName("hstype")
    private String hstype;
    @Expose
    @SerializedName("osVer")
    private String osVer;
    @Expose
    @SerializedName("cpu")
    private String cpu;
    @Expose
    @SerializedName("mac")
    private String mac;
    /**
     * A short, like screenWidth, not an int; it is serialized as a plain number.
     */
    @Expose
    @SerializedName("screenHeight")
    private short screenHeight;
    @Expose
    @SerializedName("screenWidth")
    private short screenWidth;
    @Expose
    @SerializedName("density")
    private float density;
    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("channelId")
    private String channelId;
    @Expose
    @SerializedName("apkVersion")
    private int apkVersion;
    @Expose
    @SerializedName("apkVerName")
    private String apkVerName;
    @Expose
    @SerializedName("imei")
    private String imei;
    @Expose
    @SerializedName("imsi")
    private String imsi;
    @Expose
    @SerializedName("chipId")
    private String chipId;
    @Expose
    @SerializedName("customerNo")
    private String customerNo;
    @Expose
    @SerializedName("channelNo")
    private String channelNo;
    @Expose
    @SerializedName("customerBr")
    private String customerBr;
    @Expose
    @SerializedName("cpu_digit")
    private String cpu_digit;
    @Expose
    @SerializedName("freemeAvcAllow")
    private String freemeAvcAllow;
    @Expose
    @SerializedName("security_os")
    private long security_os;
    @Expose
    @SerializedName("deviceId")
    private String deviceId;
    @Expose
    @SerializedName("oaid")
    private String oaid;
    @Expose
    @SerializedName("umOaid")
    private String umOaid;
    @Expose
    @SerializedName("pName")
    private String pName;
    @Expose
    @SerializedName("guid")
    private String guid;
    @Expose
    @SerializedName("baseMode")
    private int baseMode;
    @Expose
    @SerializedName("fmos")
    private int fmos;
    @Expose
    @SerializedName("recommendSwitch")
    private int recommendSwitch;
    @Expose
    @SerializedName("reserved")
    private String reserved;
    @Expose
    @SerializedName("networkType")
    private int networkType;
    /**
     * ramSize and romSize are longs, so values beyond 2147483647 fit without overflow.
     */
    @Expose
    @SerializedName("ramSize")
    private long ramSize;
    @Expose
    @SerializedName("romSize")
    private long romSize;
    @Expose
    @SerializedName("sdkApiVer")
    private int sdkApiVer;
    @Expose
    @SerializedName("androidId")
    private String androidId;
    @Expose
    @SerializedName("userAgent")
    private String userAgent;
    @Expose
    @SerializedName("powerState")
    private int powerState;
    @Expose
    @SerializedName("simOperatorName")
    private String simOperatorName;
    /**
     * isVip, deductionFlag and isTeenagers are ints rather than booleans, so they go out as
     * numbers and read 0 until set.
     */
    @Expose
    @SerializedName("isVip")
    private int isVip;
    @Expose
    @SerializedName("deductionFlag")
    private int deductionFlag;
    @Expose
    @SerializedName("isTeenagers")
    private int isTeenagers;
    @Expose
    @SerializedName("openid")
    private String openid;
    /**
     * Has no default, so it stays null, and is left out of toJSonObject's output, until setTraceId
     * gives it a value.
     */
    @Expose
    @SerializedName("traceId")
    private String traceId;

    public String getHsman() {
        return hsman;
    }

    /**
     * Like every setter here, stores the argument unchanged with no null check, so passing null
     * removes the key from toJSonObject's output.
     */
    public void setHsman(String hsman) {
        this.hsman = hsman;
    }

    public String getHstype() {
        return hstype;
    }

    public void setHstype(String hstype) {
        this.hstype = hstype;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public short getScreenHeight() {
        return screenHeight;
    }

    /**
     * Takes a short, so a caller holding an int must cast. A value past 32767 wraps: (short) 40000
     * becomes -25536 and is sent as that.
     */
    public void setScreenHeight(short screenHeight) {
        this.screenHeight = screenHeight;
    }

    public short getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(short screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(int apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getApkVerName() {
        return apkVerName;
    }

    public void setApkVerName(String apkVerName) {
        this.apkVerName = apkVerName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getCustomerBr() {
        return customerBr;
    }

    public void setCustomerBr(String customerBr) {
        this.customerBr = customerBr;
    }

    public String getCpu_digit() {
        return cpu_digit;
    }

    public void setCpu_digit(String cpu_digit) {
        this.cpu_digit = cpu_digit;
    }

    public String getFreemeAvcAllow() {
        return freemeAvcAllow;
    }

    public void setFreemeAvcAllow(String freemeAvcAllow) {
        this.freemeAvcAllow = freemeAvcAllow;
    }

    public long getSecurity_os() {
        return security_os;
    }

    public void setSecurity_os(long security_os) {
        this.security_os = security_os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUmOaid() {
        return umOaid;
    }

    public void setUmOaid(String umOaid) {
        this.umOaid = umOaid;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getBaseMode() {
        return baseMode;
    }

    public void setBaseMode(int baseMode) {
        this.baseMode = baseMode;
    }

    public int getFmos() {
        return fmos;
    }

    public void setFmos(int fmos) {
        this.fmos = fmos;
    }

    public int getRecommendSwitch() {
        return recommendSwitch;
    }

    public void setRecommendSwitch(int recommendSwitch) {
        this.recommendSwitch = recommendSwitch;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public long getRamSize() {
        return ramSize;
    }

    public void setRamSize(long ramSize) {
        this.ramSize = ramSize;
    }

    public long getRomSize() {
        return romSize;
    }

    public void setRomSize(long romSize) {
        this.romSize = romSize;
    }

    public int getSdkApiVer() {
        return sdkApiVer;
    }

    public void setSdkApiVer(int sdkApiVer) {
        this.sdkApiVer = sdkApiVer;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getPowerState() {
        return powerState;
    }

    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getDeductionFlag() {
        return deductionFlag;
    }

    public void setDeductionFlag(int deductionFlag) {
        this.deductionFlag = deductionFlag;
    }

    public int getIsTeenagers() {
        return isTeenagers;
    }

    public void setIsTeenagers(int isTeenagers) {
        this.isTeenagers = isTeenagers;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /** The info as a JSON object (the "base" of the statistics reports); null fields left out. */
    public JSONObject toJSonObject() {
        // Converts in two steps, Gson to a JSON string and org.json back to an object, so the
        // result uses the @SerializedName keys.
        try {
            // A default Gson ignores @Expose, skips null fields and writes every primitive. For
            // example, an instance with only hsman set still yields hsman plus screenHeight 0,
            // density 0.0, apkVersion 0 and each other numeric field at zero, while every unset
            // string is absent. Each call builds a new Gson and a new object, so the result is
            // independent of this instance.
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            // Returns an empty object instead of throwing if the text fails to parse, so callers
            // always get a non-null JSONObject.
            return new JSONObject();
        }
    }

    /** A copy, so a request can set its own traceId without touching the cached info. */
    public TerminalInfo cloneInfo() {
        try {
            // Object.clone copies every field value into a new TerminalInfo. All fields are
            // primitives or immutable Strings, so a setter on the copy never changes the original,
            // and the reverse also holds.
            return (TerminalInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so it is wrapped in an unchecked
            // AssertionError and cloneInfo declares no checked exception.
            throw new AssertionError(e);
        }
    }
}
