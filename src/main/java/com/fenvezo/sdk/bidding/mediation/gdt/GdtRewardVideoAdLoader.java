/*
 * Loads and shows one rewarded video through the com.qq.e RewardVideoAD, acting as its listener
 * and turning each SDK callback into the matching call on CustomMediationRewardVideoLoader. load
 * creates the SDK object, attaches the optional query and package-name extras, and starts loading.
 * onADLoad then reports success, with the eCPM in client bidding, and showRewardVideo displays the
 * video after checking the activity and the ad. The instance lives in rewardVideoAd from load
 * until onDestroy clears it; while it is null, status checks report not valid, show returns an
 * error and the bidding notices do nothing.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.mediation.MediationAdStatus;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.reward.CustomMediationRewardVideoLoader;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GdtRewardVideoAdLoader extends CustomMediationRewardVideoLoader implements RewardVideoADListener {

    /**
     * Replaced on every load and set to null in onDestroy; every reader checks it for null.
     */
    private RewardVideoAD rewardVideoAd;

    private ICustomMediationAdConfig adConfig;

    @Override
    public MediationAdStatus getAdStatus() {
        // Reports valid only when an instance exists and the SDK says it is still valid, so a
        // destroyed or expired ad reads as not valid.
        MediationAdStatus result = MediationAdStatus.AD_VALID_NOT;
        if (rewardVideoAd != null && rewardVideoAd.isValid()){
            result = MediationAdStatus.AD_VALID_YES;
        }

        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad status=" + result);
        }

        return result;
    }

    @Override
    public boolean isVideoOk() {
        if (rewardVideoAd != null){
            return rewardVideoAd.isValid();
        }

        return false;
    }

    @Override
    public void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig adConfig) {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Start loading reward video ad.");
        }

        this.adConfig = adConfig;

        // Passing this as the listener routes every SDK event to the callbacks below; the last
        // argument is isVideoVoiceOn.
        rewardVideoAd = new RewardVideoAD(context.getApplicationContext(), adConfig.getSlotId(), this, request.isVideoVoiceOn());

        LoadAdParams loadAdParams = null;
        try {
            Map<String, Object> extraParam = adConfig.getExtraParam();
            if (extraParam != null && !extraParam.isEmpty()){
                Object queryObj = extraParam.get("key_extra_param_query");
                if (queryObj instanceof String){
                    loadAdParams = new LoadAdParams();
                    Map<String, String> devExtra = loadAdParams.getDevExtra();
                    if (devExtra == null){
                        devExtra = new HashMap<String, String>();
                    }

                    devExtra.put("query", (String) queryObj);

                    loadAdParams.setDevExtra(devExtra);
                }

                // Same JSON-style array as the native loader, so ("a", 7, "b") gives ["a","b"],
                // but nothing is capped here because loadAD takes no count.
                Object pkgNamesObj = extraParam.get("key_extra_param_pkgnames");
                if (pkgNamesObj instanceof Collection){
                    Collection pkgNames = (Collection) pkgNamesObj;
                    if (!pkgNames.isEmpty()){
                        StringBuilder pkgNamesBuilder = new StringBuilder();

                        pkgNamesBuilder.append("[");

                        Iterator pkgNamesIterator = pkgNames.iterator();
                        while (pkgNamesIterator.hasNext()){
                            Object pkgName = pkgNamesIterator.next();
                            if (pkgName instanceof String){
                                pkgNamesBuilder.append("\"");
                                pkgNamesBuilder.append(pkgName);
                                pkgNamesBuilder.append("\"");
                                pkgNamesBuilder.append(",");
                            }
                        }

                        if (pkgNamesBuilder.length() > 0 && pkgNamesBuilder.charAt(pkgNamesBuilder.length() - 1) == ','){
                            pkgNamesBuilder.deleteCharAt(pkgNamesBuilder.length() - 1);
                        }

                        pkgNamesBuilder.append("]");

                        if (loadAdParams == null){
                            loadAdParams = new LoadAdParams();
                        }
                        Map<String, String> devExtra = loadAdParams.getDevExtra();
                        if (devExtra == null){
                            devExtra = new HashMap<String, String>();
                        }

                        devExtra.put("apknames", pkgNamesBuilder.toString());

                        loadAdParams.setDevExtra(devExtra);
                    }
                }

                // Params are attached only when an extra produced them; any error while reading
                // extras is swallowed and the ad still loads below, possibly without them.
                if (loadAdParams != null){
                    rewardVideoAd.setLoadAdParams(loadAdParams);
                }
            }
        }catch (Throwable throwable){

        }

        rewardVideoAd.loadAD();
    }

    @Override
    public void lostBidding(long price, int reason) {
        if (this.rewardVideoAd != null){
            Map<String, Object> biddingLossInfo = new HashMap<String, Object>();

            // The mediation reason code is converted to the SDK's loss reason before sending;
            // nothing is sent without an instance.
            biddingLossInfo.put("lossReason", GdtMediationInitializer.getGdtBiddingLossReason(reason));
            this.rewardVideoAd.sendLossNotification(biddingLossInfo);
        }
    }

    @Override
    public void onADClick() {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onADClick.");
        }

        callAdClick();
    }

    @Override
    public void onADClose() {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onADClose.");
        }

        callAdClose();
    }

    @Override
    public void onADExpose() {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onADExpose.");
        }

        // Exposure, not onADShow, is what reports the ad as shown to the mediation layer.
        callAdShow();
    }

    @Override
    public void onADLoad() {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onADLoad.");
        }

        if (isClientBidding()){
            // In client bidding the SDK's eCPM is reported as this ad's price.
            callLoadSuccess(rewardVideoAd.getECPM());
        }else {
            callLoadSuccess();
        }
    }

    /**
     * Only logged; the show event is reported from onADExpose instead.
     */
    @Override
    public void onADShow() {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onADShow.");
        }
    }

    @Override
    public void onDestroy() {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onDestroy.");
        }

        // Dropping the reference makes getAdStatus, isVideoOk and showRewardVideo treat the ad as
        // gone, and stops later win or loss notices.
        rewardVideoAd = null;
    }

    @Override
    public void onError(AdError adError) {
        Log.i("mediation.gdt", "Reward video ad onError: code=" + (adError == null?-1:adError.getErrorCode()) + ", msg=" + (adError == null?"unknown":adError.getErrorMsg()));

        // Every SDK error, whenever it arrives, is reported as a load failure, with -1 and
        // "unknown" for a null error.
        callLoadFailed(adError != null?adError.getErrorCode():-1, adError != null?adError.getErrorMsg():"unknown");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onReward.");
        }

        callAdReward();
    }

    @Override
    public void onVideoCached() {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onVideoCached.");
        }

        callVideoCached();
    }

    @Override
    public void onVideoComplete() {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Reward video ad onVideoComplete.");
        }

        callVideoComplete();
    }

    @Override
    public String showRewardVideo(@NonNull Activity activity) {
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.fenvezo", "Call reward video ad show: " + ", activity=" + (activity != null && !activity.isFinishing() && !activity.isDestroyed()) + ", isVideoOk=" + isVideoOk() +", notNull=" + (rewardVideoAd != null));
        }
        // Returns null on success and a reason string otherwise; the activity is checked first, so
        // a finishing or destroyed activity is rejected even when the ad is valid.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()){
            return "activity is not valid";
        }

        if (rewardVideoAd == null){
            return "ad is null";
        }else {
            if (isVideoOk() && rewardVideoAd.isValid()){
                rewardVideoAd.showAD();
                return null;
            }else {
                return "ad is not valid";
            }
        }
    }

    /**
     * The win notification is sent with the win price under the key "expectCostPrice". This does
     * nothing when there is no ad instance.
     */
    @Override
    public void winBidding(long winPrice, long secondPrice) {
        if (this.rewardVideoAd != null){
            Map<String, Object> biddingWinInfo = new HashMap<String, Object>();

            // The price is cast to int, so a value above Integer.MAX_VALUE wraps around instead of
            // being clamped.
            biddingWinInfo.put("expectCostPrice", (int) winPrice);
            this.rewardVideoAd.sendWinNotification(biddingWinInfo);
        }
    }
}
