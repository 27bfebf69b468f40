/*
 * Gson reads a message string that is kept apart from the errorMessage inherited from BaseInfo.
 */
package com.market.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a "not found" report (API 101038).
 */
public class NoSearchResp extends BaseInfo {

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
