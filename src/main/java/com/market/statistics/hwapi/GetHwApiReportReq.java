/*
 * Gson writes these three fields into the request body, alongside whatever BaseReq contributes.
 * The Java field packageName goes out under the JSON key pName, so renaming the field leaves the
 * wire format unchanged.
 */
package com.market.statistics.hwapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.market.net.request.BaseReq;

/**
 * A report of an app event to the HW app channel (API 101108).
 */
public class GetHwApiReportReq extends BaseReq {

    @Expose
    @SerializedName("pName")
    private String packageName;
    @Expose
    @SerializedName("event")
    private String event;
    /**
     * trackData is stored and sent as given, without parsing.
     */
    @Expose
    @SerializedName("trackData")
    private String trackData;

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

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }
}
