/*
 * Shows a single native ad in a list item by inflating a fresh item_single_line_ad view for each
 * accepted ad and making it the only child of the item's FrameLayout. A caller starts one request
 * through setFenvezoData or showFenvezo, and the loader's callback passes each returned ad to
 * bindAd. bindAd collapses the frame for rejected ads and otherwise rebuilds it, reports the
 * result, and registers click and show reporting on the new view. Download ads get a
 * FenvezoApiSingleHolderTwoDownloadListener bound to their own button, which acts only while its
 * ad is still currentAd. adRequested, never cleared here, limits the holder to one request, and
 * clickedAds limits click reports to one per ad.
 */
package com.obtezo.common.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import adrequest.AdRequestBuilder;
import imageloader.ImageLoader;

import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.util.AdDownloadReportUtils;
import com.obtezo.common.util.AppDownloadUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.widgets.AdDownloadProgressButton;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdLoader;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener;
import com.obtezo.market.ad.base.listener.MarketNativeAdActionListener;
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener;
import com.obtezo.market.utils.KeyboardUtils;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.ResourcesUtil;
import com.obtezo.market.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import bean.HomeListBean;

/**
 * setViewData is empty, so list rebinding never changes this holder's content; only the ad calls
 * below do.
 */
public class FenvezoApiSingleHolderTwo extends BaseViewHolder<HomeListBean> {
    private String adId;
    /**
     * Set to true right after loadAd returns. Because loadAd swallows its own exceptions, a
     * request that failed to start still blocks later calls.
     */
    private boolean adRequested;
    /**
     * Holds the most recently inflated ad view, which is also the frame's current child.
     */
    private View adView;
    private boolean showAdTag;
    private FragmentActivity activity;
    /**
     * The only view taken from the item layout. Every other ad view is created per ad inside
     * bindAd.
     */
    private FrameLayout adContainer;
    /**
     * The last download ad bound. Listeners compare against it by identity to decide whether their
     * callbacks still apply.
     */
    private INativeAdResponse currentAd;
    /**
     * Gets every ad that passes bindAd's checks and has type 1 or 2, in bind order. Nothing in
     * this class removes entries.
     */
    private final List<INativeAdResponse> adResponses = new ArrayList<>();
    /**
     * Maps an ad to true after its first click report. Weak keys let an entry disappear once the
     * ad object is no longer strongly held elsewhere.
     */
    private Map<INativeAdResponse, Boolean> clickedAds = new WeakHashMap<>();

    public FenvezoApiSingleHolderTwo(FragmentActivity context, View rootView, String fromPage, @Nullable String fromId, BaseRecyclerAdapter adapter) {
        super(context, rootView, fromPage, fromId, adapter);
        this.activity = context;
        adContainer = (FrameLayout) rootView.findViewById(R.id.zy_fl_fenvezo);
    }

