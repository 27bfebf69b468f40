/*
 * Adds only message to the fields inherited from BaseInfo. message stays null when the answer has
 * no message key.
 */
package com.market.statistics.hwapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.response.BaseInfo;

/**
 * Answer of an HW report.
 */
public class GetHwApiReportResp extends BaseInfo {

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
