/*
 * Loads a third-party native ad and shows it as an interstitial. load builds the network's native
 * loader by class name, takes the first ad it returns and wraps it in NativeAdData. showAd renders
 * that data in an InterstitialAdView inside an InterstitialDialog. nativeAd is set on load and
 * shared by showing, bidding notices and teardown, and slotInfo is read only when NativeAdData is
 * built, so setDownloadListener affects only loads that complete after it. Close events from the
 * ad and the view, and render failures, all end in closeAd, which dismisses the dialog, destroys
 * the ad and reports the close.
 */
package com.fenvezo.sdk.bidding;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.data.FenvezoAdViewBinder;
import com.fenvezo.sdk.bidding.listener.FenvezoDownloadListener;
import com.fenvezo.sdk.bidding.listener.NativeRenderAdEventListener;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.interstitial.CustomMediationInterstitialLoader;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.BaseMediationNativeAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeLoader;
import com.fenvezo.sdk.bidding.mediation.nativelize.interstitial.template.InterstitialAdView;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.util.List;

/**
 * 功能描述：/原生插屏
 */
public class NativeInterstitialLoader extends CustomMediationInterstitialLoader {

    /**
     * Created in the render callback and cleared in closeAd; null while no ad is on screen.
     */
    private InterstitialDialog dialog;
    /**
     * Set by a successful load; onDestroy releases and clears it.
     */
    private NativeAdData nativeAd;
    private InterstitialAdView adView;
    private AdSlotInfo slotInfo;
    private int adnType;


    private String adnClassName;
    private BiddingAd adCandidate;

    public NativeInterstitialLoader(int adType, String adnClassName, BiddingAd adCandidate) {
        this.adnType = adType;
        this.adnClassName = adnClassName;
        this.adCandidate = adCandidate;
    }

