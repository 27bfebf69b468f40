/*
 * Created by loadNative for each native load and holds everything needed to report back for one
 * slot. renderAd, set for timeout code 9, decides both which ads are kept and which retry hook
 * each wrapper gets.
 */
package com.fenvezo.sdk.bidding;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.BaseMediationNativeAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeRenderAd;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps adn native ads as AdItem and hands them to the loader's notifyResults or notifyError.
 */
class NativeLoadListener implements NativeAdLoadCallback<BaseMediationNativeAd> {

    final MediationAdLoader loader;
    final boolean renderAd;
    final FenvezoAdRequest request;
    final BiddingAd candidate;
    final AdLoadListener4 listener;

    NativeLoadListener(MediationAdLoader loader, boolean renderAd, FenvezoAdRequest request,
                       BiddingAd candidate, AdLoadListener4 listener) {
        this.loader = loader;
        this.renderAd = renderAd;
        this.request = request;
        this.candidate = candidate;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(List<BaseMediationNativeAd> list) {
        // Example: for three ads with renderAd true, two of them CustomMediationNativeRenderAd,
        // two NativeAdData items reach notifyResults and the third is dropped. With renderAd
        // false, all three are wrapped with NativeFeedCallback.
        List<AdItem> ads = new ArrayList<>();
        for (BaseMediationNativeAd ad : list) {
            if (renderAd) {
                if (ad instanceof CustomMediationNativeRenderAd) {
                    ads.add(new NativeAdData(loader.reporter.getAdType(), request, candidate, (CustomMediationNativeRenderAd) ad, new NativeRenderCallback(this)));
                }
            } else {
                ads.add(new NativeAdData(loader.reporter.getAdType(), request, candidate, ad, new NativeFeedCallback(this)));
            }
        }
        loader.notifyResults(candidate, ads, listener);
    }

    @Override
    public void onError(int code, String message) {
        // A network failure becomes DSP_AD_LOAD_FAIL, with the network's code and message kept as
        // the extra error.
        FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_LOAD_FAIL, "Mediation load failed[" + code + ", " + message + "]");
        error.setExtraError(code, message);
        loader.notifyError(candidate, error, listener);
    }
}
