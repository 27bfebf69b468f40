/*
 * Reward-video ad item that wraps a CustomMediationRewardVideoLoader: it loads and shows through
 * the loader and receives the loader's playback events back through its InterstitialCallback
 * methods. Those events are reported through AdEventReporter where applicable and then passed to
 * the RewardVideoAdEventListener when one is set.
 */
package com.fenvezo.sdk.bidding;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.api.IRewardVideoAd;
import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.listener.RewardVideoAdEventListener;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.reward.CustomMediationRewardVideoLoader;
import com.fenvezo.sdk.bidding.util.FenvezoError;

public class RewardVideoAdImpl extends AdItem<CustomMediationRewardVideoLoader> implements IRewardVideoAd, InterstitialCallback {

    private RewardVideoAdEventListener rewardListener;

    /**
     * Registering as the loader's action callback is what routes show, click, close, video and
     * error events to the call* methods below.
     */
    public RewardVideoAdImpl(int position, FenvezoAdRequest request, BiddingAd candidate, CustomMediationRewardVideoLoader adLoader, AdSlotInfo thirdPartyAuth) {
        super(position, request, candidate, adLoader, thirdPartyAuth);
        loader.setActionCallback(this);
    }

    @Override
    public boolean isVideoOk() {
        CustomMediationRewardVideoLoader ad = this.loader;
        if( ad != null ){
            return ad.isVideoOk();
        }
        return false;
    }

    @Override
    public void setInteractionListener(RewardVideoAdEventListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public void showRewardVideo(@NonNull Activity activity) {
        beforeShow();
        CustomMediationRewardVideoLoader ad = this.loader;
        if( ad != null ){
            onShowResult(ad.showRewardVideo(activity));
        } else {
            onShowResult("Ad is null");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Both success paths mark the item loaded before telling listener, and a failure passes the
     * loader's code and message straight through.
     */
    public void loadAd(Context context, ICustomMediationAdConfig config, ResultListener listener) {
        loader.loadInner(context, request, config, new LoadCallback() {
            @Override
            public void onLoadSuccess()
            {
                markLoaded();
                listener.onSuccess();
            }

            @Override
            public void onLoadSuccess(int errCode)
            {
                markLoaded();
                if( isBidding() ){
                    bidPrice = errCode;
                }
                listener.onSuccess();
            }

            @Override
            public void onLoadFailed(int errCode, String errMsg)
            {
                listener.onError(errCode, errMsg);
            }
        });
    }

    @Override
    public void callAdShow()
    {
        // Reports the view and the cache hit before notifying the listener, and runs afterShown
        // last.
        AdEventReporter.reportView(this, slotInfo, request, bidding);
        AdEventReporter.reportCacheHit(this, request, bidding);
        // Every listener call is null-checked, so events arriving before setInteractionListener
        // are still reported but reach no listener.
        if( rewardListener != null ){
            rewardListener.onAdShow();
        }
        afterShown();
    }

    @Override
    public void callAdClick()
    {
        AdEventReporter.reportClick(this, slotInfo, request, bidding);
        if( rewardListener != null ){
            rewardListener.onAdClick();
        }
    }

    @Override
    public void callAdClose() {
        AdEventReporter.reportClose(this, request, bidding);
        if( rewardListener != null ){
            rewardListener.onAdClose();
        }
    }

    @Override
    public void callVideoCached() {
        if( rewardListener != null ){
            rewardListener.onVideoCached();
        }
    }

    @Override
    public void callVideoComplete() {
        if( rewardListener != null ){
            rewardListener.onVideoComplete();
        }
    }

    @Override
    public void callAdReward() {
        if( rewardListener != null ){
            rewardListener.onAdReward();
        }
    }

    @Override
    public void callAdError(int i, String s) {
        // Wraps the loader's code and message as extra detail on a DSP_AD_SHOW_ERROR and only
        // reports it; the listener is not told.
        FenvezoError error = new FenvezoError(FenvezoError.DSP_AD_SHOW_ERROR, "Dsp ad show error!");
        error.setExtraError(i, s);
        AdEventReporter.reportError(this, slotInfo, request, bidding, error);
    }
}
