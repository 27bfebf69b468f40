/*
 * Gson maps the appList array onto AppOneKeyBto entries, next to the inherited error fields.
 */
package com.market.net.response;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppOneKeyBto;
import java.util.List;

/**
 * Apps offered for one-key install (API 101140).
 */
public class GetNewOneKeyInstallListResp extends BaseInfo {

    /**
     * Starts as an empty list, so a missing key gives an empty list; the setter keeps the given
     * reference.
     */
    @Expose
    @SerializedName("appList")
    private List<AppOneKeyBto> appList = new ArrayList<>();

    public List<AppOneKeyBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppOneKeyBto> appList) {
        this.appList = appList;
    }
}