    @Override
    public void load(final Context context, final FenvezoAdRequest adRequest, ICustomMediationAdConfig adnAdConfig) {


        Object adapter = AdSourceIconMapper.createLoader(adnClassName);
        // A missing adapter and an adapter of the wrong type both fail with -1007 and the same
        // message.
        if (adapter == null) {
            callLoadFailed(-1007, "Build adn loader failed!");
            return;
        }

        if (!(adapter instanceof CustomMediationNativeLoader)) {
            callLoadFailed(-1007, "Build adn loader failed!");
            return;
        }
        final CustomMediationNativeLoader loaderReal = (CustomMediationNativeLoader) adapter;
        loaderReal.loadInner(context, adRequest, adnAdConfig, new NativeAdLoadCallback<BaseMediationNativeAd>() {
            @Override
            public void onAdLoaded(List<BaseMediationNativeAd> result) {
                if (result == null || result.isEmpty()) {
                    callLoadFailed(-2007, "Empty native interstitial response!");
                    return;
                }
                // Only the first ad of the response is used; any others are ignored.
                BaseMediationNativeAd admobNativeAd = result.get(0);
                nativeAd = new NativeAdData(adnType, adRequest, adCandidate, admobNativeAd, slotInfo);
                // Material type 1 needs a main image; without one the load fails with -2007 even
                // though an ad arrived.
                if (nativeAd.getMaterialType() == 1 && TextUtils.isEmpty(nativeAd.getMainImageUrl())) {
                    callLoadFailed(-2007, "native interstitial no image!");
                } else {
                    // Under client bidding, the ad's price is passed with the success callback.
                    if (isClientBidding()) {
                        callLoadSuccess(nativeAd.getPrice());
                    } else {
                        callLoadSuccess();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                callLoadFailed(errorCode, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Destroying and nulling the ad makes later show, win and loss calls see no ad.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
        }
    }

    @Override
    public String showAd(final Activity activity) {
        // Returns a message naming the first failed check, in the order: ad missing, ad invalid,
        // activity null, finishing, destroyed. A null return means rendering has started.
        if (this.nativeAd == null || !this.nativeAd.isValid() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            StringBuilder errorMsg = new StringBuilder();
            if (this.nativeAd == null) {
                errorMsg.append("ad is null");
            } else if (!this.nativeAd.isValid()) {
                errorMsg.append("ad is not valid");
            } else if (activity == null) {
                errorMsg.append("activity is null");
            } else if (activity.isFinishing()) {
                errorMsg.append("activity is finishing");
            } else if (activity.isDestroyed()) {
                errorMsg.append("activity is destroyed");
            }
            return errorMsg.toString();
        }
        // Each show call builds a new view.
        adView = new InterstitialAdView(activity);
        adView.initData(activity, nativeAd, new AdLoadListener3() {
            @Override
            public void onLoaded() {
                // onDestroy can clear nativeAd before the view finishes loading; this check then
                // skips showing.
                if (adView == null || nativeAd == null) {
                    return;
                }
                adView.setActivity(activity);
                FenvezoAdViewBinder adViewBinder = new FenvezoAdViewBinder.Builder(adView.getLayoutId()).build();
                // Click views and direct-download views both depend on the ad's interaction type.
                // Ad events are forwarded to the mediation callbacks, and onAdClose goes through
                // closeAd.
                nativeAd.registerViewForInteraction(activity, adView.getContainerView(), adView.getClickViews(nativeAd.getInteractionType()), adView.getDirectDownloadViews(nativeAd.getInteractionType()), adViewBinder, new NativeRenderAdEventListener() {
                    @Override
                    public void onAdError(FenvezoError error) {
                        callAdError(error.getCode(), error.getMsg());
                    }

                    @Override
                    public void onAdClose() {
                        closeAd();
                    }

                    @Override
                    public void onAdShow() {
                        callAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        callAdClick();
                    }
                });
                dialog = new InterstitialDialog(activity, adView);
                // The download listener is attached before the dialog is shown, and each state is
                // pushed into adView; pause and failure pass -1.
                nativeAd.setDownloadListener(new FenvezoDownloadListener() {
                    @Override
                    public void onIdle() {
                        if (adView != null) {
                            adView.onIdle();
                        }
                    }

                    @Override
                    public void onDownloadPaused() {
                        if (adView != null) {
                            adView.onDownloadPaused(-1);
                        }
                    }

                    @Override
                    public void onDownloadFinished() {
                        if (adView != null) {
                            adView.onDownloadFinished();
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        if (adView != null) {
                            adView.onDownloadFailed(-1);
                        }
                    }

                    @Override
                    public void onInstalled() {
                        if (adView != null) {
                            adView.onInstalled();
                        }
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        if (adView != null) {
                            adView.onDownloading(progress);
                        }
                    }
                });
                dialog.show();

            }

            @Override
            public void onAdClose() {
                closeAd();
            }

            @Override
            public void onLoadFailed(FenvezoError error) {
                if (nativeAd != null) {
                    // The error is reported only when an ad exists, but closeAd runs either way.
                    AdEventReporter.reportError(nativeAd, adnType, nativeAd.request, adCandidate, error);
                }
                closeAd();
            }
        });
        return null;
    }

    @Override
    public void winBidding(long adnPrice, long bidNumPrice) {
        // Win and loss notices are dropped when no ad is loaded.
        if (nativeAd != null) {
            nativeAd.notifyWin(adnPrice, bidNumPrice);
        }
    }

    @Override
    public void lostBidding(long winedBidPrice, int winnerAdnId) {
        if (nativeAd != null) {
            nativeAd.notifyLoss(winedBidPrice, winnerAdnId);
        }
    }

    /**
     * Stores the slot info used when the next loaded ad is wrapped; it sets no listener.
     */
    public void setDownloadListener(AdSlotInfo slotInfo) {
        this.slotInfo = slotInfo;
    }

    private void closeAd() {
        // Exceptions here are printed and swallowed, so closing never throws into the view or ad
        // callbacks that call it.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            callAdClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
