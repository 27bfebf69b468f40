/*
 * Wraps an SdkAdnLoader entry as an INativeAd. loadAd runs the loader. On success it builds a
 * NativeAdData from the network's ad, takes the bid price for bidding entries and marks the ad
 * loaded before telling the caller. Every INativeAd method then forwards to that NativeAdData.
 * Before a successful load, or after a failed one, the getters return null, false or 0 and the
 * actions do nothing.
 */
package com.fenvezo.sdk.bidding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.sdk.bidding.api.IComplianceInfo;
import com.fenvezo.sdk.bidding.api.INativeAd;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.listener.DownloadTransferListener;
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.listener.NativeRenderAdEventListener;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;

import java.util.List;

/**
 * The ad of an entry of type 6 (SdkAdnLoader): the network's native ad, handed to the host as a
 * native ad once loaded.
 */
class SdkAd extends AdItem<SdkAdnLoader> implements INativeAd {
    /**
     * Null until the loader succeeds; every delegate below checks it before forwarding.
     */
    private NativeAdData nativeAd;

    SdkAd(int adType, FenvezoAdRequest request, BiddingAd bidding, SdkAdnLoader loader, AdSlotInfo slotCallback) {
        super(adType, request, bidding, loader, slotCallback);
    }

    void loadAd(android.content.Context context, ICustomMediationAdConfig config, final ResultListener listener) {
        loader.load(context, request, config, new ResultListener() {
            @Override
            public void onSuccess() {
                // loader.getAd() is the first ad the network returned, which SdkAdnLoader stores
                // just before calling onSuccess.
                nativeAd = new NativeAdData(slotInfo, request, bidding, loader.getAd(), slotCallback);
                // Only bidding entries take their price from the network's ad; for other entries
                // bidPrice is left unchanged.
                if (isBidding()) {
                    bidPrice = loader.getAd().getBiddingPrice();
                }
                // The ad is marked loaded before the caller's onSuccess runs, so the caller
                // already sees a loaded ad.
                markLoaded();
                listener.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                // Failures pass through unchanged; nativeAd stays null, so every getter acts as on
                // an empty ad.
                listener.onError(code, message);
            }
        });
    }

    private NativeAdData nativeData() {
        return nativeAd;
    }

    @Override
    public boolean isExpressAd() {
        NativeAdData n = nativeData();
        // An ad that is not loaded reports itself as self-rendered (false), and getExpressAdView
        // returns null as well.
        return n != null ? n.isExpressAd() : false;
    }

    @Override
    public View getExpressAdView(Activity activity) {
        NativeAdData n = nativeData();
        return n != null ? n.getExpressAdView(activity) : null;
    }

    @Override
    public void render() {
        NativeAdData n = nativeData();
        if (n != null) {
            n.render();
        }
    }

    @Override
    public void setExpressAdInteractionListener(AdEventListener listener) {
        NativeAdData n = nativeData();
        if (n != null) {
            n.setExpressAdInteractionListener(listener);
        }
    }

    @Override
    public String getTitle() {
        NativeAdData n = nativeData();
        return n != null ? n.getTitle() : null;
    }

    @Override
    public String getDesc() {
        NativeAdData n = nativeData();
        return n != null ? n.getDesc() : null;
    }

    @Override
    public String getIconUrl() {
        NativeAdData n = nativeData();
        return n != null ? n.getIconUrl() : null;
    }

    @Override
    public String getMainImageUrl() {
        NativeAdData n = nativeData();
        return n != null ? n.getMainImageUrl() : null;
    }

    @Override
    public List<String> getGroupImageUrls() {
        NativeAdData n = nativeData();
        return n != null ? n.getGroupImageUrls() : null;
    }

    @Override
    public String getButtonText() {
        NativeAdData n = nativeData();
        return n != null ? n.getButtonText() : null;
    }

    @Override
    public String getPackageName() {
        NativeAdData n = nativeData();
        return n != null ? n.getPackageName() : null;
    }

    @Override
    public int getInteractionType() {
        NativeAdData n = nativeData();
        // Returns 0 when nothing is loaded, which is outside the 1 to 3 range documented in
        // INativeAd.
        return n != null ? n.getInteractionType() : 0;
    }

    @Override
    public int getMaterialType() {
        NativeAdData n = nativeData();
        // Returns 0 when nothing is loaded, which is neither 1 (image) nor 2 (video).
        return n != null ? n.getMaterialType() : 0;
    }

    @Override
    public IComplianceInfo getComplianceInfo() {
        NativeAdData n = nativeData();
        return n != null ? n.getComplianceInfo() : null;
    }

    @Override
    public View getRenderVideoView() {
        NativeAdData n = nativeData();
        return n != null ? n.getRenderVideoView() : null;
    }

    @Override
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickableViews, List<View> creativeViews, FenvezoAdViewBinder viewBinder, NativeRenderAdEventListener listener) {
        NativeAdData n = nativeData();
        // Without loaded data no views are registered, and the listener is never called.
        if (n != null) {
            n.registerViewForInteraction(activity, container, clickableViews, creativeViews, viewBinder, listener);
        }
    }

    @Override
    public void setDownloadListener(FenvezoDownloadListener listener) {
        NativeAdData n = nativeData();
        if (n != null) {
            n.setDownloadListener(listener);
        }
    }

    @Override
    public void enableDownloadTransfer(DownloadTransferListener listener) {
        NativeAdData n = nativeData();
        if (n != null) {
            n.enableDownloadTransfer(listener);
        }
    }
}
