/*
 * Runs one ad request against two groups of ad sources, a bidding group and a waterfall group, and
 * returns the best-ranked ads. requestAds works out how many ads to deliver, builds the group
 * loaders from the search context and starts them. Their callbacks post each answer to a
 * background thread, where onBiddingResponse and onWaterfallResponse merge ads and errors into
 * per-group state. When the responses settle the request, or the inherited delayed task times out
 * into execute, dispatchAds ranks everything with PriorityComparator and passes the top ads and a
 * price to the AdLoadCallback.
 */
package com.fenvezo.sdk.bidding;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvezo.sdk.bidding.config.FenvezoAdRequest;
import com.fenvezo.sdk.bidding.config.FenvezoBiddingInitConfig;
import com.fenvezo.sdk.bidding.util.FenvezoError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 广告加载器
 */
abstract class PolyAdLoader<AD extends AdItem> extends DelayedTask {
    /**
     * Eight hex digits of the identity hash; for example, hashCode 0x1a2b gives "00001a2b".
     */
    protected final String instanceId = String.format("%08x", hashCode());
    /**
     * A random UUID with the instance id appended and all dashes removed; the constructor writes
     * it into the request, which is then passed to both group loaders.
     */
    protected final String traceId = (UUID.randomUUID().toString() + "_" + instanceId).replace("-", "");
    protected AdRequestTracker session;
    protected Context context;
    protected FenvezoAdRequest adRequest;
    private FenvezoBiddingInitConfig config;
    private PriorityComparator comparator = new PriorityComparator();

    private BiddingAdLoader biddingLoader;
    /**
     * Collects bidding ads across callbacks and is re-sorted after each addition; the error field
     * beside it stays null until the bidding group first answers, and the decision code reads null
     * as still requesting.
     */
    private List<AdItem> biddingAds = new ArrayList<>();
    private FenvezoError biddingError;

    private WaterfallBase waterfallLoader;
    /**
     * Same roles as the bidding fields, for the waterfall group.
     */
    private List<AdItem> waterfallAds = new ArrayList<>();
    private FenvezoError waterfallError;

    /**
     * Number of ads to hand out; it defaults to 1 and is recomputed by requestAds.
     */
    private int requestCount = 1;
    private AdLoadCallback<AdItem> callback;

    PolyAdLoader(Context context, FenvezoBiddingInitConfig config, FenvezoAdRequest adRequest) {
        this.context = context;
        this.config = config;
        this.adRequest = adRequest;
        if(this.adRequest != null){
            this.adRequest.setOwnTraceId(traceId);
        }
        // 请求跟踪者
        session = new AdRequestTracker(config, adRequest);
    }

