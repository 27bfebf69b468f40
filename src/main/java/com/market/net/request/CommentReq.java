/*
 * Feedback body with two free-text strings, written as content and contact next to the inherited
 * terminalInfo.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "Your idea" feedback (API 101120).
 */
public class CommentReq extends BaseReq {

    @Expose
    @SerializedName("content")
    private String content;
    /**
     * Neither format nor length is checked here; the contact is passed on exactly as given.
     */
    @Expose
    @SerializedName("contact")
    private String contact;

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
