package com.fenvezo.sdk.bidding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenvezo.sdk.bidding.api.IComplianceInfo;
import com.fenvezo.sdk.bidding.api.INativeAd;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.listener.DownloadTransferListener;
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.listener.NativeRenderAdEventListener;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.BaseMediationNativeAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeExpressAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeRenderAd;
import com.fenvezo.sdk.bidding.mediation.nativelize.data.RawVideoData;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad handed to the host: a network's template ad (rendered by the network) or
 * self-rendered ad (material the host binds to its views). Show and click events are reported and
 * passed on to the host's listener.
 */
public class NativeAdData extends AdItem<BaseMediationNativeAd> implements INativeAd {

    public NativeAdData(int adType, FenvezoAdRequest request, BiddingAd bidding, BaseMediationNativeAd ad, AdSlotInfo slotCallback) {
        super(adType, request, bidding, ad, slotCallback);
        // A native ad is complete once the network returned it.
        markLoaded();
        if (isBidding()) {
            bidPrice = ad.getBiddingPrice();
        }
    }

    public int getAdType() {
        return slotInfo;
    }

    @Override
    public boolean isExpressAd() {
        return loader != null && loader.isNativeExpressAd();
    }

    @Nullable
    private CustomMediationNativeRenderAd renderAd() {
        return loader instanceof CustomMediationNativeRenderAd ? (CustomMediationNativeRenderAd) loader : null;
    }

    @Nullable
    @Override
    public View getExpressAdView(Activity activity) {
        if (loader instanceof CustomMediationNativeExpressAd) {
            return ((CustomMediationNativeExpressAd) loader).getExpressAdView(activity);
        }
        return null;
    }

    @Override
    public void render() {
        if (loader instanceof CustomMediationNativeExpressAd) {
            ((CustomMediationNativeExpressAd) loader).render();
        }
    }

    @Override
    public void setExpressAdInteractionListener(final AdEventListener listener) {
        if (!(loader instanceof CustomMediationNativeExpressAd)) {
            return;
        }
        ((CustomMediationNativeExpressAd) loader).setEventListener(new AdEventListener() {
            @Override
            public void onRendSuccess() {
                if (listener != null) {
                    listener.onRendSuccess();
                }
            }

            @Override
            public void onAdShow() {
                onShown();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                onClicked();
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                if (listener != null) {
                    listener.onAdError(code, msg);
                }
            }
        });
    }

    private void onShown() {
        AdEventReporter.reportView(this, slotInfo, request, bidding);
        AdEventReporter.reportCacheHit(this, request, bidding);
        afterShown();
    }

    private void onClicked() {
        AdEventReporter.reportClick(this, slotInfo, request, bidding);
    }

    @Override
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickableViews,
                                           List<View> creativeViews, @Nullable FenvezoAdViewBinder viewBinder,
                                           final NativeRenderAdEventListener listener) {
        CustomMediationNativeRenderAd ad = renderAd();
        if (ad == null) {
            return;
        }
        ad.setEventListener(new RenderAdEventListener() {
            @Override
            public void onAdShow() {
                onShown();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                onClicked();
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_SHOW_ERROR, "Dsp ad show error!");
                error.setExtraError(code, msg);
                AdEventReporter.reportError(NativeAdData.this, slotInfo, request, bidding, error);
                if (listener != null) {
                    listener.onAdError(error);
                }
            }
        });
        List<View> clicks = clickableViews != null ? clickableViews : new ArrayList<View>();
        if (container instanceof com.fenvezo.sdk.bidding.mediation.widget.NativeSelfRenderAdContainer) {
            ad.registerNativeClickableView(activity, container, clicks, creativeViews, viewBinder);
        } else {
            if (clicks.isEmpty()) {
                clicks = new ArrayList<View>();
                clicks.add(container);
            }
            ad.bindAdToViewForInteraction(activity, container, clicks, creativeViews, viewBinder);
        }
    }

    @Override
    public void setDownloadListener(FenvezoDownloadListener listener) {
        CustomMediationNativeRenderAd ad = renderAd();
        if (ad != null) {
            ad.setDownloadListener(listener);
        }
    }

    @Override
    public void enableDownloadTransfer(DownloadTransferListener listener) {
        CustomMediationNativeRenderAd ad = renderAd();
        if (ad != null) {
            ad.setDownloadTransferListener(listener);
        }
    }

    @Override
    public String getTitle() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getTitle() : null;
    }

    @Override
    public String getDesc() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getDesc() : null;
    }

    @Override
    public String getIconUrl() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getIconUrl() : null;
    }

    @Override
    public String getMainImageUrl() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getMainImageUrl() : null;
    }

    @Override
    public List<String> getGroupImageUrls() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getGroupImageUrls() : new ArrayList<String>();
    }

    @Override
    public String getButtonText() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getButtonText() : null;
    }

    @Override
    public String getPackageName() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getPackageName() : null;
    }

    @Override
    public int getInteractionType() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getInteractionType() : 0;
    }

    @Override
    public int getMaterialType() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getMaterialType() : 0;
    }

    @Nullable
    @Override
    public IComplianceInfo getComplianceInfo() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getComplianceInfo() : null;
    }

    @Nullable
    @Override
    public View getRenderVideoView() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getRenderVideoView() : null;
    }

    /**
     * Video material of a video ad; null for image ads.
     */
    @Nullable
    public RawVideoData getVideo() {
        CustomMediationNativeRenderAd ad = renderAd();
        return ad != null ? ad.getVideoInfo() : null;
    }

    /**
     * Lets the network put its own creative view (e.g. a video player) into the template.
     */
    public void bindCreativeView(android.widget.RelativeLayout container) {
        CustomMediationNativeRenderAd ad = renderAd();
        if (ad != null) {
            ad.bindCreativeView(container);
        }
    }

    /**
     * Tells the network it won at {@code price} with second price {@code secondPrice}.
     */
    public void notifyWin(long price, long secondPrice) {
        setState(1);
        adjustPrice((int) price, secondPrice);
    }
}
