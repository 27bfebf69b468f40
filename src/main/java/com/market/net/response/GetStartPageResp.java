/*
 * Start-page answer read by Gson. It carries two app lists, a show flag, an int marker, a raw date
 * string and an int interval, next to the inherited error fields. Both lists start empty, so they
 * are never null unless the JSON holds an explicit null. Nothing here schedules, parses or checks
 * these values.
 */
package com.market.net.response;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;
import java.util.List;

/**
 * Start page images (API 101136): apps or topics to show at start, how often (interval, minutes) and from which deploy date.
 */
public class GetStartPageResp extends BaseInfo {

    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appList = new ArrayList<>();
    /**
     * A second list with the same element type as appList, kept apart under its own key.
     */
    @Expose
    @SerializedName("popularizeAdAppList")
    private List<AppInfoBto> popularizeAdAppList = new ArrayList<>();
    /**
     * False when the key is missing.
     */
    @Expose
    @SerializedName("show")
    private boolean show;
    /**
     * An int, not a boolean, despite the is prefix, and its getter returns the raw int. It is 0
     * when the key is missing.
     */
    @Expose
    @SerializedName("isMindInstalled")
    private int isMindInstalled;
    /**
     * Kept as the raw string from the answer; this class never parses it into a date.
     */
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * 0 when the key is missing.
     */
    @Expose
    @SerializedName("interval")
    private int interval;

    public List<AppInfoBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBto> appList) {
        this.appList = appList;
    }

    public List<AppInfoBto> getPopularizeAdAppList() {
        return popularizeAdAppList;
    }

    public void setPopularizeAdAppList(List<AppInfoBto> popularizeAdAppList) {
        this.popularizeAdAppList = popularizeAdAppList;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getIsMindInstalled() {
        return isMindInstalled;
    }

    public void setIsMindInstalled(int isMindInstalled) {
        this.isMindInstalled = isMindInstalled;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
