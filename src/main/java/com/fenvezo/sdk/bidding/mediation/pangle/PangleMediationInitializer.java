/*
 * Starts the Pangle SDK in mediation mode from the mediation layer's init config and later updates
 * its personalized-ads setting. initializeAdn reads an update flag and syncs version metadata. It
 * then calls init and start on the SDK with a config from buildAdConfig, which wires an optional
 * oaid Callable from the extra info map into the SDK's custom controller. callInitSuccess runs
 * right after start is requested, without waiting for start's callback, whose result is only
 * logged.
 */
package com.fenvezo.sdk.bidding.mediation.pangle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationInitConfig;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PangleMediationInitializer extends CustomMediationInitializer {

    /**
     * 构建 SDK 初始化配置，oaid 由接入方通过 extraInfoMap 中的 Callable 提供
     */
    private TTAdConfig buildAdConfig(ICustomMediationInitConfig config) {
        Map<String, Object> extraInfoMap = config.getExtraInfoMap();
        // A missing map, a missing key or a non-Callable value leaves oaidProvider null. In that
        // case getDevOaid returns an empty string and isCanUseOaid returns false.
        Object objectTemp = extraInfoMap == null ? null : extraInfoMap.get("__fenvezo_oaid_provider");
        Callable<String> oaidProvider = objectTemp instanceof Callable ? (Callable<String>) objectTemp : null;
        // appId and debug come from the config, and the remaining builder options are fixed
        // values.
        return new TTAdConfig.Builder()
                .appId(config.getAdnAppId())
                .useMediation(true)
                .allowShowNotify(true)
                .debug(config.isDebug())
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .customController(new TTCustomController() {
                    @Override
                    @Nullable
                    public String getDevOaid() {
                        String result = "";
                        // The provider is called on every query. A null or non-String result, or
                        // any Throwable, leaves the empty string as the result.
                        try {
                            if (oaidProvider != null) {
                                Object temp = oaidProvider.call();
                                if (temp instanceof String && temp != null) {
                                    result = (String) temp;
                                }
                            }
                        } catch (Throwable e) {
                        }
                        return result;
                    }

                    @Nullable
                    @Override
                    public IMediationPrivacyConfig getMediationPrivacyConfig() {
                        return new MediationPrivacyConfig() {
                            @Override
                            public boolean isCanUseOaid() {
                                // oaid use is allowed only when the provider returns a non-empty
                                // String at the moment of the call. Exceptions and other results
                                // count as not allowed.
                                try {
                                    if (oaidProvider != null) {
                                        Object temp = oaidProvider.call();
                                        if (temp instanceof String) {
                                            return !TextUtils.isEmpty((CharSequence) temp);
                                        }
                                    }
                                } catch (Throwable e) {
                                }
                                return false;
                            }
                        };
                    }
                })
                .build();
    }

    @Override
    public void initializeAdn(Context context, ICustomMediationInitConfig config) {
        Map<String, Object> extraInfoMap = config.getExtraInfoMap();
        // The flag defaults to 1 and is read from f_gm_update only when that value is an Integer.
        // Any other number, such as 0, passes false to syncVersionMetadata.
        Object objectTemp = extraInfoMap == null ? null : extraInfoMap.get("f_gm_update");
        int fGmUpdate = 1;
        if (objectTemp instanceof Integer) {
            fGmUpdate = (int) objectTemp;
        }

        //同步版本信息
        PangleMetaHelper.syncVersionMetadata(context, fGmUpdate == 1);

        // init receives the config built above and runs before start. Version metadata has already
        // been synced at this point.
        TTAdSdk.init(context, buildAdConfig(config));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                if (CustomMediationInitializer.isLogEnabled()) {
                    Log.i("mediation.pangle", "SDK init success.");
                }
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("mediation.pangle", "SDK init failed: code=" + code + ", msg=" + msg);
            }
        });
        // Success is reported even if start later reports fail.
        callInitSuccess();
    }

    @Override
    public void setPersonalRecommendAd(boolean enable) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.pangle", "Reset personalized ad = " + enable);
        }
        try {
            // Builds the array [{"name":"personal_ads_type","value":"1"}] (or "0" when disabled)
            // and passes it as a string through updateAdConfig. JSON and SDK errors are swallowed.
            JSONObject config = new JSONObject();
            config.put("name", "personal_ads_type");
            config.put("value", enable ? "1" : "0");
            JSONArray configs = new JSONArray();
            configs.put(config);
            TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(configs.toString()).build());
        } catch (Throwable e) {
        }
    }

    @Override
    public String getAdnSdkVersion() {
        // No version string is supplied; callers receive null.
        return null;
    }
}
