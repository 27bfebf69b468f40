/*
 * Builds the JSON body of an ad request from device, app and slot data. The body has four
 * sections: a "device" object of hardware, OS, identifier, network and screen fields, an
 * "installed_app" array, an "app" object, and an "imp" array holding one impression object. The
 * two buildAdReqParam overloads differ only in where the app id and the impression fields come
 * from. Each section is put inside its own try block, so a failure while building one section
 * leaves the others in the result. The returned object is never null, but any section may be
 * missing.
 */
package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.union.FenvezoUnion;
import com.fenvezo.sdk.union.config.FenvezoUnionRequest;
import com.fenvezo.sdk.union.config.SDKInitConfig;
import com.fenvezo.sdk.union.cache.ImageCacheManager;
import com.fenvezo.sdk.union.request.AdRequestParams;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdReqParams {

    /**
     * All fields are put inside one try block, so a getter that throws stops the rest and the
     * object keeps only the fields put before it. Android's JSONObject.put removes the key when
     * the value is null, so a getter that returns null leaves its key out instead of writing a
     * JSON null.
     */
    public static JSONObject buildDeviceParams(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("make", Build.MANUFACTURER);
            device.put("ua", DeviceInfo.getUA(context));
            device.put("api_level", Build.VERSION.SDK_INT);
            device.put("osv", Build.VERSION.RELEASE);
            device.put("imei_md5", DeviceInfo.getImeiHash(context));
            device.put("imsi_md5", DeviceInfo.getImsiHash(context));
            device.put("imsi", DeviceInfo.getImsi(context));
            device.put("mac_md5", DeviceInfo.getMacHash(context));
            device.put("mac", DeviceInfo.getMacAddress(context));
            device.put("chip_id_sha256", DeviceInfo.getChipIdHash(context));
            device.put("oaid", DeviceInfo.getRawOAID());
            device.put("oaid2", DeviceInfo.getRawOAID2());
            device.put("android_id_md5", DeviceInfo.getAndroidIdHash(context));
            device.put("android_id", DeviceInfo.getAndroidId(context));
            device.put("customer_id", DeviceInfo.getFreemeCustomer());
            device.put("channel_id", DeviceInfo.getFreemeChannel());
            device.put("project_id", DeviceInfo.getFreemeProject());
            device.put("network", NetworkUtil.getNetworkType(context));
            device.put("mccmnc", DeviceInfo.getCarrierInfo(context));
            device.put("abi_list", DeviceInfo.getSupportAbiList());
            device.put("ram_size", DeviceInfo.getRamSize(context));
            device.put("rom_size", DeviceInfo.getRomSize());
            // Charging state is sent as an integer flag, 1 when charging and 0 otherwise.
            device.put("charge_state", DeviceInfo.isCharging(context) ? 1 : 0);
            device.put("hardware", Build.HARDWARE);
            device.put("ssid", DeviceInfo.getWifiSsid(context));
            device.put("rom_version", Build.DISPLAY);
            // Build.TIME is the build timestamp in milliseconds since the epoch, and it is sent as
            // a decimal string rather than a number.
            device.put("os_build_time",  String.valueOf(Build.TIME));
            device.put("timezone_name", DeviceInfo.getLocalTimeZone());
            device.put("wifi_mac", DeviceInfo.getWifiBssid(context));
            // Screen fields are read by position, and each index is used only when the array is
            // long enough. For example, a length-3 array gives width, height and density but no
            // dpi. A length-1 array adds nothing, because width and height need at least two
            // entries.
            Object[] displayInfo = DeviceInfo.getDisplayInfo(context);
            if (displayInfo != null) {
                if (displayInfo.length > 1) {
                    device.put("width", displayInfo[0]);
                    device.put("height", displayInfo[1]);
                }
                if (displayInfo.length > 2) {
                    device.put("density", displayInfo[2]);
                }
                if (displayInfo.length > 3) {
                    device.put("dpi", displayInfo[3]);
                }
                if (displayInfo.length > 4) {
                    device.put("ppi", displayInfo[4]);
                }
                if (displayInfo.length > 5) {
                    device.put("screen_inch", displayInfo[5]);
                }
            }
            device.put("orientation", DeviceInfo.getScreenOrientation(context));
        } catch (Throwable e) {
        }
        return device;
    }

    @NonNull
    public static JSONObject buildAdReqParam(Context context, AdRequestParams params) {
        JSONObject param = new JSONObject();
        try {
            param.put("device", buildDeviceParams(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            param.put("installed_app", ImageCacheManager.getInstalledAppJsonArray());
        } catch (Throwable e) {
        }
        try {
            param.put("app", buildAppParams(context, params.getAppId()));
        } catch (Throwable e) {
        }

        try {
            param.put("imp", buildImpParams(params));
        } catch (Throwable e) {
        }
        return param;
    }

    /**
     * Builds the request from an SDKInitConfig and a FenvezoUnionRequest. The app id comes from
     * the init config, and personalize is passed in rather than read from the request.
     */
    @NonNull
    public static JSONObject buildAdReqParam(Context context, SDKInitConfig sdkInitConfig,
                                             FenvezoUnionRequest req, boolean personalize) {
        JSONObject param = new JSONObject();
        try {
            param.put("device", buildDeviceParams(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            param.put("installed_app", ImageCacheManager.getInstalledAppJsonArray());
        } catch (Throwable e) {
        }
        try {
            param.put("app", buildAppParams(context, sdkInitConfig.getAppId()));
        } catch (Throwable e) {
        }

        try {
            param.put("imp", buildImpParams(req, personalize));
        } catch (Throwable e) {
        }
        return param;
    }

    /**
     * "ver" and "ver_code" are added only when the package lookup finds this app. Otherwise the
     * object holds just the id, bundle and SDK version.
     */
    public static JSONObject buildAppParams(Context context, String appId) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", appId);
            params.put("bundle", context.getPackageName());
            Pair<String, Long> appVerInfo = PackageUtil2.getInstallAppVersion(context,
                    context.getPackageName());
            if (appVerInfo != null) {
                params.put("ver", appVerInfo.first);
                params.put("ver_code", appVerInfo.second);
            }
            params.put("sdk_ver", FenvezoUnion.getVersion());
        } catch (Throwable e) {
        }
        return params;
    }

    /**
     * Always returns a one-element array. If a getter throws, the impression object keeps only the
     * fields put before the throw.
     */
    public static JSONArray buildImpParams(AdRequestParams params) {
        JSONObject imp = new JSONObject();
        JSONArray impArray = new JSONArray();
        try {
            imp.put("tag_id", params.getSlotId());
            imp.put("width", params.getAdWidthPx());
            imp.put("height", params.getAdHeightPx());
            imp.put("count", params.getAdCount());
            imp.put("personalize", params.isPersonalize() ? 1 : 0);
            putExtraParams(imp, params.getExtraParam());
        } catch (Throwable e) {
        }
        try {
            impArray.put(imp);
        } catch (Throwable e) {
        }
        return impArray;
    }

    /**
     * Same as the other overload, plus an optional "dsp_req_ids" list of {dsp_id, req_id} objects.
     * Their order follows the map's iteration order.
     */
    public static JSONArray buildImpParams(FenvezoUnionRequest req, boolean personalize) {
        JSONObject imp = new JSONObject();
        JSONArray impArray = new JSONArray();
        try {
            imp.put("tag_id", req.getSlotId());
            imp.put("width", req.getWidthPx());
            imp.put("height", req.getHeightPx());
            imp.put("count", req.getCount());
            imp.put("personalize", personalize ? 1 : 0);
            Map<Integer, String> reqIds = req.getDspTraceIdMap();
            // A null or empty trace-id map leaves "dsp_req_ids" out entirely, rather than sending
            // an empty array.
            if (reqIds != null && !reqIds.isEmpty()) {
                JSONArray array = new JSONArray();
                for (Map.Entry<Integer, String> entry : reqIds.entrySet()) {
                    Integer dspId = entry.getKey();
                    String reqId = entry.getValue();
                    JSONObject item = new JSONObject();
                    item.put("dsp_id", dspId);
                    item.put("req_id", reqId);
                    array.put(item);
                }
                imp.put("dsp_req_ids", array);
            }
            putExtraParams(imp, req.getExtraParams());
        } catch (Throwable e) {
        }
        try {
            impArray.put(imp);
        } catch (Throwable e) {
        }
        return impArray;
    }

    /**
     * Copies only three recognized extras onto the impression: "keyword", "pkg_whitelist" and
     * "pkg_blacklist". Other keys are ignored, and null arguments or an empty map do nothing.
     */
    public static void putExtraParams(JSONObject imp, Map<String, Object> extras) {
        if (imp == null || extras == null || extras.isEmpty()) {
            return;
        }
        if (extras.containsKey("keyword")) {
            Object keyword = extras.get("keyword");
            // The keyword is copied only when it is a non-empty String, so values of any other
            // type are dropped.
            if (keyword instanceof String && !StringUtils.isNullOrEmpty((String) keyword)) {
                try {
                    imp.put("keyword", extras.get("keyword"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String pkgWhitelist = StringUtils.getValuableString(extras.get("pkg_whitelist"));
        if (!TextUtils.isEmpty(pkgWhitelist)) {
            try {
                // String.split drops trailing empty parts but keeps leading ones and does not trim
                // spaces. For example, "a, b," gives ["a", " b"] and ",a" gives ["", "a"].
                String[] whiteList = pkgWhitelist.split(",");
                // A value made only of commas, such as ",,", splits into an empty array, so no key
                // is added.
                if (whiteList != null && whiteList.length > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < whiteList.length; i++) {
                        array.put(whiteList[i]);
                    }
                    if (array.length() > 0) {
                        imp.put("pkg_whitelist", array);
                    }
                }
            } catch (Throwable throwable) {
            }
        }

        String pkgBlacklist = StringUtils.getValuableString(extras.get("pkg_blacklist"));
        if (!TextUtils.isEmpty(pkgBlacklist)) {
            try {
                // Split follows the same rules as the whitelist: "x,y" gives ["x", "y"], and a
                // value made only of commas adds nothing.
                String[] blackList = pkgBlacklist.split(",");
                if (blackList != null && blackList.length > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < blackList.length; i++) {
                        array.put(blackList[i]);
                    }
                    if (array.length() > 0) {
                        imp.put("pkg_blacklist", array);
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }

}
