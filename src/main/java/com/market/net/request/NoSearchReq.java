/*
 * Request body for a failed search. It carries the keyword typed, the app name the user gives, and
 * a contact, next to the inherited terminalInfo.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Report of an app the user searched for and did not find (API 101038).
 */
public class NoSearchReq extends BaseReq {

    /**
     * The raw search text, kept apart from appName, so the two can differ.
     */
    @Expose
    @SerializedName("keyword")
    private String keyword;
    @Expose
    @SerializedName("appName")
    private String appName;
    /**
     * Not checked for format here.
     */
    @Expose
    @SerializedName("contact")
    private String contact;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
