package com.market.statistics.yingyongbao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.request.BaseReq;

/**
 * A report of an app event to the YYB app channel (API 101080).
 */
public class GetYybReportReq extends BaseReq {

    @Expose
    @SerializedName("pName")
    private String packageName;
    @Expose
    @SerializedName("event")
    private String event;
    @Expose
    @SerializedName("dlCallback")
    private String dlCallback;
    @Expose
    @SerializedName("pageName")
    private String pageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDlCallback() {
        return dlCallback;
    }

    public void setDlCallback(String dlCallback) {
        this.dlCallback = dlCallback;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
