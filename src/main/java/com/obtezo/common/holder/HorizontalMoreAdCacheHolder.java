/*
 * Shows one native ad from the bound HomeListBean inside a frame container. Ad types 1 and 2 are
 * rendered into a single-line ad layout; any other type collapses the container. setViewData
 * passes the bean's ad response and ad-tag flag to renderAd on every bind. renderAd fills the
 * views, registers them as clickable with the ad SDK, and sends show and click reports. For
 * download ads, an inner listener turns SDK download callbacks into button states and reports. The
 * downloadingAd field records the most recently rendered download ad, so listeners from earlier
 * ads stop updating the button, and clicks are reported once per ad object through a weak-keyed
 * map.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.util.AdDownloadReportUtils;
import com.obtezo.common.util.AppDownloadUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.widgets.AdDownloadProgressButton;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener;
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener;
import com.obtezo.market.utils.ResourcesUtil;
import com.obtezo.market.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import adrequest.AdRequestBuilder;
import imageloader.ImageLoader;
import bean.HomeListBean;

/**
 * 横向多条 广告CacheHolder
 */
public class HorizontalMoreAdCacheHolder extends BaseViewHolder<HomeListBean> {

    /**
     * Receives the inflated ad view. It is set to GONE and 0x0 whenever nothing should show.
     */
    private FrameLayout adContainer;

    private FragmentActivity activity;

    /**
     * The download ad rendered last; AdDownloadListener.isStale compares against it.
     */
    private INativeAdResponse downloadingAd;

    public HorizontalMoreAdCacheHolder(FragmentActivity activity, View itemView, String scene, String fromPage, BaseRecyclerAdapter adapter) {
        super(activity, itemView, scene, fromPage, adapter);
        this.activity = activity;
        adContainer = itemView.findViewById(R.id.zy_fl_fenvezo);
    }