    protected void requestAds(WeakReference<Context> context, final SearchContext searchContext, AdLoadCallback<AdItem> l) {
        FenvezoLog.info(String.format("[%s]Executing poly ad request...", searchContext.searchId));
        // Stored so that dispatchAds and failRequest can answer; both skip the callback when it is
        // null.
        callback = l;
        // 广告请求期待返回的广告数量
        int expectAdCount = searchContext.adCount;
        // 用户请求广告时设置的参数(设置显示的广告个数)
        int wantAdCount = adRequest.getAdCount();
        // The smaller positive count wins. For example, expect 3 and want 5 give 3; expect 3 and
        // want 0 give 3; expect 0 and want 2 give 2; expect 0 and want 0 give 1.
        if(expectAdCount > 0){
            if(wantAdCount > 0){
                requestCount = Math.min(expectAdCount, wantAdCount);
            }else{
                requestCount = expectAdCount;
            }
        }else{
            // expectAdCount <= 0
            requestCount = Math.max(wantAdCount, 1);
        }
        Log.e("FENVEZO_TEST", "[" + searchContext.searchId + "]Expect req ad num：c =" + wantAdCount + ", s=" + expectAdCount + ", f=" + requestCount);

        // 广告源分组(按广告请求类型)分组
        List<BiddingAd> biddingList = searchContext.biddingAds;
        if(!CollectionUtils.isEmpty(biddingList)){
            // The search context's list is cleared once it is handed to the loader, so the same
            // sources are not loaded twice from that context.
            searchContext.biddingAds = null;
            biddingLoader = new BiddingAdLoader(this.context, config, adRequest, biddingList, session, new BiddingCallback(this, searchContext));
        }
        List<BiddingAd> waterfallList = searchContext.waterfallAds;
        if(!CollectionUtils.isEmpty(waterfallList)){
            searchContext.waterfallAds = null;
            WaterfallCallback callback = new WaterfallCallback(this, searchContext);
            // Parallelism 1 selects AcceleratedWaterfall with the per-source singleTimeout; any
            // other value selects WaterfallSerialLoader with waterfallTimeout. Every timeout
            // becomes -1 when the subclass ignores timeouts.
            if(searchContext.parallelism == 1){
                waterfallLoader = new AcceleratedWaterfall(
                        this.context,
                        config,
                        adRequest,
                        searchContext,
                        isTimeoutIgnored() ? -1 : searchContext.singleTimeout,
                        isTimeoutIgnored() ? -1 : searchContext.totalTimeout,
                        waterfallList,
                        session,
                        callback
                );
            }else {
                waterfallLoader = new WaterfallSerialLoader(
                        this.context,
                        config,
                        adRequest,
                        searchContext,
                        isTimeoutIgnored() ? -1 : searchContext.waterfallTimeout,
                        isTimeoutIgnored() ? -1 : searchContext.totalTimeout,
                        waterfallList,
                        session,
                        callback
                );
            }
        }
        // Bidding starts before the waterfall, and both get the weak context; if neither group has
        // sources, the request fails at once with the config-empty error.
        if(biddingLoader != null || waterfallLoader != null){
            if(biddingLoader != null){
                biddingLoader.loadAds(context, isTimeoutIgnored() ? -1 : searchContext.biddingTimeout);
            }
            if(waterfallLoader != null){
                waterfallLoader.load(context);
            }
        }else{
            failRequest(new FenvezoError(FenvezoError.BIDDING_AD_DSP_CONFIG_EMPTY,"No dsp config"));
        }
    }

    /**
     * Subclasses decide whether timeouts apply; true turns every timeout given to the loaders into
     * -1.
     */
    protected abstract boolean isTimeoutIgnored();

    // 超时情况执行的回调方法
    // 竞价 or 瀑布流轮训超时时，进一步确定结果
    @Override
    void execute() {
        // Reached when the inherited delayed task fires; it settles the request with whatever has
        // arrived so far.
        finishRequest();
    }

    /**
     * A group counts only if its stored error is ok and it holds ads. If neither group qualifies,
     * the request fails as timed out; otherwise both collected lists go to dispatchAds whole,
     * whichever group succeeded.
     */
    private void finishRequest() {
        boolean bS = biddingError != null && biddingError.isOk() && !biddingAds.isEmpty();
        boolean wS = waterfallError != null && waterfallError.isOk() && !waterfallAds.isEmpty();
        // 没有竞价also没有瀑布流
        if(!bS && !wS){
            failRequest(FenvezoError.POLY_AD_REQUEST_TIMEOUT);
            return;
        }
        // 有竞价，且没有瀑布流
        // 有瀑布流，且没有竞价
        // 有竞价，且有瀑布流
        dispatchAds(requestCount, biddingAds, waterfallAds);
    }

    // 竞价广告回调
    private class BiddingCallback implements AdLoadListener4<AdItem> {
        /**
         * Each callback method reposts its result with ThreadUtil.postInBackground, so
         * onBiddingResponse does not run on the bidding loader's calling thread.
         */
        private final PolyAdLoader loader;
        private final SearchContext searchContext;

        BiddingCallback(PolyAdLoader loader, SearchContext searchContext) {
            this.loader = loader;
            this.searchContext = searchContext;
        }

        @Override
        public void onAdLoadSuccess(List<AdItem> result) {
            ThreadUtil.postInBackground(new LoadSuccessTask(this, result));
        }

        @Override
        public void onAdLoadFailed(FenvezoError error) {
            ThreadUtil.postInBackground(new LoadFailTask(this, error));
        }

        @Override
        public void onAdLoadComplete(@NonNull List<AdItem> ads) {
            ThreadUtil.postInBackground(new ResultSuccessTask(this, ads));
        }

        private class LoadSuccessTask implements Runnable {
            private final BiddingCallback callback;
            private final List ads;

            LoadSuccessTask(BiddingCallback callback, List ads) {
                this.callback = callback;
                this.ads = ads;
            }

