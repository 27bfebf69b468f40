/*
 * Holds the home page recommendation result mapped by Gson: the module name and the list of apps
 * shown.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;

import java.util.ArrayList;
import java.util.List;

public class GetIntelligentRecommendResp extends BaseInfo {
    @Expose
    @SerializedName("clientModuleName")
    private String clientModuleName;//首页的“全部应用”的模块名称
    /**
     * Starts as an empty ArrayList, so getAppList returns null only if the JSON sends null for
     * appList or setAppList is given null. clientModuleName has no default and starts null.
     */
    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appList = new ArrayList<AppInfoBto>();//首页展示的软件列表

    public List<AppInfoBto> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoBto> appList) {
        this.appList = appList;
    }

    public String getClientModuleName() {
        return clientModuleName;
    }

    public void setClientModuleName(String clientModuleName) {
        this.clientModuleName = clientModuleName;
    }

}