    /**
     * An ad is rejected when it is null, when its icon URL, app name and description are all
     * empty, or when isDownloadAdAndReport returns false. A rejected ad hides the frame and passes
     * it a 0, 0 size, but leaves any earlier child in place.
     */
    private void bindAd(INativeAdResponse ad) {
        if (ad == null || (TextUtils.isEmpty(ad.getIconUrl()) && TextUtils.isEmpty(ad.getAppName()) && TextUtils.isEmpty(ad.getDescription()))
                || !AdManager.INSTANCE.isDownloadAdAndReport(ad, null)) {
            adContainer.setVisibility(View.GONE);
            ViewUtil.setWidthAndHeight(adContainer, 0, 0);
            return;
        }
        // 上报请求结果
        UnifyReportManager.Companion.get().reportAd("resultAd", null, ad.getAdId(), ad.getPackageName(),
                ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(),
                ad.getAdSourceId(), ad.getAdCodeId());

        int fenvezoType = AdManager.getFenvezoType(ad);
        MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", single ad type" + fenvezoType);
        try {
            // Only types 1 and 2 are drawn. Other values collapse the frame in the else branch.
            if(fenvezoType == 1 || fenvezoType == 2) {
                adResponses.add(ad);
                // Inflated without a parent, so the view joins the hierarchy only through the
                // addView call further down.
                View adTempView = LayoutInflater.from(activity).inflate(R.layout.item_single_line_ad, null);
                ViewGroup layout = adTempView.findViewById(R.id.zy_nsrac_layout);
                ImageView iconView = (ImageView) adTempView.findViewById(R.id.iv_icon);
                TextView nameView = (TextView) adTempView.findViewById(R.id.tv_name);
                TextView tvAd = (TextView) adTempView.findViewById(R.id.tv_ad);
                TextView descView = (TextView) adTempView.findViewById(R.id.tv_desc);
                // This local shadows the field. Inside this block, plain adContainer means the new
                // view's ll_ad tag row, and this.adContainer means the FrameLayout.
                LinearLayout adContainer = (LinearLayout) adTempView.findViewById(R.id.ll_ad);

                AdDownloadProgressButton downloadButton = (AdDownloadProgressButton) adTempView.findViewById(R.id.btn_download);
                // Clears the previous ad's view first, so the frame never holds more than one ad
                // at a time.
                if (this.adContainer != null) {
                    this.adContainer.removeAllViews();
                }
                // For a download ad, the new button starts as "ready" and currentAd switches to
                // this ad. The tag row's visibility then follows showAdTag, while non-download ads
                // always show it.
                if (AdManager.INSTANCE.isDownloadAd(ad)) {
                    // 如果广告是下载类型的，则初始化下载按钮状态
                    AppDownloadUtil.updateAdButton(activity, downloadButton, "ready", ad.getPackageName());
                    // 记录当前广告并设置下载监听
                    currentAd = ad;
                    // The listener holds this ad's own newly inflated button. A stale listener's
                    // button has already been removed from the frame, and isStaleAd keeps that
                    // listener from acting.
                    ad.setAppDownloadListener(new FenvezoApiSingleHolderTwoDownloadListener(downloadButton, ad));
                    adContainer.setVisibility(showAdTag ? View.VISIBLE : View.GONE);
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                }
                // 设置下载进度监听
                AdManager.INSTANCE.setDownloadTransferListener(ad, activity);
                // Undoes any earlier collapse from a rejected ad or another type, restoring
                // visibility and the MATCH_PARENT/WRAP_CONTENT size.
                this.adContainer.setVisibility(View.VISIBLE);
                ViewUtil.setWidthAndHeight(this.adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Falls back to the title when the app name is empty. For example, an empty app
                // name with title "Foo" shows "Foo".
                nameView.setText(TextUtils.isEmpty(ad.getAppName()) ? ad.getTitle() : ad.getAppName());
                descView.setText(ad.getDescription());
                ImageLoader.getInstance().loadRoundImage(activity, iconView, ad.getIconUrl(), 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), R.drawable.ic_app_logo);
                this.adView = adTempView;
                if (this.adContainer != null) {
                    this.adContainer.addView(adTempView);
                }

                AdRequestBuilder.Builder builder = new AdRequestBuilder.Builder(R.layout.item_single_line_ad);
                builder.setTitleId(R.id.tv_name).setDescId(R.id.tv_desc).setIconId(R.id.iv_icon).setButtonViewId(R.id.btn_download);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(iconView);
                clickableViews.add(nameView);
                clickableViews.add(descView);
                clickableViews.add(downloadButton);

                // Registers the inflated zy_nsrac_layout, not the frame, as the ad's container.
                // The callbacks capture ad, so reports keep naming this ad after later ads replace
                // it.
                ad.registerNativeClickableView(layout, clickableViews, activity, downloadButton, builder.build(), new MarketNativeRenderAdEventListener() {
                            @Override
                            public void onAdShow() {
                                MarketLog.infoWithTag("FenvezoApiSingleHolderTwo", "onAdShow");
                                try {
                                    // Reported on every onAdShow call, with no deduplication.
                                    UnifyReportManager.Companion.get().reportAd("adShow", null, ad.getAdId(), ad.getPackageName(),
                                            ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(),
                                            ad.getAdSourceId(), ad.getAdCodeId());
                        }catch (Exception e) {
                            MarketLog.errorWithTag("FenvezoApiSingleHolderTwo", "onAdShow Exception = " + e.getMessage());
                        }
                            }

                            @Override
                            public void onAdClick() {
                                MarketLog.infoWithTag("FenvezoApiSingleHolderTwo", "onAdClick");
                                try {

                                    // 防止上报多次
                                    if (clickedAds.isEmpty() || clickedAds.get(ad) == null || !clickedAds.get(ad)) {
                                        UnifyReportManager.Companion.get().reportAd("adClick", null, ad.getAdId(), ad.getPackageName(),
                                                ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(),
                                                ad.getAdSourceId(), ad.getAdCodeId());
                                        clickedAds.put(ad, true);
                                    }
                        }catch (Exception e) {
                            MarketLog.errorWithTag("FenvezoApiSingleHolderTwo", "onAdClick Exception = " + e.getMessage());
                        }
                            }

                            @Override
                            public void onAdClose() {
                                MarketLog.infoWithTag("FenvezoApiSingleHolderTwo", "onAdClose");
                            }

                            @Override
                            public void onAdError(@Nullable String msg) {
                                MarketLog.errorWithTag("FenvezoApiSingleHolderTwo", "onAdError" + msg);
                            }
                        });

            } else {
                // The local ll_ad variable is out of scope here, so both calls act on the
                // FrameLayout field.
                this.adContainer.setVisibility(View.GONE);
                ViewUtil.setWidthAndHeight(adContainer, 0, 0);
            }
        } catch (Exception e) {
            MarketLog.errorWithTag("FenvezoApiSingleHolderTwo", "registerNativeClickableView Exception = " + e.getMessage());
            this.adContainer.setVisibility(View.GONE);
            ViewUtil.setWidthAndHeight(adContainer, 0, 0);
        }
    }

    public void loadAd(String positionId) {
        try {
            new StringBuilder().append("get single ad start, ad id=").append(adId);
            // The request runs asynchronously, using the adId stored by setFenvezoData or
            // showFenvezo. positionId is only passed through.
            AdManager.loadNativeAd(activity, adId, null, null, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adList, INativeAdLoader adLoader) {
                    // An empty result leaves the frame exactly as it was.
                    if (ListUtil.isEmpty(adList)) {
                        return;
                    }
                    try {
                        for (int i = 0; i < adList.size(); i++) {
                            INativeAdResponse ad = adList.get(i);
                            // Only hides the soft keyboard on click. Show and click reporting
                            // comes from the render listener in bindAd.
                            ad.setNativeAdActionListener(new MarketNativeAdActionListener() {
                                @Override
                                public void onExpressRenderSuccess(@Nullable View expressAdView, float width, float height) {
                                }

                                @Override
                                public void onExpressRenderFail(@Nullable String msg) {

                                }

                                @Override
                                public void onExpressRenderTimeout() {

                                }

                                @Override
                                public void onAdShow() {

                                }

                                @Override
                                public void onAdClick() {
                                    KeyboardUtils.hideSoftInput(activity);
                                }

                                @Override
                                public void onAdClose(@Nullable String msg) {

                                }

                                @Override
                                public void onError(@Nullable String msg) {

                                }
                            });
                            // Express ads are rendered before bindAd decides whether to accept
                            // them.
                            if (ad.isExpressAd()) {
                                ad.render();
                            }
                            bindAd(ad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(@Nullable String msg) {
                    // A failed request leaves the frame untouched.
                    new StringBuilder().append(fromPage).append(", get single ad fail, ad id=").append(adId).append(", errorMsg=").append(msg);
                }
            }, positionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setViewData(int position) {
    }

    /**
     * Acts only when isHaveMail is true. After the first request, further calls return without
     * changing adId or showAdTag.
     */
    public void setFenvezoData(String fenvezoAdId, boolean isShowAdTag, boolean isHaveMail, String positionId) {
        try {
            if (isHaveMail) {
                if (adRequested) {
                    return;
                }
                this.adId = fenvezoAdId;
                this.showAdTag = isShowAdTag;
                // 加载广告
                loadAd(positionId);
                adRequested = true;
                new StringBuilder().append("setFenvezoData fenvezoAdId = ").append(this.adId).append(" isShowAdTag = ").append(this.showAdTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setFenvezoData without the isHaveMail gate. Both share adRequested, so whichever runs
     * first blocks the other.
     */
    public void showFenvezo(String fenvezoAdId, boolean isShowAdTag, String positionId) {
        // The flag is checked before the fields are written, so an earlier call's id and tag
        // setting stay in effect.
        try {
            if (adRequested) {
                return;
            }
            this.adId = fenvezoAdId;
            this.showAdTag = isShowAdTag;
            // 加载广告
            loadAd(positionId);
            adRequested = true;
            new StringBuilder().append("showFenvezo fenvezoAdId = ").append(this.adId).append(" isShowAdTag = ").append(this.showAdTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance is created per bound download ad. It holds that ad's own button and the package
     * name read at construction.
     */
    class FenvezoApiSingleHolderTwoDownloadListener implements MarketAppDownloadListener {

        AdDownloadProgressButton button;
        INativeAdResponse adResponse;
        String packageName;

        public FenvezoApiSingleHolderTwoDownloadListener(AdDownloadProgressButton button, INativeAdResponse adResponse) {
            this.button = button;
            this.adResponse = adResponse;
            this.packageName = adResponse != null ? adResponse.getPackageName() : null;
        }

        // 只处理当前绑定的广告的回调
        private boolean isStaleAd() {
            // Compares by reference. If download ad A is bound and then B, currentAd is B, so A's
            // callbacks return early and leave B's button alone.
            return adResponse == null || adResponse != currentAd;
        }

        /**
         * Every status is reported, even without a button. A non-empty status shows and updates
         * the button, while null or empty hides it with INVISIBLE, which keeps its space.
         */
        private void reportStatus(String status, String packageName, String error) {
            AdDownloadReportUtils.reportIfNeed(status, adResponse, packageName, null, null, null,
                    adResponse != null ? adResponse.getAdCodeId() : null, 0, error);
            if (!TextUtils.isEmpty(status) && button != null) {
                button.setVisibility(View.VISIBLE);
                AppDownloadUtil.updateAdButton(activity, button, status, packageName);
            } else if (button != null) {
                button.setVisibility(View.INVISIBLE);
            }
        }

        private void notifyStatus(String status, String packageName) { 
            reportStatus(status, packageName, null);
        }

        @Override
        public void onIdle() {
            if (isStaleAd()) return;
            notifyStatus("ready", packageName);
        }

        @Override
        public void onDownloadStarted() {
        }

        @Override
        public void onDownloadPaused() {
            if (isStaleAd()) return;
            notifyStatus("paused", packageName);
        }

        @Override
        public void onDownloadProgress(int progress) {
            if (isStaleAd()) return;
            // Progress uses the same status channel as the named states. For example, 42 becomes
            // "42".
            notifyStatus(String.valueOf(progress), packageName);
        }

        @Override
        public void onDownloadFinished() {
            if (isStaleAd()) return;
            notifyStatus("complete", packageName);
        }

        @Override
        public void onDownloadFailed(@Nullable String msg) {
            if (isStaleAd()) return;
            // This is the only callback that forwards an error message to the report.
            reportStatus("downloadfail", packageName, msg);
        }

        @Override
        public void onInstalled(@Nullable String packageName) {
            if (isStaleAd()) return;
            // Uses the package name captured at construction. The callback's shadowing parameter
            // is ignored.
            notifyStatus("open", this.packageName);
        }
    }
}
