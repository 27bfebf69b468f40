/*
 * Shows one native download ad as an item in a horizontal row and keeps its download button in
 * step with the download. showAd rejects unusable ads, takes optional title, icon and tracking
 * overrides from an AppInfoBto, then calls bindAdView. bindAdView fills the views, hands the
 * clickable views to the ad SDK and reports "adShow" and the first "adClick" per ad. Each download
 * ad gets an AdDownloadListener that updates the button and reports status, but only while that ad
 * is still currentAd. Any failure collapses the item rather than leaving a half-bound view.
 */
package com.obtezo.common.holder;

import adrequest.AdRequestBuilder;
import imageloader.ImageLoader;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.market.net.data.AppInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.util.AdDownloadReportUtils;
import com.obtezo.common.util.AppDownloadUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.util.AppUtils;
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

import org.jetbrains.annotations.NotNull;

public class YlhAdApiHorizontalItemHolder extends RecyclerView.ViewHolder implements PadHorizontalHolder {
    /**
     * Marks ads that have already sent "adClick", so each ad object reports a click at most once
     * for this holder. Its keys are weak, so an entry goes away once the ad is no longer
     * referenced elsewhere.
     */
    private Map<INativeAdResponse, Boolean> clickedAds=new WeakHashMap<>();
    /**
     * Cleared and refilled on every accepted bind, so it holds only the most recently bound ad.
     */
    private final List<INativeAdResponse> adList= new ArrayList<>();
    public TextView titleView;
    public ImageView iconView;
    public ImageView adTagView;
    public ViewGroup adContainer;

    public AdDownloadProgressButton downloadButton;
    /**
     * Set only for download ads. Listeners compare their own ad with this by identity to decide
     * whether they may still touch the button.
     */
    private INativeAdResponse currentAd;
    private FragmentActivity activity;
    private ViewGroup appLayout;

