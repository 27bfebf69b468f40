/*
 * Holds a titled list of recommended apps read from the JSON keys title and appList.
 */
package com.market.net.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Apps recommended with an app's detail, under a title.
 */
public class RecommendInfoBto implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Starts empty, so a missing appList key yields an empty list rather than null; the getter
     * hands out this same list, not a copy.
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
