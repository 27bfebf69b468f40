/*
 * Request body that carries the installed-app list, each entry with its version, next to the
 * inherited terminalInfo.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.InstallAppListReq;
import java.util.List;

/**
 * Request of the updates of the installed apps (API 101134): each app with its version.
 */
public class GetAppsUpdateReq extends BaseReq {

    /**
     * Null until set; the setter keeps the caller's list reference, so later changes to that list
     * show up in the body.
     */
    @Expose
    @SerializedName("appList")
    private List<InstallAppListReq> appList;

    public List<InstallAppListReq> getAppList() {
        return appList;
    }

    public void setAppList(List<InstallAppListReq> appList) {
        this.appList = appList;
    }
}
