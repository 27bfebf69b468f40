/*
 * A Gson-mapped pair of popup values, the page URL and when to show it, whose defaults remain when
 * the JSON leaves out a key.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 短剧登陆框
 */
public class FlowInfoBto implements Serializable  {
    /**
     * Starts as an empty string, but an explicit JSON null replaces it with null.
     */
    @Expose
    @SerializedName("flowUrl")
    String flowUrl = "";//h5的url
    /**
     * -1 is none of the three listed values, so it marks a setting that was never supplied.
     */
    @Expose
    @SerializedName("showSite")
    int showSite = -1;//控制开关 0: 关闭弹框；1：首次进入弹框；2：每次进入弹框；

    public String getFlowUrl() {
        return flowUrl;
    }

    public void setFlowUrl(String flowUrl) {
        this.flowUrl = flowUrl;
    }

    public int getShowSite() {
        return showSite;
    }

    public void setShowSite(int showSite) {
        this.showSite = showSite;
    }
}
