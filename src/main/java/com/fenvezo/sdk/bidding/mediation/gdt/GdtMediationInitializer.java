/*
 * Starts the GDT SDK for the mediation layer and supplies static mappings that the GDT loaders
 * use. initializeAdn first registers the app id and then starts the SDK, and reports the outcome
 * through callInitSuccess or callInitFailed from the start listener. transferVideoAutoPlayPolicy
 * and getGdtBiddingLossReason turn the host's values into GDT integers, and setPersonalRecommendAd
 * switches GDT's personalization state.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvezo.sdk.bidding.constant.VideoAutoPlayPolicy;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationInitConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * GDT自定义mediation三方SDK初始化器。
 */
public class GdtMediationInitializer extends CustomMediationInitializer {

    public static int transferVideoAutoPlayPolicy(VideoAutoPlayPolicy videoAutoPlayPolicy) {
        // Maps NEVER to 2, WIFI to 0 and any other policy to 1; a null policy throws
        // NullPointerException when the switch runs.
        switch (videoAutoPlayPolicy) {
            case NEVER:
                return 2;
            case WIFI:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public void initializeAdn(Context context, final ICustomMediationInitConfig initConfig) {
        // Init and start are separate calls, so success or failure is known only once the listener
        // below fires.
        GDTAdSdk.initWithoutStart(context.getApplicationContext(), initConfig.getAdnAppId());
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                if (isLogEnabled()) {
                    Log.i("mediation.gdt", "SDK init success.");
                }
                callInitSuccess();
            }

            @Override
            public void onStartFailed(Exception e) {
                if (isLogEnabled()) {
                    StringWriter stackWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stackWriter);
                    e.printStackTrace(printWriter);
                    Log.i("mediation.gdt", "SDK init failed: msg=" + stackWriter.toString());
                }
                // The message falls back to the exception's toString when getMessage is null or
                // empty, and the failure is reported with code -20000.
                String msg = "" + (!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : e.toString());
                callInitFailed(-20000, msg);
            }
        });
    }

    @Override
    public String getAdnSdkVersion() {
        // No version string is reported.
        return null;
    }

    @Override
    public void setPersonalRecommendAd(boolean isRecommendAd) {
        try {
            // true maps to state 0 and false to 1; any error from the SDK call is swallowed.
            GlobalSetting.setPersonalizedState(isRecommendAd ? 0 : 1);
        } catch (Throwable e) {
        }
    }

    public static int getGdtBiddingLossReason(int reasonFromFenvezo) {
        // Host reasons 1 and 2 pass through unchanged, 3 becomes 101, and any other value becomes
        // 10001.
        switch (reasonFromFenvezo) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 101;
            default:
                return 10001;
        }
    }
}