    public YlhAdApiHorizontalItemHolder(@NonNull View itemView, FragmentActivity activity) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.zy_nsrac_layout);
        iconView = itemView.findViewById(R.id.iv_icon_ad);
        titleView = itemView.findViewById(R.id.tv_name_ad);
        downloadButton = itemView.findViewById(R.id.btn_download_ad);
        adTagView = itemView.findViewById(R.id.iv_ad);
        appLayout = itemView.findViewById(R.id.zy_discover_app_rl);
        this.activity = activity;
    }

    /**
     * Binds only ads whose type is 1 or 2; any other type, or an exception during binding, hides
     * the item. Caller-supplied title and icon take priority over the ad's own values.
     */
    private void bindAdView(String trackData, String adIcon, String adTitle, int singleAdPos, INativeAdResponse ad, boolean isShowAdTag, String section) {
        int ad_adType = AdManager.getFenvezoType(ad);
        MarketLog.errorWithTag(TAG, ", single ad type = " + ad_adType);
        try {
            if (ad_adType == 1 || ad_adType == 2) {
                adList.clear();
                adList.add(ad);
                // The button is reset to "ready" before the new listener is attached, so a
                // recycled holder does not keep showing the previous ad's progress. Setting
                // currentAd here makes the listeners of earlier ads stale.
                if (AdManager.INSTANCE.isDownloadAd(ad)) {
                    AppDownloadUtil.updateAdButton(activity, downloadButton, "ready", ad.getPackageName());
                    currentAd=ad;
                    ad.setAppDownloadListener(new AdDownloadListener(downloadButton, ad, trackData, singleAdPos, section));
                }
                adTagView.setVisibility(isShowAdTag ? View.VISIBLE : View.GONE);
                AdManager.INSTANCE.setDownloadTransferListener(ad, activity, section);
                adContainer.setVisibility(View.VISIBLE);
                // On pads the container wraps its content and the inner views are sized by
                // orientation. On phones the container has a fixed 74dp width.
                if (AppUtils.isPadApp()) {
                    ViewUtil.setWidthAndHeight(adContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adjustItemSize();
                } else {
                    ViewUtil.setWidthAndHeight(adContainer, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_74), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Fallback order is the caller's name, then the ad's app name, then the ad's
                // title. For example, a null adTitle and an empty app name show the ad title.
                String name = adTitle;
                if (TextUtils.isEmpty(name)) {
                    name = TextUtils.isEmpty(ad.getAppName()) ? ad.getTitle() : ad.getAppName();
                }
                titleView.setText(name);
                String iconUrl = adIcon;
                if (TextUtils.isEmpty(iconUrl)) {
                    iconUrl = ad.getIconUrl();
                }
                // Loads the icon with 12dp rounded corners, using ic_app_logo as the placeholder.
                ImageLoader.getInstance().loadRoundImage(activity, iconView, iconUrl,
                        0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), R.drawable.ic_app_logo);
                // The ids given to the builder belong to the item_single_line_ad layout, not to
                // the views found in this holder's constructor.
                AdRequestBuilder.Builder rBuilder = new AdRequestBuilder.Builder(R.layout.item_single_line_ad);
                rBuilder.setTitleId(R.id.tv_name)
                        .setDescId(R.id.tv_desc)
                        .setIconId(R.id.iv_icon)
                        .setButtonViewId(R.id.btn_download);

                // Taps on any of these four views are passed to the ad SDK as ad clicks.
                List<View> clickList = new ArrayList<>();
                clickList.add(iconView);
                clickList.add(titleView);
                clickList.add(downloadButton);
                clickList.add(appLayout);
                MarketLog.errorWithTag(TAG, "addFenvezoItemView");
                ad.registerNativeClickableView(adContainer, clickList, activity, downloadButton, rBuilder.build(), new MarketNativeRenderAdEventListener() {
                    @Override
                    public void onAdShow() {
                        MarketLog.infoWithTag(TAG, "onAdShow");
                        try {
                            UnifyReportManager.Companion.get().reportAd("adShow", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(),
                                    trackData, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), section, ad.getAdCodeId(),singleAdPos);
                        } catch (Exception e) {
                            // report failures are ignored
                        }
                    }

                    @Override
                    public void onAdClick() {
                        MarketLog.infoWithTag(TAG, "onAdClick");
                        try {
                            // A click is reported when the ad has no entry or its entry is not
                            // true; afterwards the entry is true, so later clicks on the same ad
                            // are not reported.
                            if(clickedAds.isEmpty() || clickedAds.get(ad) == null || !clickedAds.get(ad)) {
                                UnifyReportManager.Companion.get().reportAd("adClick", null, ad.getAdId(), ad.getPackageName(), ad.getPrice(),
                                        trackData, ad.getTraceId(), ad.getAdUniqueId(), ad.getAdSourceId(), section, ad.getAdCodeId(),singleAdPos);
                                clickedAds.put(ad, true);
                            }
                        } catch (Exception e) {
                            // report failures are ignored
                        }
                    }

                    @Override
                    public void onAdError(@Nullable String s) {
                        MarketLog.errorWithTag(TAG, "onAdError" + s);
                    }

                    @Override
                    public void onAdClose() {
                        MarketLog.infoWithTag(TAG, "onAdClose");
                    }
                });
            } else {
                hideItemView();
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "registerNativeClickableView Exception = " + e.getMessage());
            hideItemView();
        }
    }

    private static final String TAG = "YlhAdApiHorizontalItemHolder";


    /**
     * Sets the size to zero as well as GONE, so the slot takes no space in the row. A holder whose
     * container was not found is left as it is.
     */
    private void hideItemView() {
        try {
            if (adContainer == null) {
                return;
            }
            ViewUtil.setWidthAndHeight(adContainer, 0, 0);
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "hideItemView Exception = " + e.getMessage());
        }
    }


    /**
     * Portrait uses a 92dp item width, a 56dp icon and a 56x29dp button. Landscape uses 108dp,
     * 72dp and 72x29dp.
     */
    private void adjustItemSize() {
        if (AppUtils.isPortrait()) {
            ViewUtil.setWidthAndHeight(appLayout, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_92), ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewUtil.setWidthAndHeight(iconView, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56),
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56));
            ViewUtil.setWidthAndHeight(downloadButton, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_56),
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_29));
        } else {
            ViewUtil.setWidthAndHeight(appLayout, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_108), ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewUtil.setWidthAndHeight(iconView, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72),
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72));
            ViewUtil.setWidthAndHeight(downloadButton, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_72),
                    ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_29));
        }
    }


    public void showAd(AppInfoBto appInfoBto, INativeAdResponse adr, boolean isOperateAd, String section) {
        try {
            // Because && binds tighter than ||, the ad is rejected when it is null, when its icon,
            // app name and description are all empty, or when it is not a download ad. An empty
            // icon alone, with an app name present, still passes.
            if (adr == null ||
                    TextUtils.isEmpty(adr.getIconUrl()) && TextUtils.isEmpty(adr.getAppName()) && TextUtils.isEmpty(adr.getDescription()) ||
                    !AdManager.INSTANCE.isDownloadAd(adr)) {
                hideItemView();
                return;
            }
            String trackData = null;
            int isInsertAd = 0;
            String adIcon = null, adTitle = null;
            // Without an AppInfoBto, tracking data and overrides stay null and the position
            // reported is 0.
            if (appInfoBto != null) {
                trackData = appInfoBto.getTrackData();
                adIcon = appInfoBto.getImgUrl();
                adTitle = appInfoBto.getName();
                isInsertAd = appInfoBto.getInsertAd();
            }
            // isOperateAd controls whether the ad tag is visible, and the AppInfoBto's insert-ad
            // value is reported as the ad position.
            bindAdView(trackData, adIcon, adTitle, isInsertAd, adr, isOperateAd, section);
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "showFenvezo Exception = " + e.getMessage());
            hideItemView();
        }
    }


    /**
     * These accessors expose the holder's views through PadHorizontalHolder.
     */
    @NotNull
    @Override
    public TextView getDownloadBtn() {
        return downloadButton;
    }

    @NotNull
    @Override
    public ImageView getIcon() {
        return iconView;
    }

    @NotNull
    @Override
    public View getItem() {
        return itemView;
    }

    @NotNull
    @Override
    public TextView getTitle() {
        return titleView;
    }

    /**
     * Download callbacks for one ad. Each one checks first whether its ad is still the holder's
     * current ad, then reports the status and updates the button.
     */
    class AdDownloadListener implements MarketAppDownloadListener {
        AdDownloadProgressButton button;
        INativeAdResponse ad;
        String packageName;
        String trackData;
        int pos;
        String section;

        public AdDownloadListener(AdDownloadProgressButton button, INativeAdResponse ad, String trackData, int pos, String section) {
            this.button = button;
            this.ad = ad;
            // The package name is captured once here and used for every later status report.
            this.packageName = ad != null ? ad.getPackageName() : null;
            this.trackData = trackData;
            this.pos = pos;
            this.section = section;
        }

        /**
         * A listener left over from an earlier bind counts as stale, so callbacks for an ad that
         * has been replaced cannot overwrite the button.
         */
        private boolean isStaleAd() {
            return ad == null || ad != currentAd;
        }

        private void reportStatus(String status, String packageName) {
            reportAndUpdateButton(status, packageName, null);
        }

        /**
         * Reports first, then updates the button. An empty status hides the button as INVISIBLE,
         * which keeps its layout space; any other status shows it.
         */
        private void reportAndUpdateButton(String status, String packageName, String errorMessage) {
            AdDownloadReportUtils.reportIfNeed(status, ad, packageName, null,
                    trackData, section, ad != null ? ad.getAdCodeId() : null, pos, errorMessage);
            if (!TextUtils.isEmpty(status) && button != null) {
                button.setVisibility(View.VISIBLE);
                AppDownloadUtil.updateAdButton(activity, button, status, packageName);
            } else if (button != null){
                button.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onDownloadStarted() {
        }

        @Override
        public void onIdle() {
            if (isStaleAd()) {
                return;
            }
            reportStatus("ready", packageName);
        }

        @Override
        public void onDownloadProgress(int progress) {
            if (isStaleAd()) {
                return;
            }
            // Progress is passed as its decimal text, so 42 becomes the status "42".
            reportStatus(String.valueOf(progress), packageName);
        }

        @Override
        public void onDownloadFailed(@Nullable String errorMessage) {
            if (isStaleAd()) {
                return;
            }
            // This is the only callback that forwards an error message to the report.
            reportAndUpdateButton("downloadfail", packageName, errorMessage);
        }

        @Override
        public void onDownloadFinished() {
            if (isStaleAd()) {
                return;
            }
            reportStatus("complete", packageName);
        }

        @Override
        public void onDownloadPaused() {
            if (isStaleAd()) {
                return;
            }
            reportStatus("paused", packageName);
        }

        @Override
        public void onInstalled(@Nullable String installedPackage) {
            if (isStaleAd()) {
                return;
            }
            // Reports "open" with the captured package name; the installed package argument is not
            // used.
            reportStatus("open", packageName);
        }
    }
}
