/*
 * Request body that carries a list of installed-app entries next to the inherited terminalInfo, so
 * the server can leave those games out.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.InstallAppListReq;
import java.util.List;

/**
 * Request of the game promotion pop-up (API 101191); installed games are not promoted.
 */
public class GamePromoteReq extends BaseReq {

    /**
     * Null until set, unlike the lists in the response classes; the list is stored as given, not
     * copied.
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