            @Override
            public void run() {
                loader.onBiddingResponse(callback.searchContext, new FenvezoError(), ads);
            }
        }

        private class LoadFailTask implements Runnable {
            private final BiddingCallback callback;
            private final FenvezoError error;

            LoadFailTask(BiddingCallback callback, FenvezoError error) {
                this.callback = callback;
                this.error = error;
            }

            @Override
            public void run() {
                // Failures are dropped once the request is done, while both success tasks always
                // forward, so late ads can still receive loss notices.
                if(!loader.isDone()){
                    loader.onBiddingResponse(callback.searchContext, error, null);
                }
            }
        }

        private class ResultSuccessTask implements Runnable {
            private final BiddingCallback callback;
            private final List ads;

            ResultSuccessTask(BiddingCallback callback, List ads) {
                this.callback = callback;
                this.ads = ads;
            }

            @Override
            public void run() {
                loader.onBiddingResponse(callback.searchContext, FenvezoError.SUCCESS, ads);
            }
        }
    }

    // 竞价返回
    private void onBiddingResponse(SearchContext searchContext, FenvezoError error, List<AdItem> ads) {
        // A response that arrives after the request is done is recycled: each late ad is told it
        // lost with a zero price, and no state changes.
        FenvezoLog.info(String.format("[%s]%s, adCount=%d", searchContext.searchId, isDone() ? "Bidding group ads recycle: " : "Bidding group ads response: ", ads == null ? 0 : ads.size()));
        if(isDone()){
            if(!CollectionUtils.isEmpty(ads)){
                // 请求已结束，通知迟到的竞价广告
                for(AdItem ad : ads){
                    ad.notifyLoss(0L, 3);
                }
            }
            return;
        }
        // The stored error latches on success. Failure then success stores success; success then
        // failure keeps success. So one failed batch cannot undo an earlier good one.
        if(this.biddingError == null || !this.biddingError.isOk()){
            this.biddingError = error;
        }
        // Only ads that arrive in time reach this point, and each one's tracker is marked loaded
        // here.
        if(!CollectionUtils.isEmpty(ads)){
            this.biddingAds.addAll(ads);
            Collections.sort(this.biddingAds, comparator);
            for(AdItem ad : ads){
                ad.getTracker().onLoaded();
            }
        }
        // Reads the latched error rather than this call's error, so it reflects whether bidding
        // has succeeded at any point so far.
        boolean bS = this.biddingError.isOk() && !this.biddingAds.isEmpty();

        // The log mirrors the decision branches below it.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(searchContext.searchId);
        builder.append("]bidding group response: doing");
        builder.append("\n>>>bidding   group: ");
        builder.append("error=");
        builder.append(error.toString());
        builder.append("\n>>>waterfall group: ");
        if(waterfallLoader != null){
            if(waterfallError != null && waterfallError.isOk() && !waterfallAds.isEmpty()){
                builder.append("waterfall group has been returned");
                builder.append("\n>>>follow opts: compare between bidding and waterfall");
                builder.append("\n");
            }else if(waterfallError != null){
                if(bS){
                    builder.append("waterfall response failed, error=");
                    builder.append(waterfallError.toString());
                    builder.append("\n>>>follow opts: return bidding ads");
                    builder.append("\n");
                }else{
                    builder.append("\n>>>follow opts: all placement failed");
                    builder.append("\n");
                }
            }else{
                builder.append("requesting...");
                builder.append("\n>>>follow opts: wait for waterfall response...");
                builder.append("\n");
            }
        }else{
            if(bS){
                builder.append("no config");
                builder.append("\n>>>follow opts: return bidding ads");
            }else{
                builder.append("no config");
                builder.append("\n>>>follow opts: all placement failed");
                builder.append("\n");
            }
        }
        FenvezoLog.info(builder.toString());

        // With a waterfall group configured, a null waterfall error means it is still loading, so
        // this path does nothing and waits for the waterfall response or the timeout. If the
        // waterfall failed, bidding either succeeds alone or the whole request fails.
        if(waterfallLoader != null){
            if(waterfallError != null && waterfallError.isOk() && !waterfallAds.isEmpty()){
                // 有竞价，也有瀑布流
                dispatchAds(requestCount, biddingAds, waterfallAds);
            }else if(waterfallError != null){
                if(bS){
                    // 有竞价，无瀑布流
                    dispatchAds(requestCount, biddingAds, null);
                }else{
                    // 瀑布流和竞价都未配置成功
                    failRequest(FenvezoError.POLY_AD_RESPONSE_EMPTY);
                }
            }
        }else{
            // Without a waterfall group, bidding alone decides the outcome.
            if(bS){
                // 有竞价，无瀑布流
                dispatchAds(requestCount, biddingAds, null);
            }else{
                // 瀑布流和竞价都未配置成功
                failRequest(FenvezoError.POLY_AD_RESPONSE_EMPTY);
            }
        }
    }

