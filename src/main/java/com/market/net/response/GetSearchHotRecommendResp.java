/*
 * Shared answer shape for two hot-app requests. It holds a title string and an app list next to
 * the inherited error fields.
 */
package com.market.net.response;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;
import java.util.List;

/**
 * Hot apps of the search page or the ranking of the install manager (APIs 101131, 101132).
 */
public class GetSearchHotRecommendResp extends BaseInfo {

    /**
     * Null when the answer has no title key.
     */
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Starts as an empty list, so a missing key gives an empty list, not null; the setter keeps
     * the given reference.
     */
    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AppInfoBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBto> appList) {
        this.appList = appList;
    }
}
