/*
 * Holds one tracking request (url, request method, params) that can be read from a JSON object and
 * passed between components as a Parcelable. from() returns an instance only when StringUtils
 * judges the url valuable, and null otherwise. The Parcel constructor must read the fields in the
 * same url, method, params order that writeToParcel writes them.
 */
package com.fenvezo.sdk.union.base.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.device.StringUtils;

import org.json.JSONObject;

public class AdTrackData implements Parcelable {
    public String url, method, params;

    public AdTrackData(String url, String method, String params) {
        this.url = url;
        this.method = method;
        this.params = params;
    }

    public static AdTrackData from(JSONObject object) {
        if (object != null) {
            try {
                // optString yields an empty string, not null, for a missing key, so method and
                // params from JSON are never null.
                String url = object.optString("url");
                String method = object.optString("method");
                String params = object.optString("params");
                if (StringUtils.isValuableString(url)) return new AdTrackData(url, method, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    public AdTrackData(Parcel in) {
        url = in.readString();
        method = in.readString();
        params = in.readString();
    }

    public static final Creator<AdTrackData> CREATOR = new Creator<AdTrackData>() {
        @Override
        public AdTrackData createFromParcel(Parcel in) {
            return new AdTrackData(in);
        }

        @Override
        public AdTrackData[] newArray(int size) {
            return new AdTrackData[size];
        }
    };

    public String getMethod() {
        // Falls back to "get" when method is null or empty; for example, JSON with no method key
        // gives "", so this returns "get".
        return !TextUtils.isEmpty(method) ? method : "get";
    }

    public String getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void resetUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(method);
        dest.writeString(params);
    }
}
