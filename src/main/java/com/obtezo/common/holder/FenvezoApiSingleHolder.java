/*
 * Shows a single native ad row inside a list item, reusing the icon, name, description, ad-tag row
 * and download button found once in the item's layout. A caller starts one request through
 * setFenvezoData or showFenvezo, and the loader's callback passes each returned ad to bindAd.
 * bindAd either collapses the row or fills the views, reports the result and registers click
 * handling with the ad. Download ads get a FenvezoApiSingleHolderDownloadListener whose callbacks
 * update the shared button only while their ad is still currentAd. The adRequested flag is never
 * cleared here, so a holder requests ads at most once, and clickedAds limits click reports to one
 * per ad.
 */
package com.obtezo.common.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
 * setViewData is empty, so the HomeListBean position never drives this holder's content; only the
 * ad calls below do.
 */
public class FenvezoApiSingleHolder extends BaseViewHolder<HomeListBean> {
    private FragmentActivity activity;
    /**
     * Read by loadAd, so setFenvezoData or showFenvezo must store it before the request starts.
     */
    private String fenvezoAdId;
    /**
     * Set to true right after loadAd returns. loadAd swallows its own exceptions, so a request
     * that failed to start still sets the flag and is not retried by later calls.
     */
    private boolean adRequested;
    /**
     * Only affects download ads, where it decides whether the ll_ad row is visible. Non-download
     * ads always show that row.
     */
    private boolean showAdTag;
    private ViewGroup adLayout;
    private ImageView iconView;
    private TextView nameView, descView;
    private LinearLayout adContainer;
    private AdDownloadProgressButton downloadButton;
    /**
     * The last download ad bound. Each download listener compares its own ad against this
     * reference by identity, so binding a newer download ad silences the older listener.
     */
    private INativeAdResponse currentAd;
    /**
     * Gets every ad that passes bindAd's checks and has type 1 or 2, in bind order. Nothing in
     * this class removes entries.
     */
    private final List<INativeAdResponse> adResponses = new ArrayList<>();
    /**
     * Maps an ad to true after its first click report. Weak keys let an entry drop out once the ad
     * object is no longer strongly held elsewhere.
     */
    private Map<INativeAdResponse, Boolean> clickedAds = new WeakHashMap<>();

    /**
     * Looks each view up once. bindAd writes into these same instances for every ad, so a later ad
     * overwrites an earlier one's text, icon and button state.
     */
    public FenvezoApiSingleHolder(FragmentActivity context, View rootView, String fromPage, @Nullable String fromId, BaseRecyclerAdapter adapter) {
        super(context, rootView, fromPage, fromId, adapter);
        this.activity = context;
        adLayout = (ViewGroup) rootView.findViewById(R.id.zy_nsrac_layout);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        adContainer = (LinearLayout) rootView.findViewById(R.id.ll_ad);
        downloadButton = (AdDownloadProgressButton) rootView.findViewById(R.id.btn_download);
    }

