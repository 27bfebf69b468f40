/*
 * Initializes the Baidu ad SDK from the mediation init config and offers static helpers that map
 * mediation values to Baidu codes. initializeAdn builds a BDAdConfig with the app id, download
 * dialog settings, an init listener and the debug flag. It calls preInit, sets Baidu's permission
 * flags, calls init, and then reports success at once. The Baidu listener's success and failure
 * callbacks only log.
 */
package com.fenvezo.sdk.bidding.mediation.baidu;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fenvezo.sdk.bidding.constant.DownloadConfirmPolicy;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationInitConfig;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

public class BaiduMediationInitializer extends CustomMediationInitializer {

    @Override
    public String getAdnSdkVersion() {
        // An empty string is reported as the network SDK version.
        return "";
    }

    @Override
    public void initializeAdn(Context context, ICustomMediationInitConfig initConfig) {
    	
        BDAdConfig config = new BDAdConfig.Builder()
                .setAppsid(initConfig.getAdnAppId())
                .setDialogParams(new BDDialogParams.Builder()
                		.setDlDialogType(0)
                		.setDlDialogAnimStyle(0)
                		.build())
                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void fail() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.baidu", "SDK init failed.");
                        }
                    }

                    @Override
                    public void success() {
                        if (CustomMediationInitializer.isLogEnabled()) {
                            Log.i("mediation.baidu", "SDK init success.");
                        }
                    }
                })
                .setDebug(initConfig.isDebug())
                .build(context);

        // preInit runs before the permission flags are set and init runs after them, so the flags
        // are in place when init starts.
        config.preInit();

        // checkCallingOrSelfPermission returns -1 (PERMISSION_DENIED) when the permission is not
        // granted, so this passes true only when it is granted.
        MobadsPermissionSettings.setPermissionReadDeviceID(context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != -1);
        MobadsPermissionSettings.setPermissionLocation(false);

        // Write-storage permission is checked only on API 23 to 28; on any other API level storage
        // is reported as allowed.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
        	boolean permissionStorage = context.checkCallingOrSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1;
            MobadsPermissionSettings.setPermissionStorage(permissionStorage);
        } else {
            MobadsPermissionSettings.setPermissionStorage(true);
        }
        MobadsPermissionSettings.setPermissionAppList(true);
        
        config.init();
        // Success is reported right after init() without waiting for Baidu's callback, so a later
        // Baidu failure is only logged.
        callInitSuccess();
    }
    
    @Override
    public void setPersonalRecommendAd(boolean isRecommend) {
        try {
            // The flag is inverted: allowing personalized ads turns the limit off. Any exception
            // is swallowed.
            MobadsPermissionSettings.setLimitPersonalAds(!isRecommend);
        } catch (Throwable e) {
        }
    }
    
    public static int transferDownloadConfirmPolicy(DownloadConfirmPolicy downloadConfirmPolicy) {
        // ALWAYS keeps 2, NEVER gives 3, and every other policy gives 1.
        int policy = 2;
        switch (downloadConfirmPolicy) {
            case ALWAYS:
                break;
            case NEVER:
            	policy = 3;
                break;
            default:
            	policy = 1;
                break;
        }
        return policy;
    }
    
    /**
     * 获取mediation竞价原因
     */
    public static int getBiddingLossReason(int code) {
        // Code 1 maps to 203; every other code, including 0, maps to 900.
        switch (code) {
        case 1:
        	return 203;
        default:
        	return 900;
        }
    }
}
