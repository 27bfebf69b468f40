/*
 * Gson fills eight intervals, one field per trigger, each kept exactly as the text that arrived.
 * The class only stores and returns them and does no parsing, so whoever reads a getter decides
 * the units and the fallback.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Intervals of the self-update checks per trigger (API 101130).
 */
public class SelfUpdateTimeResp extends BaseInfo {

    /**
     * Every field is a String with no default. A missing key gives null, and a non-numeric value
     * passes through unchanged, so a caller converting one to a number must handle both.
     */
    @Expose
    @SerializedName("comeMarket")
    private String comeMarket;
    @Expose
    @SerializedName("backMarket")
    private String backMarket;
    @Expose
    @SerializedName("wifiConnect")
    private String wifiConnect;
    @Expose
    @SerializedName("wakeUp")
    private String wakeUp;
    @Expose
    @SerializedName("homeUp")
    private String homeUp;
    @Expose
    @SerializedName("homeAd")
    private String homeAd;
    @Expose
    @SerializedName("homeZero")
    private String homeZero;
    @Expose
    @SerializedName("homeConf")
    private String homeConf;

    /**
     * Getters return the stored text as is, and a setter can replace a value after
     * deserialization.
     */
    public String getComeMarket() {
        return comeMarket;
    }

    public void setComeMarket(String comeMarket) {
        this.comeMarket = comeMarket;
    }

    public String getBackMarket() {
        return backMarket;
    }

    public void setBackMarket(String backMarket) {
        this.backMarket = backMarket;
    }

    public String getWifiConnect() {
        return wifiConnect;
    }

    public void setWifiConnect(String wifiConnect) {
        this.wifiConnect = wifiConnect;
    }

    public String getWakeUp() {
        return wakeUp;
    }

    public void setWakeUp(String wakeUp) {
        this.wakeUp = wakeUp;
    }

    public String getHomeUp() {
        return homeUp;
    }

    public void setHomeUp(String homeUp) {
        this.homeUp = homeUp;
    }

    public String getHomeAd() {
        return homeAd;
    }

    public void setHomeAd(String homeAd) {
        this.homeAd = homeAd;
    }

    public String getHomeZero() {
        return homeZero;
    }

    public void setHomeZero(String homeZero) {
        this.homeZero = homeZero;
    }

    public String getHomeConf() {
        return homeConf;
    }

    public void setHomeConf(String homeConf) {
        this.homeConf = homeConf;
    }
}
