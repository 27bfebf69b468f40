/*
 * Report body that names the app by package name and adds the chosen reasons and free text, next
 * to the inherited terminalInfo.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Report of an app (API 101144): the app and the reasons chosen.
 */
public class UserFeedbackReq extends BaseReq {

    /**
     * Sent under the short key pName.
     */
    @Expose
    @SerializedName("pName")
    private String packageName;
    /**
     * One string, not a list; how several chosen reasons are joined is left to the caller.
     */
    @Expose
    @SerializedName("reason")
    private String reason;
    @Expose
    @SerializedName("content")
    private String content;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
