/*
 * Request body that carries a wanted size and the installed-app list next to the inherited
 * terminalInfo. Size is the only field in these requests that has a preset value.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.InstallAppListReq;
import java.util.List;

/**
 * Request of the fallback list of single-line recommended apps (API 101181).
 */
public class GetSingleRecommendDdReq extends BaseReq {

    /**
     * Starts at 20, so a caller that never calls setSize still asks for 20 entries.
     */
    @Expose
    @SerializedName("size")
    private int size = 20;
    /**
     * Null until set; the list is stored as given.
     */
    @Expose
    @SerializedName("appList")
    private List<InstallAppListReq> appList;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<InstallAppListReq> getAppList() {
        return appList;
    }

    public void setAppList(List<InstallAppListReq> appList) {
        this.appList = appList;
    }
}
