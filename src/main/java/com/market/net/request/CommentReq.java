package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "Your idea" feedback (API 101120) on the app named by its package.
 */
public class CommentReq extends BaseReq {

    @Expose
    @SerializedName("pName")
    private String packageName;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("contact")
    private String contact;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