    /**
     * An ad is rejected when it is null, when its icon URL, app name and description are all
     * empty, or when isDownloadAdAndReport returns false. An ad with only an app name passes the
     * emptiness test. Because of short-circuiting, the getters are never called on a null ad.
     */
    private void bindAd(INativeAdResponse ad) {
        if (ad == null || (TextUtils.isEmpty(ad.getIconUrl()) && TextUtils.isEmpty(ad.getAppName()) && TextUtils.isEmpty(ad.getDescription()))
                || !AdManager.INSTANCE.isDownloadAdAndReport(ad, null)) {
            adLayout.setVisibility(View.GONE);
            ViewUtil.setWidthAndHeight(adLayout, 0, 0);
            return;
        }
        // 上报请求结果
        UnifyReportManager.Companion.get().reportAd("resultAd", null, ad.getAdId(), ad.getPackageName(),
                ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(),
                ad.getAdSourceId(), ad.getAdCodeId());

        int fenvezoType = AdManager.getFenvezoType(ad);
        MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", single ad type = " + fenvezoType);
        try {
            // Only types 1 and 2 are drawn. Any other value collapses the row in the else branch,
            // just as a rejected ad does.
            if(fenvezoType == 1 || fenvezoType == 2) {
                adResponses.add(ad);
                // For a download ad, the button is reset to "ready" for this package before the
                // new listener is attached. currentAd is switched first so the listener counts as
                // current from its first callback.
                if (AdManager.INSTANCE.isDownloadAd(ad)) {
                    AppDownloadUtil.updateAdButton(activity, downloadButton, "ready", ad.getPackageName());
                    currentAd = ad;
                    ad.setAppDownloadListener(new FenvezoApiSingleHolderDownloadListener(downloadButton, ad));
                    adContainer.setVisibility(showAdTag ? View.VISIBLE : View.GONE);
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                }
                // 设置下载进度监听
                AdManager.INSTANCE.setDownloadTransferListener(ad, activity);
                // Restores visibility and size because an earlier ad in the same result list may
                // have collapsed the row.
                adLayout.setVisibility(View.VISIBLE);
                ViewUtil.setWidthAndHeight(adLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Falls back to the title when the app name is empty. For example, an empty app
                // name with title "Foo" shows "Foo".
                nameView.setText(TextUtils.isEmpty(ad.getAppName()) ? ad.getTitle() : ad.getAppName());
                descView.setText(ad.getDescription());
                // Loads the icon with corners rounded by the dp_12 dimension and ic_app_logo as
                // the placeholder image.
                ImageLoader.getInstance().loadRoundImage(activity, iconView, ad.getIconUrl(), 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), R.drawable.ic_app_logo);

                // Tells the ad SDK which view ids in item_single_line_ad hold the title,
                // description, icon and button.
                AdRequestBuilder.Builder builder = new AdRequestBuilder.Builder(R.layout.item_single_line_ad);
                builder.setTitleId(R.id.tv_name).setDescId(R.id.tv_desc).setIconId(R.id.iv_icon).setButtonViewId(R.id.btn_download);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(iconView);
                clickableViews.add(nameView);
                clickableViews.add(descView);
                clickableViews.add(downloadButton);
                MarketLog.errorWithTag("FenvezoApiSingleHolder", "addFenvezoItemView");
                // adLayout is registered as the ad's container and the four views as click
                // targets. The listener captures ad, so its reports always name the ad it was
                // registered with, even after a newer ad is bound.
                ad.registerNativeClickableView(adLayout, clickableViews, activity, downloadButton, builder.build(), new MarketNativeRenderAdEventListener() {
                    @Override
                    public void onAdShow() {
                        MarketLog.infoWithTag("FenvezoApiSingleHolder", "onAdShow");
                        try {
                            // Reported each time onAdShow fires. Unlike clicks, shows are not
                            // deduplicated.
                            UnifyReportManager.Companion.get().reportAd("adShow", null, ad.getAdId(), ad.getPackageName(),
                                    ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(),
                                    ad.getAdSourceId(), ad.getAdCodeId());
                        }catch (Exception e) {
                            new StringBuilder().append("onAdShow Exception = ").append(e.getMessage());
                        }
                    }

                    @Override
                    public void onAdClick() {
                        MarketLog.infoWithTag("FenvezoApiSingleHolder", "onAdClick");
                        try {
                            // 防止上报多次
                            if (clickedAds.isEmpty() || clickedAds.get(ad) == null || !clickedAds.get(ad)) {
                                UnifyReportManager.Companion.get().reportAd("adClick", null, ad.getAdId(), ad.getPackageName(),
                                        ad.getPrice(), null, ad.getTraceId(), ad.getAdUniqueId(),
                                        ad.getAdSourceId(), ad.getAdCodeId());
                                clickedAds.put(ad, true);
                            }
                        }catch (Exception e) {
                            new StringBuilder().append("onAdClick Exception = ").append(e.getMessage());
                        }
                    }

                    @Override
                    public void onAdClose() {
                        MarketLog.infoWithTag("FenvezoApiSingleHolder", "onAdClose");
                    }

                    @Override
                    public void onAdError(@Nullable String msg) {
                        MarketLog.errorWithTag("FenvezoApiSingleHolder", "onAdError" + msg);
                    }
                });

            } else {
                adLayout.setVisibility(View.GONE);
                ViewUtil.setWidthAndHeight(adLayout, 0, 0);
            }
        } catch (Exception e) {
            MarketLog.errorWithTag("FenvezoApiSingleHolder", "registerNativeClickableView Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Requests ads for fenvezoAdId. Every ad in the result is bound in list order into the same
     * views. A later ad replaces an earlier one, a later rejected ad collapses the row, and
     * currentAd ends on the last download ad, which makes earlier listeners stale.
     */
    public void loadAd(String positionId) {
        try {
            new StringBuilder().append("get single ad start, ad id=").append(fenvezoAdId);
            // The request runs asynchronously. positionId is passed as the last argument and is
            // not stored on the holder.
            AdManager.loadNativeAd(activity, fenvezoAdId, null, null, new AdManager.OnNativeAdRequestListener() {
                @Override
                public void onAdLoaded(@NonNull List<? extends INativeAdResponse> adList, INativeAdLoader adLoader) {
                    // An empty result leaves the row exactly as it was before the request.
                    if (ListUtil.isEmpty(adList)) {
                        return;
                    }
                    try {
                        for (int i = 0; i < adList.size(); i++) {
                            INativeAdResponse ad = adList.get(i);
                            // This per-ad action listener only hides the soft keyboard on click.
                            // Shows and clicks are reported through the render listener registered
                            // in bindAd.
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
                            // Express ads are rendered before binding, so render runs for them
                            // even if bindAd then rejects the ad.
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
                    // A failed request is only logged. The row is not collapsed.
                    MarketLog.errorWithTag("ls_fenvezo_request", fromPage + ", get single ad fail, ad id=" + fenvezoAdId + ", errorMsg=" + msg);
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
     * Nothing happens unless isHaveMail is true. Once adRequested is set, later calls return early
     * even when they pass a different ad id or tag setting.
     */
    public void setFenvezoData(String fenvezoAdId, boolean isShowAdTag, boolean isHaveMail, String positionId) {
        try {
            if (isHaveMail) {
                if (adRequested) {
                    return;
                }
                this.fenvezoAdId = fenvezoAdId;
                this.showAdTag = isShowAdTag;
                // 加载广告
                loadAd(positionId);
                adRequested = true;
                new StringBuilder().append("setFenvezoData fenvezoAdId = ").append(this.fenvezoAdId).append(" isShowAdTag = ").append(this.showAdTag);
            }
            new StringBuilder().append("setFenvezoData fenvezoAdId = ").append(this.fenvezoAdId).append(" isShowAdTag = ").append(this.showAdTag);
        } catch (Exception e) {
            MarketLog.errorWithTag("FenvezoApiSingleHolder", "setFenvezoData Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same as setFenvezoData without the isHaveMail gate. Both share adRequested, so whichever runs
     * first blocks the other.
     */
    public void showFenvezo(String fenvezoAdId, boolean isShowAdTag, String positionId) {
        // The flag is checked before the fields are written, so a second call cannot change
        // fenvezoAdId or showAdTag either.
        try {
            if (adRequested) {
                return;
            }
            this.fenvezoAdId = fenvezoAdId;
            this.showAdTag = isShowAdTag;
            // 加载广告
            loadAd(positionId);
            adRequested = true;
            new StringBuilder().append("showFenvezo fenvezoAdId = ").append(this.fenvezoAdId).append(" isShowAdTag = ").append(this.showAdTag);
        } catch (Exception e) {
            MarketLog.errorWithTag("FenvezoApiSingleHolder", "showFenvezo Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * One instance is created per bound download ad. It keeps that ad, the shared button and the
     * package name read at construction time.
     */
    class FenvezoApiSingleHolderDownloadListener implements MarketAppDownloadListener {

        AdDownloadProgressButton button;
        INativeAdResponse adResponse;
        String packageName;

        public FenvezoApiSingleHolderDownloadListener(AdDownloadProgressButton button, INativeAdResponse adResponse) {
            this.button = button;
            this.adResponse = adResponse;
            this.packageName = adResponse != null ? adResponse.getPackageName() : null;
        }

        // 只处理当前绑定的广告的回调
        private boolean isStaleAd() {
            // Compares by reference. For example, if download ad A is bound and then B, currentAd
            // is B, so A's later callbacks are ignored and cannot overwrite B's button state.
            return adResponse == null || adResponse != currentAd;
        }

        /**
         * Every status is sent to AdDownloadReportUtils, even when button is null. A non-empty
         * status shows the button and updates it. A null or empty status hides the button with
         * INVISIBLE, which keeps its space.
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
            // Progress goes through the same status channel as the named states. For example, 42
            // becomes "42".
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
            // Uses the package name captured at construction. The callback's argument shadows the
            // field and is ignored.
            notifyStatus("open", this.packageName);
        }
    }
}
