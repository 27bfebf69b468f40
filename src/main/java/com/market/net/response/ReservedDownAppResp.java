/*
 * Gson maps the appList array onto AppInfoBto entries, next to the inherited error fields.
 */
package com.market.net.response;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;
import java.util.List;

/**
 * Reserved games that are now released and may be downloaded (API 101202).
 */
public class ReservedDownAppResp extends BaseInfo {

    /**
     * Starts as an empty list, so a missing key gives an empty list; the setter keeps the given
     * reference.
     */
    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appList = new ArrayList<>();

    public List<AppInfoBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBto> appList) {
        this.appList = appList;
    }
}