    /**
     * 渲染原生广告
     */
    private void renderAd(INativeAdResponse ad, boolean isShowAdSign) {
        // && binds tighter than ||, so the ad is hidden when it is null, when its icon, name and
        // description are all empty, or when AdManager rejects it for this scene. An ad with only
        // a name still passes.
        if (ad == null || TextUtils.isEmpty(ad.getIconUrl()) && TextUtils.isEmpty(ad.getAppName()) && TextUtils.isEmpty(ad.getDescription()) || !AdManager.INSTANCE.isDownloadAdAndReport(ad, scene)) {
            adContainer.setVisibility(View.GONE);
            ViewUtil.setWidthAndHeight(adContainer, 0, 0);
            return;
        }

        //返回的广告类型
        if (ad.isExpressAd()) {
            // Express ads are asked to render before the type check.
            ad.render();
        }
        int fenvezoType = AdManager.getFenvezoType(ad);
        try {
            // Only types 2 and 1 use the single-line layout; any other type collapses the
            // container, as an empty ad does.
            if (fenvezoType == 2 || fenvezoType == 1) {
                // Inflated without a parent, so the root's XML layout params are not applied; the
                // container becomes the real parent.
                View convertView = LayoutInflater.from(activity).inflate(R.layout.item_single_line_ad, null);
                ViewGroup mNRacLayout = convertView.findViewById(R.id.zy_nsrac_layout);
                ImageView mIVAdLogo = convertView.findViewById(R.id.iv_icon);
                TextView mTVName = convertView.findViewById(R.id.tv_name);
                LinearLayout mLLAd = convertView.findViewById(R.id.ll_ad);
                TextView mTVAd = convertView.findViewById(R.id.tv_ad);
                TextView mTVAdDesc = convertView.findViewById(R.id.tv_desc);
                AdDownloadProgressButton mDLBtn = convertView.findViewById(R.id.btn_download);

                if (adContainer != null) {
                    // Clears the previous ad's view so rebinding the recycled holder does not
                    // stack layouts.
                    adContainer.removeAllViews();
                }

                // Download ads start with the button in the "ready" state and become the current
                // downloadingAd. They show the ad sign only when isShowAdSign is true; other ads
                // always show it.
                if (AdManager.INSTANCE.isDownloadAd(ad)) {
                    AppDownloadUtil.updateAdButton(activity, mDLBtn, "ready", ad.getPackageName());
                    downloadingAd = ad;
                    ad.setAppDownloadListener(new AdDownloadListener(mDLBtn, ad));
                    mLLAd.setVisibility(isShowAdSign ? View.VISIBLE : View.GONE);
                } else {
                    mLLAd.setVisibility(View.VISIBLE);
                }
                // Set for every ad, whether or not it is a download ad.
                AdManager.INSTANCE.setDownloadTransferListener(ad, activity, scene);

                adContainer.setVisibility(View.VISIBLE);

                // Restores the size, since an earlier bind may have collapsed the container to
                // 0x0.
                ViewUtil.setWidthAndHeight(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                // Falls back to the title when the app name is empty.
                mTVName.setText(!TextUtils.isEmpty(ad.getAppName()) ? ad.getAppName() : ad.getTitle());
                mTVAdDesc.setText(ad.getDescription());
                // One specific package and ad id pair uses a bundled drawable instead of the
                // remote icon.
                if (TextUtils.equals(ad.getPackageName(), "com.xingin.xhs") && TextUtils.equals(ad.getAdId(), "e67c7e7490")) {
                    mIVAdLogo.setImageResource(R.drawable.ic_xhs_ad);
                } else {
                    // Other icons load with rounded corners of dp_12, with ic_app_logo as the
                    // fallback.
                    ImageLoader.getInstance().loadRoundImage(activity, mIVAdLogo, ad.getIconUrl(), 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), R.drawable.ic_app_logo);
                }
                if (adContainer != null) {
                    adContainer.addView(convertView);
                }
                //上报相关用到的数据统一处理
                AdRequestBuilder.Builder builder = new AdRequestBuilder.Builder(R.layout.item_single_line_ad);
                builder.setTitleId(R.id.tv_name).setDescId(R.id.tv_desc).setIconId(R.id.iv_icon).setButtonViewId(R.id.btn_download);
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(mIVAdLogo);
                clickViewList.add(mTVName);
                clickViewList.add(mTVAdDesc);
                clickViewList.add(mDLBtn);
                // The SDK receives the root ad layout, the four clickable views and the button.
                // Its callbacks below send the show and click reports.
                ad.registerNativeClickableView(mNRacLayout, clickViewList, activity, mDLBtn, builder.build(), new MarketNativeRenderAdEventListener() {
                    @Override
                    public void onAdShow() {
                        MarketLog.infoWithTag("HorizontalMoreAdCacheHolder", "onAdShow");
                        try {
                            // A show report is sent on every onAdShow, without the de-duplication
                            // used for clicks; failures are only logged.
                            UnifyReportManager.Companion.get().reportAd(
                                    "adShow",
                                    null,
                                    ad.getAdId(),
                                    ad.getPackageName(),
                                    ad.getPrice(),
                                    null,
                                    ad.getTraceId(),
                                    ad.getAdUniqueId(),
                                    ad.getAdSourceId(),
                                    scene,
                                    ad.getAdCodeId()
                            );
                        } catch (Exception e) {
                            MarketLog.errorWithTag("HorizontalMoreAdCacheHolder", "onAdShow Exception = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onAdClick() {
                        MarketLog.infoWithTag("HorizontalMoreAdCacheHolder", "onAdClick");
                        try {
                            // Only the first click on an ad object is reported and recorded; later
                            // clicks on the same object are skipped. For example, two taps give
                            // one adClick report.
                            if (clickedAds.isEmpty() || clickedAds.get(ad) == null || !clickedAds.get(ad)) {
                                UnifyReportManager.Companion.get().reportAd(
                                        "adClick",
                                        null,
                                        ad.getAdId(),
                                        ad.getPackageName(),
                                        ad.getPrice(),
                                        null,
                                        ad.getTraceId(),
                                        ad.getAdUniqueId(),
                                        ad.getAdSourceId(),
                                        scene,
                                        ad.getAdCodeId()
                                );
                                clickedAds.put(ad, true);
                            }
                        } catch (Exception e) {
                            MarketLog.errorWithTag("HorizontalMoreAdCacheHolder", "onAdClick Exception = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onAdClose() {
                        MarketLog.infoWithTag("HorizontalMoreAdCacheHolder", "onAdClose");
                    }

                    @Override
                    public void onAdError(@Nullable String msg) {
                        MarketLog.errorWithTag("HorizontalMoreAdCacheHolder", "onAdError" + msg);
                    }
                });
            } else {
                adContainer.setVisibility(View.GONE);
                ViewUtil.setWidthAndHeight(adContainer, 0, 0);
            }
        } catch (Exception e) {
            // Any exception while building or registering the view hides the container.
            MarketLog.errorWithTag("HorizontalMoreAdCacheHolder", "registerNativeClickableView Exception = " + e.getMessage());
            adContainer.setVisibility(View.GONE);
            ViewUtil.setWidthAndHeight(adContainer, 0, 0);
        }
    }

    /**
     * Keys are held weakly, so entries for ad objects no longer referenced elsewhere can be
     * discarded.
     */
    private Map<INativeAdResponse, Boolean> clickedAds = new WeakHashMap<>();

    @Override
    public void initParams(HomeListBean bean, boolean isFirstIn) {
        super.initParams(bean, isFirstIn);
    }

    @Override
    public void setViewData(int position) {
        // Renders on every bind, replacing whatever the container held.
        if (mBean == null || mBean.getAdResponse() == null) {
            return;
        }
        renderAd(mBean.getAdResponse(), mBean.isShowAdTag());
    }

    /**
     * Created for each rendered download ad; maps each SDK download callback to a button title and
     * a report.
     */
    class AdDownloadListener implements MarketAppDownloadListener {

        AdDownloadProgressButton button;
        INativeAdResponse ad;

        /**
         * Captured at creation, so status updates use the package of the ad this listener belongs
         * to.
         */
        String packageName;

        public AdDownloadListener(AdDownloadProgressButton progressButton, INativeAdResponse ad) {
            this.button = progressButton;
            this.ad = ad;
            if (ad != null) {
                this.packageName = ad.getPackageName();
            }
        }

        private boolean isStale() {
            // A listener is stale when its ad is null or another download ad has been rendered
            // since. Callbacks for an old ad therefore never repaint the button.
            return ad == null || ad != downloadingAd;
        }

        private void updateButton(String buttonTitle, String packageName, String msg) {
            // Every status goes to reportIfNeed first, even when the button is then hidden.
            AdDownloadReportUtils.reportIfNeed(buttonTitle, ad, packageName, null, null, scene, ad != null ? ad.getAdCodeId() : null, 0, msg);
            // An empty title hides the button with INVISIBLE, which keeps its space in the layout.
            if (TextUtils.isEmpty(buttonTitle) || null == button) {
                if (null != button) {
                    button.setVisibility(View.INVISIBLE);
                }
                return;
            }
            button.setVisibility(View.VISIBLE);
            AppDownloadUtil.updateAdButton(activity, button, buttonTitle, packageName);
        }

        private void reportStatus(String buttonTitle, String packageName) {
            // Plain status updates carry no message; only failures pass one.
            updateButton(buttonTitle, packageName, null);
        }

        @Override
        public void onInstalled(@Nullable String s) {
            if (isStale()) {
                return;
            }
            reportStatus("open", packageName);
        }

        @Override
        public void onIdle() {
            if (isStale()) {
                return;
            }
            reportStatus("ready", packageName);
        }

        @Override
        public void onDownloadFailed(@Nullable String s) {
            if (isStale()) {
                return;
            }
            // The failure message from the SDK is forwarded to the report.
            updateButton("downloadfail", packageName, s);
        }

        @Override
        public void onDownloadFinished() {
            if (isStale()) {
                return;
            }
            reportStatus("complete", packageName);
        }

        @Override
        public void onDownloadProgress(int progress) {
            if (isStale()) {
                return;
            }
            // The progress number becomes the button title; for example, 42 gives "42".
            reportStatus(String.valueOf(progress), packageName);
        }

        @Override
        public void onDownloadStarted() {
        }

        @Override
        public void onDownloadPaused() {
            if (isStale()) {
                return;
            }
            reportStatus("paused", packageName);
        }
    }
}
