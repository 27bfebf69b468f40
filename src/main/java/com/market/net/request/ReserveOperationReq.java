/*
 * Request body that names a game by int id and by package name, plus an int operation code, next
 * to the inherited terminalInfo.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reserve or cancel a game not yet released (API 101201), or report its install (API 101203).
 */
public class ReserveOperationReq extends BaseReq {

    /**
     * Sent as 0 when never set, since it is a primitive.
     */
    @Expose
    @SerializedName("appId")
    private int appId;
    @Expose
    @SerializedName("pName")
    private String packageName;
    /**
     * A bare int with no constants or checks in this class; 0 is sent when it is never set.
     */
    @Expose
    @SerializedName("opt")
    private int opt;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }
}