    // 竞价和瀑布流排序结果，并分配广告
    private void dispatchAds(int showAdCount, @NonNull List<AdItem> biddingAds, @NonNull List<AdItem> waterfallAds) {
        // 取消任务
        cancel();
        // The pending timeout is cancelled just above, before ranking; a count of zero or less is
        // raised to 1.
        if(showAdCount <= 0){
            showAdCount = 1;
        }
        // Merges both groups, accepting null for either one, and re-sorts the union because each
        // list was only sorted on its own.
        List<AdItem> result = new ArrayList<>();
        if(biddingAds != null){
            result.addAll(biddingAds);
        }
        if(waterfallAds != null){
            result.addAll(waterfallAds);
        }
        // 结果排序
        Collections.sort(result, comparator);
        if(result.isEmpty()){
            failRequest(FenvezoError.POLY_AD_RESPONSE_EMPTY);
            return;
        }
        // 选出实际要展现的广告
        List<AdItem> showAds = result.subList(0, Math.min(showAdCount, result.size()));
        // 取第一个未展现的广告(没有时取最后一个展现的广告)的价格
        AdItem theLowestAdInShowAds = showAds.size() < result.size() ? result.get(showAds.size()) : showAds.get(showAds.size()-1);
        // Example: ranked ads A, B and C with a count of 2 give A and B. The ecpm is C's price,
        // the best ad not chosen, and C gets a loss notice carrying A's price. With a count of 3,
        // the ecpm falls back to C as the last shown ad.
        int bp = theLowestAdInShowAds.getPrice();
        if(!showAds.isEmpty()){
            // 通知未入选的广告，附带排名第一的广告价格
            int bp2 = showAds.get(0).getPrice();
            int refPrice = bp2;
            for(int index = showAds.size(); index < result.size(); index++){
                AdItem ad = result.get(index);
                // Only ads that ask for a loss notice get one, and the reference price is the top
                // shown ad's price, not the ecpm.
                if(ad.needsLossNotice()) {
                    ad.notifyLoss(refPrice, 1);
                }
            }
        }
        if(callback != null){
            int ecpm = bp;
            // The chosen ads and the single ecpm go to the caller together.
            callback.onAdLoadSuccess(showAds, ecpm);
        }
    }

    private void failRequest(FenvezoError error) {
        // Must run on the SDK thread; the timeout is cancelled before the failure is reported.
        DebugLog.assertSdkThread();
        cancel();
        if(callback != null){
            callback.onAdLoadFailed(error);
        }
    }

    // 瀑布流回调
    private class WaterfallCallback implements AdLoadListener4<AdItem> {
        /**
         * Uses the same posting scheme as BiddingCallback, but its fail task forwards
         * unconditionally and leaves the done check to onWaterfallResponse.
         */
        private final PolyAdLoader loader;
        private final SearchContext searchContext;

        WaterfallCallback(PolyAdLoader loader, SearchContext searchContext) {
            this.loader = loader;
            this.searchContext = searchContext;
        }

        @Override
        public void onAdLoadSuccess(List<AdItem> result) {
            ThreadUtil.postInBackground(new LoadSuccessTask(this, result));
        }

        @Override
        public void onAdLoadFailed(FenvezoError error) {
            ThreadUtil.postInBackground(new LoadFailTask(this, error));
        }

        @Override
        public void onAdLoadComplete(@NonNull List<AdItem> ads) {
            ThreadUtil.postInBackground(new ResultSuccessTask(this, ads));
        }

        private class LoadSuccessTask implements Runnable {
            private final WaterfallCallback callback;
            private final List ads;

            LoadSuccessTask(WaterfallCallback callback, List ads) {
                this.callback = callback;
                this.ads = ads;
            }

