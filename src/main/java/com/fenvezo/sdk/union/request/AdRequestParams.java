/*
 * Parses a JSON string into an ad request parameter object, wrapped in a Result2 as either the
 * filled object or an error with code -1. fromJson first checks the required keys, then copies
 * each field with its default. From the "extra" object it keeps only the string values. Any
 * exception thrown during parsing becomes an error carrying the exception's message, or its
 * toString when the message is null. The getters only return the public fields.
 */
package com.fenvezo.sdk.union.request;

import android.text.TextUtils;

import com.fenvezo.sdk.union.device.Result2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdRequestParams {
    public String                appId       = "";
    public Boolean               debug       = false;
    public String                slotId;
    public String                session;
    public boolean               personalize;
    public int                   adCount;
    public int                   adWidthPx;
    public int                   adHeightPx;
    public Map<String, Object>   extraParams;

    public AdRequestParams() {

    }

    /**
     * Example: {"session":"s","app_id":"a","slot_id":"x","debug":true} succeeds with personalize
     * true, width and height -1, count 1 and extraParams null.
     */
    public static Result2<AdRequestParams> fromJson(String json) {

        AdRequestParams params = new AdRequestParams();
        try {
            JSONObject obj = new JSONObject(json);
            // The checks run in order, so input missing both session and app_id reports only
            // "Invalid session"; an empty string fails the same way as an absent key.
            if (TextUtils.isEmpty(obj.optString("session"))) {
                return Result2.error(-1,"Invalid session");
            }
            if (TextUtils.isEmpty(obj.optString("app_id"))) {
                return Result2.error(-1,"Invalid app id");
            }
            if (TextUtils.isEmpty(obj.optString("slot_id"))) {
                return Result2.error(-1,"Invalid slot id");
            }
            // Only presence of the key is required; a value optBoolean cannot read as a boolean
            // still passes here and ends up as false.
            if (!obj.has("debug")) {
                return Result2.error(-1,"Invalid debug");
            }
            params.session = obj.optString("session");
            params.personalize = obj.optBoolean("personalize",true);
            params.appId = obj.optString("app_id");
            params.debug = obj.optBoolean("debug",false);
            params.slotId = obj.optString("slot_id");
            params.adWidthPx = obj.optInt("width",-1);
            params.adHeightPx = obj.optInt("height",-1);
            params.adCount = obj.optInt("count",1);
            // extraParams stays null when "extra" is absent or not an object, but becomes an empty
            // map when the object holds no string values.
            JSONObject extra = obj.optJSONObject("extra");
            if (extra != null) {
                Map<String,Object> extraParams = new HashMap<String, Object>();
                Iterator<String> it = extra.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = extra.opt(key);
                    // Numbers, booleans, arrays and nested objects under "extra" are dropped
                    // without any error.
                    if (value instanceof String) {
                        extraParams.put(key,value);
                    }
                }
                params.extraParams = extraParams;
            }
            return Result2.success(params);
        } catch (Throwable throwable) {
            return Result2.error(-1,throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
        }
    }

    public String getAppId() {
        return appId;
    }

    public boolean getDebug() {
        return debug;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSession() {
        return session;
    }

    public boolean isPersonalize() {
        return personalize;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getAdWidthPx() {
        return adWidthPx;
    }

    public Map<String,Object> getExtraParam() {
        return extraParams;
    }

    public int getAdHeightPx() {
        return adHeightPx;
    }
}
