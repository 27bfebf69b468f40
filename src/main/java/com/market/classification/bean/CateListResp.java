/*
 * Gson model of one page of category apps, the answer to CateListReq. appList has no default and
 * is null when its key is missing. haveMore is a primitive, so a missing key leaves it false.
 */
package com.market.classification.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.data.AppInfoBto;
import com.market.net.response.BaseInfo;
import java.util.List;

/**
 * One page of the apps of a third-level category (API 101169).
 */
public class CateListResp extends BaseInfo {

    @Expose
    @SerializedName("appList")
    private List<AppInfoBto> appList;
    /**
     * Typed like CateListReq's next, so the value can be passed straight back in a following
     * request.
     */
    @Expose
    @SerializedName("next")
    private String next;
    @Expose
    @SerializedName("haveMore")
    private boolean haveMore;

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

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }
}