            @Override
            public void run() {
                loader.onWaterfallResponse(callback.searchContext, new FenvezoError(), ads);
            }
        }

        private class LoadFailTask implements Runnable {
            private final WaterfallCallback callback;
            private final FenvezoError error;

            LoadFailTask(WaterfallCallback callback, FenvezoError error) {
                this.callback = callback;
                this.error = error;
            }

            @Override
            public void run() {
                loader.onWaterfallResponse(callback.searchContext, error, null);
            }
        }

        private class ResultSuccessTask implements Runnable {
            private final WaterfallCallback callback;
            private final List ads;

            ResultSuccessTask(WaterfallCallback callback, List ads) {
                this.callback = callback;
                this.ads = ads;
            }

            @Override
            public void run() {
                loader.onWaterfallResponse(callback.searchContext, FenvezoError.SUCCESS, ads);
            }
        }
    }

    // 瀑布流返回
    final void onWaterfallResponse(SearchContext searchContext, FenvezoError error, List<AdItem> ads) {
        // After the request is done, a waterfall response is only logged; unlike late bidding ads,
        // late waterfall ads get no loss notice and change no state.
        FenvezoLog.info(String.format("[%s]%s%s", searchContext.searchId, isDone() ? "Waterfall grp ads recycle: " : "Waterfall grp ads response: ", error.toString()));
        if(!isDone()){
            // Same success latch as the bidding error.
            if(waterfallError == null || !waterfallError.isOk()){
                // 上一次的错误码有问题时
                waterfallError = error;
            }
            if(ads != null && !ads.isEmpty()){
                waterfallAds.addAll(ads);
                Collections.sort(waterfallAds, comparator);
                for (AdItem ad: ads){
                    ad.getTracker().onLoaded();
                }
            }
            boolean wS = waterfallError.isOk() && !waterfallAds.isEmpty();

            StringBuilder builder = new StringBuilder();
            builder.append("[");
            builder.append(searchContext.searchId);
            builder.append("]Waterfall group response: doing");
            builder.append("\n>>>waterfall group: ");
            builder.append("error=");
            builder.append(error.toString());
            builder.append("\n>>>bidding   group: ");
            if(biddingLoader != null){
                if(biddingError != null && biddingError.isOk() && !biddingAds.isEmpty()){
                    builder.append("bidding group has been returned, size=" + biddingAds.size());
                    builder.append("\n>>>follow opts: compare between bidding and waterfall");
                    builder.append("\n");
                }else if(biddingError != null){
                    if(wS){
                        builder.append("bidding group response failed, ");
                        builder.append(biddingError.toString());
                        builder.append("\n>>>follow opts: return waterfall ads");
                        builder.append("\n");
                    }else{
                        builder.append("\n>>>follow opts: all placement failed");
                        builder.append("\n");
                    }
                }else{
                    builder.append("requesting...");
                    builder.append("\n>>>follow opts: waiting for bidding group response...");
                    builder.append("\n");
                }
            }else{
                if(wS){
                    builder.append("no config");
                    builder.append("\n>>>follow opts: return waterfall ads");
                }else{
                    builder.append("no config");
                    builder.append("\n>>>follow opts: all placement failed");
                    builder.append("\n");
                }
            }
            FenvezoLog.info(builder.toString());

            // Mirrors the bidding decision: a null bidding error means bidding is still running,
            // so a waterfall success waits for it or the timeout instead of dispatching alone.
            if(biddingLoader != null){
                if(biddingError != null && biddingError.isOk() && !biddingAds.isEmpty()){
                    // 有竞价，也有瀑布流
                    dispatchAds(requestCount, biddingAds, waterfallAds);
                }else if(biddingError != null){
                    if(wS){
                        // 有瀑布流，无竞价
                        dispatchAds(requestCount, null, waterfallAds);
                    }else{
                        // 瀑布流和竞价都未配置成功
                        failRequest(FenvezoError.POLY_AD_RESPONSE_EMPTY);
                    }
                }
            }else{
                // Without a bidding group, the waterfall alone decides the outcome.
                if(wS){
                    // 有瀑布流，无竞价
                    dispatchAds(requestCount, null, waterfallAds);
                }else{
                    // 瀑布流和竞价都未配置成功
                    failRequest(FenvezoError.POLY_AD_RESPONSE_EMPTY);
                }
            }
        }
    }
}
