/*
 * Loads native ads through the com.qq.e ad SDK and hands them to the mediation base class as a
 * list of BaseMediationNativeAd wrappers. load picks one of two paths with isNativeExpressAd: the
 * express path gets ready-made NativeExpressADView objects, and the render path gets
 * NativeUnifiedADData that GdtNativeRenderAd presents with a shared VideoOption. Both paths read
 * the same optional extras from the config, a search query and a collection of package names, into
 * LoadAdParams before loading. Both report results only through callLoadSuccess or callLoadFailed.
 * In client bidding each wrapper carries the SDK's eCPM as its bidding price.
 */
package com.fenvezo.sdk.bidding.mediation.gdt;

import android.content.Context;
import android.util.Log;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.R;
import com.fenvezo.sdk.bidding.mediation.custom.CustomMediationInitializer;
import com.fenvezo.sdk.bidding.mediation.custom.api.ICustomMediationAdConfig;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.BaseMediationNativeAd;
import com.fenvezo.sdk.bidding.mediation.custom.nativead.CustomMediationNativeLoader;
import com.fenvezo.sdk.bidding.mediation.gdt.ad.GdtNativeExpressAd;
import com.fenvezo.sdk.bidding.mediation.gdt.ad.GdtNativeRenderAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GdtNativeAdLoader extends CustomMediationNativeLoader {

    private void loadNativeExpressAd(Context context, FenvezoAdRequest request, ICustomMediationAdConfig config){
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Start loading native express ad.");
        }

        // One listener serves every view from this request. Per-view events (click, close,
        // exposure, leaving the app, render result) are routed to the wrapper stored on the view
        // under R.id.fenvezo_bidding_gdt_native_express_ad_tag in onADLoaded, so they depend on
        // that tag being set first.
        NativeExpressAD.NativeExpressADListener finalExpressAdListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADClicked(NativeExpressADView view) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native express ad onADClicked.");
                }

                if (view != null){
                    Object tag = view.getTag(R.id.fenvezo_bidding_gdt_native_express_ad_tag);
                    // The event is passed on only when the tagged object implements
                    // NativeExpressADListener; a null view, a missing tag or another kind of tag
                    // means the event is logged and dropped.
                    if (tag instanceof NativeExpressAD.NativeExpressADListener){
                        ((NativeExpressAD.NativeExpressADListener)tag).onADClicked(view);
                    }
                }
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native express ad onADClosed.");
                }

                if (view != null){
                    Object tag = view.getTag(R.id.fenvezo_bidding_gdt_native_express_ad_tag);
                    if (tag instanceof NativeExpressAD.NativeExpressADListener){
                        ((NativeExpressAD.NativeExpressADListener)tag).onADClosed(view);
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native express ad onADExposure.");
                }

                if (view != null){
                    Object tag = view.getTag(R.id.fenvezo_bidding_gdt_native_express_ad_tag);
                    if (tag instanceof NativeExpressAD.NativeExpressADListener){
                        ((NativeExpressAD.NativeExpressADListener)tag).onADExposure(view);
                    }
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native express ad onADLeftApplication.");
                }

                if (view != null){
                    Object tag = view.getTag(R.id.fenvezo_bidding_gdt_native_express_ad_tag);
                    if (tag instanceof NativeExpressAD.NativeExpressADListener){
                        ((NativeExpressAD.NativeExpressADListener)tag).onADLeftApplication(view);
                    }
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native express ad onADLoaded: init count=" + (list == null?0:list.size()));
                }

                // A null or empty list counts as no fill and is reported with code -20003 rather
                // than as a success with zero ads.
                if (list == null || list.isEmpty()){
                    callLoadFailed(-20003, "No ad response.");
                }else {
                    List<BaseMediationNativeAd> validAdList = new ArrayList<BaseMediationNativeAd>();
                    for (NativeExpressADView item: list){
                        // Each view gets its own wrapper; the price is copied only in client
                        // bidding, and no price is set on the wrapper here otherwise.
                        BaseMediationNativeAd temp = new GdtNativeExpressAd(item);
                        if (isClientBidding()){
                            temp.setBiddingPrice(item.getECPM());
                        }

                        // Storing the wrapper on the view is what links the shared listener's
                        // later callbacks back to this ad; without it every per-view event is
                        // dropped.
                        item.setTag(R.id.fenvezo_bidding_gdt_native_express_ad_tag, temp);

                        validAdList.add(temp);
                    }

                    if (CustomMediationInitializer.isLogEnabled()){
                        Log.i("mediation.gdt", "Native express ad onADLoaded: final count=" + validAdList.size());
                    }

                    if (validAdList.isEmpty()){
                        callLoadFailed(-20003, "No ad left after preprocessing.");
                    }else {
                        callLoadSuccess(validAdList);
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native express ad onNoAD: code=" + (adError == null?-1:adError.getErrorCode()) + ", msg=" + (adError == null?"unknown":adError.getErrorMsg()));
                }

                // A null AdError is reported as code -1 with "Unknown error", so the failure
                // callback always gets a code and a message.
                callLoadFailed(adError != null?adError.getErrorCode():-1, adError != null?adError.getErrorMsg():"Unknown error");
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                Log.i("mediation.gdt", "Native express ad onRenderFail.");
                // This log is written even when logging is disabled, unlike the other callbacks;
                // forwarding follows the same tag rule.
                if (view != null){
                    Object tag = view.getTag(R.id.fenvezo_bidding_gdt_native_express_ad_tag);
                    if (tag instanceof NativeExpressAD.NativeExpressADListener){
                        ((NativeExpressAD.NativeExpressADListener)tag).onRenderFail(view);
                    }
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native express ad onRenderSuccess.");
                }

                if (view != null){
                    Object tag = view.getTag(R.id.fenvezo_bidding_gdt_native_express_ad_tag);
                    if (tag instanceof NativeExpressAD.NativeExpressADListener){
                        ((NativeExpressAD.NativeExpressADListener)tag).onRenderSuccess(view);
                    }
                }
            }
        };
        // A height of 0 means auto height (-2)
        NativeExpressAD expressAD = new NativeExpressAD(context, new ADSize(request.getAdWidthInDp(), request.getAdHeightInDp() == 0?-2:request.getAdHeightInDp()), config.getSlotId(), finalExpressAdListener);
        // The request's auto-play policy is translated to the SDK's value, and muting is the
        // inverse of isVideoVoiceOn, so voice on means unmuted playback.
        int autoPlayPolicy = GdtMediationInitializer.transferVideoAutoPlayPolicy(request.getVideoAutoPlayPolicy());
        VideoOption requestVideoOption = new VideoOption.Builder().setAutoPlayPolicy(autoPlayPolicy).setAutoPlayMuted(!request.isVideoVoiceOn()).build();
        expressAD.setVideoOption(requestVideoOption);
        // Requested ad count; the package-name extra below may lower it.
        int count = config.getAdCount();
        // Stays null unless an extra is found, and null selects the plain loadAD(count) call at
        // the end.
        LoadAdParams loadAdParams = null;
        try {
            Map<String, Object> extraParam = config.getExtraParam();
            if (extraParam != null && !extraParam.isEmpty()){
                Object queryObj = extraParam.get("key_extra_param_query");
                if (queryObj instanceof String){
                    loadAdParams = new LoadAdParams();
                    // getDevExtra may return null on a fresh LoadAdParams, so a new map is made
                    // and written back with setDevExtra.
                    Map<String, String> devExtra = loadAdParams.getDevExtra();
                    if (devExtra == null){
                        devExtra = new HashMap<String, String>();
                    }

                    devExtra.put("query", (String) queryObj);

                    loadAdParams.setDevExtra(devExtra);
                }

                Object pkgNamesObj = extraParam.get("key_extra_param_pkgnames");
                // Package names become a JSON-style array of quoted strings, and non-String
                // elements are skipped; for example the collection ("a", 7, "b") gives ["a","b"],
                // and a collection holding no strings gives [].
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

                        // Removes the comma left after the last quoted name; when no name was
                        // appended the last char is "[" and nothing is removed.
                        if (pkgNamesBuilder.length() > 0 && pkgNamesBuilder.charAt(pkgNamesBuilder.length() - 1) == ','){
                            pkgNamesBuilder.deleteCharAt(pkgNamesBuilder.length() - 1);
                        }

                        pkgNamesBuilder.append("]");

                        if (loadAdParams == null){
                            loadAdParams = new LoadAdParams();
                        }
                        // Reuses the map that already holds "query" when that extra was set, so
                        // both keys travel in one LoadAdParams.
                        Map<String, String> devExtra = loadAdParams.getDevExtra();
                        if (devExtra == null){
                            devExtra = new HashMap<String, String>();
                        }

                        devExtra.put("apknames", pkgNamesBuilder.toString());

                        loadAdParams.setDevExtra(devExtra);

                        // The count is capped by the collection's size, which includes non-String
                        // elements: a count of 3 with two names loads at most 2 ads.
                        count = Math.min(count, pkgNames.size());
                    }
                }
            }
        }catch (Throwable throwable){

        }

        // Any error while reading the extras is ignored, and loading goes on with whatever params
        // and count were set before it, so a query may be sent without the package names.
        if (loadAdParams != null){
            expressAD.loadAD(count, loadAdParams);
        }else {
            expressAD.loadAD(count);
        }
    }

    /**
     * Unlike the express path, the listener here only handles load results; display and
     * interaction are left to the GdtNativeRenderAd wrappers built in onADLoaded.
     */
    private void loadNativeRenderAd(Context context, FenvezoAdRequest request, ICustomMediationAdConfig config){
        if (CustomMediationInitializer.isLogEnabled()){
            Log.i("mediation.gdt", "Start loading native render ad.");
        }

        NativeADUnifiedListener finalUnifiedAdListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native render ad onADLoaded: init count = " + (list == null?0:list.size()));
                }
                if (list == null || list.size() == 0){
                    callLoadFailed(-20003, "No ad response.");
                }else {
                    // The VideoOption is built once per load result and given to every wrapper: no
                    // progress bar, no user control, detail page enabled, with the same policy and
                    // mute rules as the express path.
                    int autoPlayPolicy = GdtMediationInitializer.transferVideoAutoPlayPolicy(request.getVideoAutoPlayPolicy());
                    VideoOption videoOption = new VideoOption.Builder()
                            .setAutoPlayMuted(!request.isVideoVoiceOn())
                            .setAutoPlayPolicy(autoPlayPolicy)
                            .setNeedProgressBar(false)
                            .setEnableUserControl(false)
                            .setEnableDetailPage(true)
                            .build();

                    List<BaseMediationNativeAd> validAdList = new ArrayList<BaseMediationNativeAd>();

                    for (NativeUnifiedADData item: list){
                        // This context is the application context passed in from load.
                        BaseMediationNativeAd temp = new GdtNativeRenderAd(context, item, videoOption);
                        if (isClientBidding()){
                            temp.setBiddingPrice(item.getECPM());
                        }

                        validAdList.add(temp);
                    }

                    if (CustomMediationInitializer.isLogEnabled()){
                        Log.i("mediation.gdt", "Native render ad onADLoaded: final count = " + validAdList.size());
                    }

                    if (validAdList.isEmpty()){
                        callLoadFailed(-20003, "No ad left after preprocessing.");
                    }else {
                        callLoadSuccess(validAdList);
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (CustomMediationInitializer.isLogEnabled()){
                    Log.i("mediation.gdt", "Native render ad onNoAd: code=" + (adError == null?-1:adError.getErrorCode()) + ", msg=" + (adError == null?"unknown":adError.getErrorMsg()));
                }

                callLoadFailed(adError != null?adError.getErrorCode():-1, adError != null?adError.getErrorMsg():"Unknown error");
            }
        };
        // Count and extras follow the same rules as the express path, including the cap by the
        // number of package names.
        int count = config.getAdCount();

        // The listener is bound at construction, so results arrive through finalUnifiedAdListener
        // once loadData is called below.
        NativeUnifiedAD unifiedAd = new NativeUnifiedAD(context, config.getSlotId(), finalUnifiedAdListener);

        LoadAdParams loadAdParams = null;
        try {
            Map<String, Object> extraParam = config.getExtraParam();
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

                        count = Math.min(count, pkgNames.size());
                    }
                }
            }
        }catch (Throwable throwable){

        }

        if (loadAdParams != null){
            unifiedAd.loadData(count, loadAdParams);
        }else {
            unifiedAd.loadData(count);
        }
    }

    @Override
    public void load(Context context, FenvezoAdRequest request, ICustomMediationAdConfig config) {
        // Both paths get the application context, so the SDK objects and wrappers do not hold the
        // caller's context, such as an Activity.
        if (isNativeExpressAd()){
            loadNativeExpressAd(context.getApplicationContext(), request, config);
        }else {
            loadNativeRenderAd(context.getApplicationContext(), request, config);
        }
    }
}
