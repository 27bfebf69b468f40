package com.fenvezo.sdk.bidding.mediation.baidu;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.banner.CustomMediationBannerLoader;

/**
 * Placeholder banner loader for Baidu: load reports failure at once with code -10002, showAd
 * returns an error string, and the bidding and destroy hooks do nothing.
 */
public class BaiduBannerAdLoader extends CustomMediationBannerLoader {
	
    @Override
    public void load(Context context, FenvezoAdRequest adRequest, ICustomMediationAdConfig mediationAdConfig) {
        if (CustomMediationInitializer.isLogEnabled()) {
            Log.i("mediation.baidu", "Start loading banner ad: not supported.");
        }
    	// Failure is reported synchronously, before load returns, so no ad object is ever created.
    	callLoadFailed(-10002, "Bd banner is not supported.");
    }

    @Override
    public String showAd(ViewGroup container) {
        // A non-null return is treated as the reason showing failed; the interstitial loader
        // returns null when show succeeds.
        return "banner is not supported";
    }
    
    @Override
    public void lostBidding(long lossPrice, int reason) {
        
    }
    
    @Override
    public void onDestroy() {
        
    }
    
    @Override
    public void winBidding(long winPrice, long lossPrice) {
        
    }
}
