/*
 * Gson model of the apps of a first-level category, the answer to SortRightReq. appList starts
 * empty, so a reply without that key still gives an empty list. next has no default, stays null
 * when absent, and is typed like SortRightReq's next so it can be sent back unchanged.
 */
package com.market.classification.bean;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;
import com.market.net.response.BaseInfo;
import java.util.List;

/**
 * A first-level category's apps (API 101162).
 */
public class SortRightResp extends BaseInfo {

    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appList = new ArrayList<>();
    @Expose
    @SerializedName("next")
    private String next;

    public List<AppInfoBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBto> appList) {
        this.appList = appList;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
