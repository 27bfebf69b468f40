/*
 * Request body that names an app by package name and numeric id, and adds where the detail page
 * was opened from and the installed version. It inherits terminalInfo from BaseReq, which must be
 * set before sending. No field is checked against another, so any mix of set and unset values goes
 * out as it stands.
 */
package com.market.net.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request of one app's detail (API 101031), by package name (or app id).
 */
public class AppDetailReq extends BaseReq {

    /**
     * Sent under the short key pName, so the JSON never contains packageName.
     */
    @Expose
    @SerializedName("pName")
    private String packageName;
    /**
     * A primitive, so it is never null: when only the package name is set, the id still goes out
     * as 0.
     */
    @Expose
    @SerializedName("appId")
    private int appId;
    @Expose
    @SerializedName("source")
    private String source;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The track data of the list entry the detail was opened from. */
    @Expose
    @SerializedName("trackData")
    private String trackData;
    /**
     * A bare int with no constants here; it is sent as 0 when never set.
     */
    @Expose
    @SerializedName("adType")
    private int adType;
    /** The version code installed here, or 0. */
    @Expose
    @SerializedName("localVer")
    private long localVer;

    public String getTrackData() {
        return trackData;
    }

    public void setTrackData(String trackData) {
        this.trackData = trackData;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public long getLocalVer() {
        return localVer;
    }

    public void setLocalVer(long localVer) {
        this.localVer = localVer;
    }
}
