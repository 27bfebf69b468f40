/*
 * Renders one native download ad as a single list row, with an app icon, name, tag, description,
 * reserve or launch date, gift mark, optional themed colors and optional spread images.
 * setFenvezoData and showFenvezo are the entry points. Each one hides the row when the ad response
 * is null, has no icon, name or description, or is not a download ad, and otherwise hands off to
 * bindSingleAd, which fills every view and registers the clickable views with the ad SDK.
 * bindSingleAd stores the bound response in currentAd and attaches an AppDownloadListener; the
 * listener updates the download button only while its own response is still currentAd. clickedAds
 * limits click reports to one per response object, and centerBgUrl avoids reloading an unchanged
 * background image.
 */
package com.obtezo.common.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.download.task.DownloadTaskManager;

import imageloader.ImageLoader;

import com.market.net.data.AppInfoBto;
import com.market.net.data.CornerIconInfoBto;
import com.market.net.data.CustomStyle;
import com.market.net.data.OrderInfoBto;
import com.market.statistics.unify.UnifyReportManager;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.util.AdDownloadReportUtils;
import com.obtezo.common.util.AppDownloadUtil;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.HomeRecommendBiddingUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.util.SearchRecommendBiddingUtil;
import com.obtezo.common.util.SearchResultBiddingUtil;
import com.obtezo.common.widgets.AdDownloadProgressButton;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.ad.base.listener.MarketAppDownloadListener;
import com.obtezo.market.ad.base.listener.MarketNativeRenderAdEventListener;
import com.obtezo.market.bean.RecommendLabelBean;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.DateTimeUtils;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.ResourcesUtil;
import com.obtezo.market.utils.ViewUtil;
import com.obtezo.market.view.preview.ColorUtil;
import com.obtezo.market.view.shape.ShapeLinearLayout;
import com.obtezo.market.view.shape.ShapeTextView;

import adrequest.AdRequestBuilder;

import displaymode.DisplayModeManager;

import bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Views are looked up once and reused across binds, so each bind must set again every visibility,
 * color and margin that an earlier bind may have changed.
 */
public class YlhAdApiSingleHolder extends BaseViewHolder<HomeListBean> {
    /**
     * Kept apart from the base class so that resources, colors, image loading and download lookups
     * all use the same activity.
     */
    private FragmentActivity activity;
    //主布局容器
    private LinearLayout llContainer;
    /**
     * Only its end margin is changed, and only by applyLayoutStyle for an ad row that has no
     * spread images.
     */
    private RelativeLayout rlCenter;
    //广点通广告布局
    private ViewGroup nsracLayout;
    /**
     * Margins are picked in applyLayoutStyle from whether the row is an ad and whether it has
     * spread images.
     */
    private RelativeLayout appIconLayout;
    private ImageView icon;
    private TextView appName;
    private AppCompatImageView cornerMark;
    private ShapeTextView recommendLabel;
    private TextView tag;
    private TextView desc;
    private LinearLayout adLayout;
    private AppCompatTextView adText;
    private ShapeLinearLayout dateLayout;
    private AppCompatTextView dateTag;
    private AppCompatTextView date;
    private AppCompatImageView cornerGift;
    /**
     * Gets the "ready" state on each download-ad bind and is then driven by AppDownloadListener;
     * its idle background follows the theme color.
     */
    private AdDownloadProgressButton downloadButton;
    /**
     * Shown only with a themed style that has a button icon and when no download record exists for
     * the data's package and version; the listener hides it on any status other than "ready".
     */
    private ImageView downloadIcon;
    /**
     * Emptied and refilled on each bind that shows spread images, so images from an earlier row
     * never pile up.
     */
    private LinearLayout spreadImageContainer;
    private ViewGroup fenveZoApiLayout;
    private View divider;
    /**
     * Visible only while centerBgUrl holds the URL it last loaded.
     */
    private ImageView centerBg;

    /**
     * 当前绑定了下载监听的广告。
     * 下载回调只在其等于当前监听所绑定的广告时才回写 UI，避免回收复用导致串位。
     */
    private INativeAdResponse currentAd;
    /**
     * Keyed weakly by response object, so an entry can be dropped once the response is no longer
     * reachable elsewhere; a true value means the click was already reported.
     */
    private Map<INativeAdResponse, Boolean> clickedAds = new WeakHashMap<>();
    /**
     * Holds at most one element after any bind, because bindSingleAd clears it before adding.
     */
    private final List<INativeAdResponse> adList = new ArrayList<>();
    /**
     * Last background URL loaded into centerBg; set to null whenever the background is hidden, so
     * the next themed bind loads it again.
     */
    private String centerBgUrl;
    /**
     * Read by bindSingleAd. Only setFenvezoData writes it; showFenvezo keeps whatever value was set
     * last.
     */
    private boolean showAdTag;
    /**
     * Fixed at construction; bindSingleAd also needs non-null data before it builds spread images.
     */
    private boolean showSpreadImages;

    /**
     * The boolean decides once for this holder whether rows with data may show spread images.
     */
    public YlhAdApiSingleHolder(FragmentActivity activity, View item, String title, String moduleId, BaseRecyclerAdapter adapter, boolean showSpreadImages) {
        super(activity, item, title, moduleId, adapter);

        this.activity = activity;
        this.showSpreadImages = showSpreadImages;
        llContainer = item.findViewById(R.id.ll_container);
        rlCenter = item.findViewById(R.id.rl_center);
        nsracLayout = item.findViewById(R.id.zy_nsrac_layout);
        appIconLayout = item.findViewById(R.id.zy_rl_app_icon);
        icon = item.findViewById(R.id.iv_icon);
        appName = item.findViewById(R.id.tv_name);
        cornerMark = item.findViewById(R.id.iv_corner_mark);
        recommendLabel = item.findViewById(R.id.tv_recommend_label);
        tag = item.findViewById(R.id.tv_tag);
        desc = item.findViewById(R.id.tv_desc);
        adLayout = item.findViewById(R.id.ll_ad);
        adText = item.findViewById(R.id.tv_ad);
        dateLayout = item.findViewById(R.id.layout_single_line_date);
        dateTag = item.findViewById(R.id.tv_date_tag);
        date = item.findViewById(R.id.tv_date);
        cornerGift = item.findViewById(R.id.iv_corner_gift);
        //下载按钮
        downloadButton = item.findViewById(R.id.btn_download);
        downloadIcon = item.findViewById(R.id.iv_btn_icon);
        spreadImageContainer = item.findViewById(R.id.ll_spread_image_container);
        // fenvezo layout
        fenveZoApiLayout = item.findViewById(R.id.zy_rl_adroiapi);
        divider = item.findViewById(R.id.v_divider);
        centerBg = item.findViewById(R.id.iv_center_bg);

    }

    /**
     * Binds one ad response to all row views. Values from data come first and the response's own
     * fields are the fallback. A null data means a non-ad row with no theme background and no
     * spread images. Any exception from an inner step is caught at the end and hides the whole
     * row.
     */
    private void bindSingleAd(AppInfoBto data, int gift, int proType, OrderInfoBto order, long ipoDate,
                              List<RecommendLabelBean> recommendLabelList, CornerIconInfoBto cornerMarkInfo,
                              String trackData, String imgUrl, String name, String newLabelName, String briefDesc,
                              INativeAdResponse response, int position, CustomStyle customStyle, boolean isNeedShowCustom) {
        // Only types 1 and 2 pass the check below; the row is hidden for any other value.
        int type = AdManager.getFenvezoType(response);
        MarketLog.errorWithTag("YlhAdApiSingleHolder", ", single ad type = " + type);
        try {
            //不支持该类型，不显示
            if (type != 1 && type != 2) {
                hideItemView();
                return;
            }

            // Only the currently bound response is kept; earlier ones are dropped on each bind.
            adList.clear();
            adList.add(response);
            // 预约/开售状态
            int currentReserveStatus = (order != null) ? order.getStatus() : 0;
            // Example: proType 7 with status 1 or 2 shows the reserve date; proType 7 with status
            // 0, or proType 3 with status 1, does not.
            boolean isReserveShown = (proType == 7 && (currentReserveStatus == 1 || currentReserveStatus == 2));
            // ipoDate is in seconds, since it is multiplied by 1000 before formatting below.
            boolean isStartingShown = ipoDate > 0;
            // The gift mark needs gift == 1 and stays hidden in teenager mode or the care version.
            boolean isShowGiftMark = (gift == 1) && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion();
            // Both public entry points already reject non-download ads, so this branch runs on
            // every bind reached through them.
            if (AdManager.INSTANCE.isDownloadAd(response)) {
                // Resets the button to "ready" so that no progress from the previous ad in this
                // reused row stays on screen.
                AppDownloadUtil.updateAdButton(activity, downloadButton, "ready", response.getPackageName());
                // Must be set before the new listener is attached: from here on, listeners made
                // for earlier ads see themselves as stale and stop updating this button.
                currentAd = response;
                response.setAppDownloadListener(new AppDownloadListener(downloadButton, response, trackData, position));
                // Example: showAdTag true with no reserve and no launch date shows the ad label;
                // the same with a reserve shown hides it, because the date block takes its place.
                adLayout.setVisibility(showAdTag || (data != null && data.isAd())
                        ? ((isReserveShown || isStartingShown) ? View.GONE : View.VISIBLE)
                        : View.GONE);
            }
            // scene comes from the base holder and is also passed with every show, click and
            // download report.
            AdManager.INSTANCE.setDownloadTransferListener(response, activity, scene);

            nsracLayout.setVisibility(View.VISIBLE);
            // 恢复 nsracLayout 的宽高（隐藏时被置为 0）
            ViewUtil.setWidthAndHeight(nsracLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setSingleLineCornerMark(activity, cornerMark, cornerMarkInfo);
            setSingleLineRecommendLabel(recommendLabel, recommendLabelList);
            // Example: name "" with response app name "X" shows "X"; when both are empty, the
            // response title is used.
            String showName = !TextUtils.isEmpty(name)
                    ? name
                    : !TextUtils.isEmpty(response.getAppName())
                    ? response.getAppName()
                    : response.getTitle();
            appName.setText(showName);

            String firstTag = firstTag(newLabelName);
            // The tag and the description give way to the date block when a reserve or launch date
            // is shown.
            if (!TextUtils.isEmpty(firstTag) && !isReserveShown && !isStartingShown) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(firstTag);
            } else {
                tag.setVisibility(View.GONE);
            }
            desc.setText(TextUtils.isEmpty(briefDesc) ? response.getDescription() : briefDesc);
            desc.setVisibility((!isReserveShown && !isStartingShown) ? View.VISIBLE : View.GONE);

            //主题色、中心背景图
            boolean useCenterTheme = isNeedShowCustom && customStyle != null
                    && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE
                    && (data == null || !data.isAd());
            try {
                String bgImg = useCenterTheme ? customStyle.getCenterBgImg() : null;
                if (useCenterTheme && !TextUtils.isEmpty(bgImg)) {
                    // Rebinding with the same URL skips the reload and keeps the image already on
                    // screen.
                    if (!TextUtils.equals(centerBgUrl, bgImg)) {
                        ImageLoader.getInstance().loadImage(activity, centerBg, bgImg, 0, 0);
                        centerBg.setVisibility(View.VISIBLE);
                        centerBgUrl = bgImg;
                    }
                } else {
                    centerBg.setVisibility(View.GONE);
                    centerBgUrl = null;
                }

                // Full theme color for the name and button, 70% alpha for secondary text, 20%
                // alpha for the divider, date border and date tag background.
                if (useCenterTheme && AppUtils.isHexColor(customStyle.getThemeColor())) {
                    int fullColor = ColorUtil.INSTANCE.getColor(customStyle.getThemeColor());
                    appName.setTextColor(fullColor);
                    downloadButton.setBeforeDownloadBackColor(fullColor);
                    int alphaColor = ColorUtil.INSTANCE.getColor(customStyle.getThemeColor(), 0.7f);
                    adText.setTextColor(alphaColor);
                    tag.setTextColor(alphaColor);
                    desc.setTextColor(alphaColor);
                    divider.setBackgroundColor(ColorUtil.INSTANCE.getColor(customStyle.getThemeColor(), 0.2f));
                    dateLayout.setStrokeColor(ColorUtil.INSTANCE.getColor(customStyle.getThemeColor(), 0.2f));
                    dateTag.setBackgroundColor(ColorUtil.INSTANCE.getColor(customStyle.getThemeColor(), 0.2f));
                    dateTag.setTextColor(ColorUtil.INSTANCE.getColor(customStyle.getThemeColor()));
                    date.setTextColor(ColorUtil.INSTANCE.getColor(customStyle.getThemeColor()));
                    // 下载按钮图标：仅在没有下载任务时展示
                    boolean isBrandDownloadApp = true;
                    // With null data, isBrandDownloadApp stays true, so the themed icon depends
                    // only on the style's icon URL.
                    if (data != null) {
                        isBrandDownloadApp = DownloadTaskManager.getDownloadInfo(activity, data.getPackageName(), data.getVersionCode()) == null;
                    }
                    if (isBrandDownloadApp && !TextUtils.isEmpty(customStyle.getDlButtonIcon())) {
                        ImageLoader.getInstance().loadImage(activity, downloadIcon, customStyle.getDlButtonIcon(), 0, 0);
                        downloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        downloadIcon.setVisibility(View.GONE);
                    }
                } else {
                    // The default palette; ad rows use the darker gray for tag, description and ad
                    // text.
                    downloadIcon.setVisibility(View.GONE);

                    appName.setTextColor(ContextCompat.getColor(activity, R.color.black_90));
                    downloadButton.setBeforeDownloadBackColor(ContextCompat.getColor(activity, R.color.zy_common_color_3385FF));
                    tag.setTextColor(ContextCompat.getColor(activity, data != null && data.isAd() ? R.color.color_666666 : R.color.color_888888));
                    desc.setTextColor(ContextCompat.getColor(activity, data != null && data.isAd() ? R.color.color_666666 : R.color.color_888888));
                    adText.setTextColor(ContextCompat.getColor(activity, data != null && data.isAd() ? R.color.color_666666 : R.color.color_888888));
                    divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_CCCCCC));
                    dateLayout.setStrokeColorByRes(R.color.color_330F73E9);
                    dateTag.setBackgroundColor(ColorUtil.INSTANCE.getColor(activity, R.color.color_330F73E9));
                    dateTag.setTextColor(ColorUtil.INSTANCE.getColor(activity, R.color.zy_common_color_0F73E9));
                    date.setTextColor(ColorUtil.INSTANCE.getColor(activity, R.color.zy_common_color_0F73E9));
                }
            } catch (Exception e) {
                centerBg.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                centerBgUrl = null;
                MarketLog.errorWithTag("YlhAdApiSingleHolder", e.getMessage());
            }

            //预约、即将上市
            if (isReserveShown) {
                dateLayout.setVisibility(View.VISIBLE);
                dateTag.setText(R.string.reserve);
                String reserveTime = "";
                if (order != null) {
                    reserveTime = DateTimeUtils.formatMonthDay(activity, order.getOnlineTm());
                }
                // An empty formatted online time, or a null order, shows the generic expected text
                // instead of a date.
                if (TextUtils.isEmpty(reserveTime)) {
                    date.setText(activity.getString(R.string.reserve_expect));
                } else {
                    date.setText(reserveTime + activity.getString(R.string.reserve_start));
                }

            } else if (isStartingShown) {
                dateLayout.setVisibility(View.VISIBLE);
                dateTag.setText(R.string.starting);
                // Example: ipoDate 1,000 seconds becomes 1,000,000 milliseconds before it is
                // formatted as month and day.
                String startTime = DateTimeUtils.formatTimestamp(DateTimeUtils.MONTH_DAY_CHINESE_FORMAT, ipoDate * 1000);
                date.setText(startTime);
            } else {
                dateLayout.setVisibility(View.GONE);
            }

            // 礼包标签：由 gift 字段控制，青少年模式与关怀版不显示
            cornerGift.setVisibility(isShowGiftMark ? View.VISIBLE : View.GONE);

            // For this one package and these four ad ids, a bundled drawable replaces the remote
            // icon.
            if (TextUtils.equals(response.getPackageName(), "com.xingin.xhs")
                    && (TextUtils.equals(response.getAdId(), "e68abc2840") ||
                    TextUtils.equals(response.getAdId(), "e68d357ca0") ||
                    TextUtils.equals(response.getAdId(), "e693baf0c0") ||
                    TextUtils.equals(response.getAdId(), "e67c7e7490"))) {
                icon.setImageResource(R.drawable.ic_xhs_ad);
            } else {
                // Uses imgUrl from data when it is set and the response icon otherwise, with 12dp
                // rounded corners and the app logo as placeholder.
                ImageLoader.getInstance().loadRoundImage(activity, icon,
                        !TextUtils.isEmpty(imgUrl) ? imgUrl : response.getIconUrl(), 0, 0,
                        ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12),
                        R.drawable.ic_app_logo);
            }

            //自渲染绑定
            AdRequestBuilder.Builder adBulider = new AdRequestBuilder.Builder(R.layout.item_single_line_ad);
            adBulider.setTitleId(R.id.tv_name).setDescId(R.id.tv_desc).setIconId(R.id.iv_icon).setButtonViewId(R.id.btn_download);
            List<View> clickableView = new ArrayList<>();
            clickableView.add(icon);
            clickableView.add(appName);
            clickableView.add(desc);
            clickableView.add(downloadButton);
            clickableView.add(llContainer); // 确保整个 item 可点击
            MarketLog.errorWithTag("YlhAdApiSingleHolder", "addFenvezoItemView");
            // The SDK is given the whole row layout, the clickable views and the download button;
            // its callbacks below send show and click reports.
            response.registerNativeClickableView(nsracLayout, clickableView, activity, downloadButton, adBulider.build(), new MarketNativeRenderAdEventListener() {
                @Override
                public void onAdError(@Nullable String message) {
                    MarketLog.errorWithTag("YlhAdApiSingleHolder", "onAdError"+message);
                }

                @Override
                public void onAdShow() {
                    MarketLog.infoWithTag("YlhAdApiSingleHolder", "onAdShow");
                    try {
                        // The report runs inside try so that a reporting failure cannot escape the
                        // SDK callback.
                        UnifyReportManager.Companion.get().reportAd("adShow",
                                null,
                                response.getAdId(),
                                response.getPackageName(),
                                response.getPrice(),
                                trackData,
                                response.getTraceId(),
                                response.getAdUniqueId(),
                                response.getAdSourceId(),
                                scene,
                                response.getAdCodeId(),
                                position);
                        // The ad id and package are then passed to the cache-removal calls of all
                        // three bidding utilities.
                        HomeRecommendBiddingUtil.removeCacheAd(response.getAdId(), response.getPackageName());
                        SearchResultBiddingUtil.removeCacheAd(response.getAdId(), response.getPackageName());
                        SearchRecommendBiddingUtil.removeCacheSeaRecAd(response.getAdId(), response.getPackageName());
                    } catch (Exception e) {
                        // 忽略上报异常
                    }
                }

                @Override
                public void onAdClick() {
                    MarketLog.infoWithTag("YlhAdApiSingleHolder", "onAdClick");
                    try {
                        // Reports only the first click per response object in this holder; a
                        // second click finds true and sends nothing.
                        if (clickedAds.isEmpty() || clickedAds.get(response) == null || !clickedAds.get(response)) {
                            UnifyReportManager.Companion.get().reportAd("adClick",
                                    null,
                                    response.getAdId(),
                                    response.getPackageName(),
                                    response.getPrice(),
                                    trackData,
                                    response.getTraceId(),
                                    response.getAdUniqueId(),
                                    response.getAdSourceId(),
                                    scene,
                                    response.getAdCodeId(),
                                    position);
                            clickedAds.put(response, true);
                        }
                    } catch (Exception e) {
                        // 忽略上报异常
                    }

                }

                @Override
                public void onAdClose() {
                    MarketLog.infoWithTag("YlhAdApiSingleHolder", "onAdClose");
                }
            });
            // Spread images need the flag, non-null data and an activity. setFenvezoData passes null
            // data, so its rows always get an emptied, hidden container and no layout style.
            if (showSpreadImages && data != null && activity != null) {
                // bindSpreadImages runs first; applyLayoutStyle then works out again from data
                // whether images exist in order to pick margins and backgrounds.
                bindSpreadImages(data);
                applyLayoutStyle(data, useCenterTheme, customStyle);
            } else {
                spreadImageContainer.removeAllViews();
                spreadImageContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Hides the row so that a half-bound ad is not shown.
            MarketLog.errorWithTag("YlhAdApiSingleHolder", "registerNativeClickableView Exception = " + e.getMessage());
            hideItemView();
        }
    }

    /**
     * Example: "a,b" returns "a"; ",b" returns "" because the split keeps the leading empty piece;
     * null or "" returns "".
     */
    private String firstTag(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        String[] tags = value.split(",");
        if (tags == null || tags.length == 0) {
            return "";
        }

        return tags[0];
    }


    /**
     * Rows of this holder are filled by setFenvezoData or showFenvezo rather than by position.
     */
    @Override
    public void setViewData(int pos) {

    }

    /**
     * Setting zero width and height as well as GONE makes the row take no space; bindSingleAd
     * restores the size before it shows the row again.
     */
    private void hideItemView() {
        try {
            if (nsracLayout == null) return;
            // 隐藏时把宽高置 0
            ViewUtil.setWidthAndHeight(nsracLayout, 0, 0);
            nsracLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            MarketLog.errorWithTag("YlhAdApiSingleHolder", "hideItemView Exception = " + e.getMessage());
        }

    }

    /**
     * Bottom margin is 24dp for ad rows and 10dp otherwise; data must not be null.
     */
    private void setSpreadMargins(AppInfoBto data) {
        ViewUtil.setMargins(spreadImageContainer,
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_2),
                ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_16),
                ResourcesUtil.getDimensionPixelOffset(activity, data.isAd() ? R.dimen.dp_24 : R.dimen.dp_10));
    }

    /**
     * Clears earlier images first; style 1 adds one banner, style 2 adds up to three images, and
     * any other value hides the container.
     */
    private void bindSpreadImages(AppInfoBto data) {
        spreadImageContainer.removeAllViews();
        switch (data.getSpreadStyle()) {
            case 1:
                //单图横批型
                addSingleImage(data);
                break;
            case 2:
                //多图并列型
                addMultiImages(data);
                break;
            case 0:
            default:
                spreadImageContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Adds the images at indexes 0 to 2, so a list of five shows three. It stops at the first
     * empty URL and returns before the visibility and margin steps.
     */
    private void addMultiImages(AppInfoBto data) {
        for (int index = 0; index < data.getImages().size() && index <= 2; index++) {
            String img = data.getImages().get(index);
            ImageView imageView = new ImageView(spreadImageContainer.getContext());
            if (TextUtils.isEmpty(img)) {
                return;
            }
            ImageLoader.getInstance().loadRoundImage(mActivity, imageView, img, 0, 0, ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_10), R.drawable.ic_big_image_placeholder);
            // 平板竖屏时图片按权重等分宽度
            boolean isPortraitTablet = AppUtils.isPadApp() && AppUtils.isPortrait();
            LinearLayout.LayoutParams params = isPortraitTablet
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ResourcesUtil.getDimensionPixelSize(mActivity, R.dimen.dp_380), 1)
                    : new LinearLayout.LayoutParams(ResourcesUtil.getDimensionPixelSize(mActivity, R.dimen.dp_102),
                            ResourcesUtil.getDimensionPixelSize(mActivity, R.dimen.dp_200));
            if (isPortraitTablet) {
                int mgG = ResourcesUtil.getDimensionPixelSize(mActivity, R.dimen.dp_6);
                params.setMargins(mgG, 0, mgG, 0);
            } else if (index == 1) {
                // 中间的图片左右留出间距
                int mg = ResourcesUtil.getDimensionPixelSize(mActivity, R.dimen.dp_9);
                params.setMargins(mg, 0, mg, 0);
            }

            imageView.setLayoutParams(params);
            spreadImageContainer.addView(imageView);
        }
        spreadImageContainer.setVisibility(View.VISIBLE);
        setSpreadMargins(data);
    }

    /**
     * Shows only the first image, full width, 184dp tall, with 16dp rounded corners.
     */
    private void addSingleImage(AppInfoBto data) {
        ImageView imageView = new ImageView(spreadImageContainer.getContext());
        // An empty image list leaves the container hidden and the rest of the item shown.
        if (ListUtil.isEmpty(data.getImages())) {
            spreadImageContainer.setVisibility(View.GONE);
            return;
        }
        String img = data.getImages().get(0);
        // An empty first URL returns before the container's visibility or margins are changed.
        if (TextUtils.isEmpty(img)) {
            return;
        }
        ImageLoader.getInstance().loadRoundImage(mActivity, imageView, img, 0, 0, ResourcesUtil.getDimensionPixelOffset(mActivity, R.dimen.dp_16), R.drawable.ic_big_image_placeholder);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourcesUtil.getDimensionPixelSize(mActivity, R.dimen.dp_184));
        imageView.setLayoutParams(params);
        spreadImageContainer.addView(imageView);
        spreadImageContainer.setVisibility(View.VISIBLE);
        setSpreadMargins(data);
    }

    /**
     * A null info or a type of zero or less hides the mark; any positive type loads the HD image
     * with a rectangle placeholder.
     */
    private void setSingleLineCornerMark(FragmentActivity activity, AppCompatImageView cornerMark, CornerIconInfoBto cornerMarkInfo) {
        if (cornerMark == null) {
            return;
        }

        if (cornerMarkInfo == null || cornerMarkInfo.getType() <= 0) {
            cornerMark.setVisibility(View.GONE);
            return;
        }

        cornerMark.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(activity, cornerMark, cornerMarkInfo.getHdImageUrl(), 0, 0, R.drawable.shape_placeholder_rectangle);
    }

    /**
     * Only the first label is shown, and a null first entry hides the view.
     */
    private void setSingleLineRecommendLabel(ShapeTextView recommendLabel, List<RecommendLabelBean> recommendLabelList) {
        if (recommendLabel == null) {
            return;
        }
        if (ListUtil.isEmpty(recommendLabelList)) {
            recommendLabel.setVisibility(View.GONE);
            return;
        }

        RecommendLabelBean recommendLabelBean = recommendLabelList.get(0);
        if (recommendLabelBean == null) {
            recommendLabel.setVisibility(View.GONE);
            return;
        }

        recommendLabel.setVisibility(View.VISIBLE);
        recommendLabel.setText(recommendLabelBean.getName());
        String textColor = recommendLabelBean.getColor();
        // Colors are used only as 7-character "#RRGGBB": "#FF0000" is applied, while "#80FF0000"
        // (9 characters) is skipped and the view keeps the color it already had.
        if (!TextUtils.isEmpty(textColor) && textColor.contains("#") && textColor.length() == 7) {
            recommendLabel.setTextColor(Color.parseColor(textColor));
        }
        String bgColor = recommendLabelBean.getBg();
        if (!TextUtils.isEmpty(bgColor) && bgColor.contains("#") && bgColor.length() == 7) {
            recommendLabel.setNormalColor(bgColor);
        }
    }

    /**
     * ealdex is used as the report position. Data is passed as null, so the theme background and
     * spread images are never used from here.
     */
    public void setFenvezoData(int position, int gift, int proType, OrderInfoBto order, long ipoDate, List<RecommendLabelBean> recommendLabelList, CornerIconInfoBto cornerMarkInfo, String trackData, String imgUrl, String name, String newLabelName, String briefDesc, INativeAdResponse response, boolean isShowAdTag, int ealdex, CustomStyle customStyle, boolean isNeedShowCustom) {
        try {
            if (response == null) {
                hideItemView();
                return;
            }
            // The row is hidden only when all three fields are empty; any one of them is enough to
            // continue.
            if ((TextUtils.isEmpty(response.getIconUrl())) && (TextUtils.isEmpty(response.getAppName())) && (TextUtils.isEmpty(response.getDescription()))) {
                hideItemView();
                return;
            }
            //只有下载类广告才显示
            if (!AdManager.INSTANCE.isDownloadAd(response)) {
                hideItemView();
                return;
            }
            // Must be stored before bindSingleAd, which reads it to decide on the ad label.
            showAdTag = isShowAdTag;
            bindSingleAd(null, gift, proType, order, ipoDate, recommendLabelList, cornerMarkInfo, trackData, imgUrl, name, newLabelName, briefDesc, response, ealdex, customStyle, isNeedShowCustom);
            String titleInfo = "setFenvezoData isShowTitle = " + !TextUtils.isEmpty(mBean.getTitleName()) + "  titleName = " + mBean.getTitleName() + " position = " + position;

        } catch (Exception e) {
            MarketLog.errorWithTag("YlhAdApiSingleHolder", "setFenvezoData Exception = " + e.getMessage());
            hideItemView();
            e.printStackTrace();
        }

    }

    /**
     * Applies in three steps: container background and margins, icon margins, and the download
     * button end margin, all chosen from isAd and whether spread images exist. data must not be
     * null.
     */
    public void applyLayoutStyle(AppInfoBto data, boolean isTheme, CustomStyle customStyle) {
        boolean isAd = data.isAd();
        // Example: style 2 with an empty image list counts as no images, so the row gets the plain
        // ad gradient and 15dp side margins.
        boolean hasSpreadImages = (data.getSpreadStyle() == 1 || data.getSpreadStyle() == 2) && !ListUtil.isEmpty(data.getImages());
        // Resets the default text grays; a themed non-ad row then replaces them with its 70% alpha
        // color below.
        adText.setTextColor(ContextCompat.getColor(activity, isAd ? R.color.color_666666 : R.color.color_888888));
        desc.setTextColor(ContextCompat.getColor(activity, isAd ? R.color.color_666666 : R.color.color_888888));
        //1、主容器背景与边距
        int containerHorizontalMargin = 0;
        int containerTopMargin = 0;
        int containerBottomMargin = 0;
        if (isAd) {
            if (!hasSpreadImages) {
                llContainer.setBackground(activity.getResources().getDrawable(R.drawable.shape_gradient_search_ad_bg));
                containerHorizontalMargin = ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_15);
                containerTopMargin = ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_7);
                containerBottomMargin = ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_9);

                // Only the ad row without images zeroes the center block's end margin; other cases
                // leave it as it was.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rlCenter.getLayoutParams();
                params.setMarginEnd(0);
                rlCenter.setLayoutParams(params);
            } else {
                llContainer.setBackground(activity.getResources().getDrawable(R.drawable.shape_gradient_search_ad_img_bg));
                containerHorizontalMargin = 0;
                containerTopMargin = 0;
                containerBottomMargin = 0;
            }
        } else {
            try {
                // A themed non-ad row keeps its background; an unthemed one has its background
                // cleared.
                if (isTheme && customStyle != null && AppUtils.isHexColor(customStyle.getThemeColor())) {
                    int alphaColor = ColorUtil.INSTANCE.getColor(customStyle.getThemeColor(), 0.7f);
                    adText.setTextColor(alphaColor);
                    desc.setTextColor(alphaColor);
                } else {
                    llContainer.setBackground(null);
                }
            } catch (Exception e) {
                MarketLog.errorWithTag("YlhAdApiSingleHolder", e.getMessage());
            }
        }
        // Non-ad rows and ad rows with images both end up with zero container margins.
        ViewUtil.setMargins(llContainer,
                containerHorizontalMargin,
                containerTopMargin,
                containerHorizontalMargin,
                containerBottomMargin);

        //2、设置app icon容器边距
        int iconTopMarginRes = R.dimen.dp_6;
        int iconBottomMarginRes = R.dimen.dp_6;
        int iconLeftMarginRes = R.dimen.dp_15;
        
        if (isAd) {
            if (!hasSpreadImages) {
                // 没有大图的广告
                iconTopMarginRes = R.dimen.dp_8;
                iconBottomMarginRes = R.dimen.dp_8;
                iconLeftMarginRes = R.dimen.dp_8;
            } else {
                // 有大图的广告
                iconTopMarginRes = R.dimen.dp_21;
                iconBottomMarginRes = R.dimen.dp_8;
            }
        } else if (hasSpreadImages) {
            // 有大图的非广告
            iconTopMarginRes = R.dimen.dp_11;
            iconBottomMarginRes = R.dimen.dp_8;
        }

        ViewUtil.setMargins(appIconLayout,
                ResourcesUtil.getDimensionPixelOffset(activity, iconLeftMarginRes),
                ResourcesUtil.getDimensionPixelOffset(activity, iconTopMarginRes),
                0,
                ResourcesUtil.getDimensionPixelOffset(activity, iconBottomMarginRes));

        //3、下载按钮右边距：仅没有大图的广告留 8dp
        int downloadEndMargin = isAd && !hasSpreadImages ? ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8) : 0;
        ViewUtil.setMargins(downloadButton, 0, 0, downloadEndMargin, 0);
    }

    /**
     * Pulls every display field from data, and null data leaves the defaults. Unlike setFenvezoData,
     * it never changes showAdTag and does not hide the item when its own catch fires.
     */
    public void showFenvezo(AppInfoBto data, INativeAdResponse response, int ealdex) {
        // Runs the same three hide checks as setFenvezoData before reading any data fields.
        try {
            String appIconUrl = null;
            String appName = null;
            String newLabelName = null;
            String briefDesc = null;
            String trackData = null;
            if (response == null) {
                hideItemView();
                return;
            }
            if ((TextUtils.isEmpty(response.getIconUrl())) && (TextUtils.isEmpty(response.getAppName())) && (TextUtils.isEmpty(response.getDescription()))) {
                hideItemView();
                return;
            }
            //只有下载类广告才显示
            if (!AdManager.INSTANCE.isDownloadAd(response)) {
                hideItemView();
                return;
            }

            List<RecommendLabelBean> recommendLabelList = null;
            CornerIconInfoBto cornerMarkInfo = null;
            CustomStyle customStyle = null;
            OrderInfoBto order = null;
            int gift = 0;
            boolean isNeedShowCustom = false;
            long ipoDate = 0L;
            int proType = 0;
            // With null data all of these keep their defaults, so the name, icon and description
            // fall back to the response and no gift, date or theme is shown.
            if (data != null) {
                recommendLabelList = data.getRecommendLabel();
                cornerMarkInfo = data.getCornerMarkInfo();
                appIconUrl = data.getImgUrl();
                appName = data.getName();
                newLabelName = data.getNewLabelName();
                briefDesc = data.getBriefDesc();
                trackData = data.getTrackData();
                gift = data.getGift();
                customStyle = data.getCustomStyle();
                order = data.getOrderInfo();
                ipoDate = data.getIpoDate();
                proType = data.getProType();
                isNeedShowCustom = data.isNeedShowCustom();
            }
            bindSingleAd(data, gift, proType, order, ipoDate, recommendLabelList, cornerMarkInfo, trackData, appIconUrl, appName, newLabelName, briefDesc, response, ealdex, customStyle, isNeedShowCustom);
        } catch (Exception e) {
            MarketLog.errorWithTag("YlhAdApiSingleHolder", "showFenvezo Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 下载回调监听：
     * <ul>
     *   <li>每个回调先 {@link #isStale()} 校验，不属于当前广告直接 return；</li>
     *   <li>通过 {@link #updateButtonState} 统一上报并驱动按钮 UI。</li>
     * </ul>
     */
    class AppDownloadListener implements MarketAppDownloadListener {
        /**
         * Each listener keeps its own response, so isStale can compare it with the holder's
         * currentAd.
         */
        AdDownloadProgressButton button;
        INativeAdResponse response;
        String pkg;
        String trackData;
        int position;


        public AppDownloadListener(AdDownloadProgressButton button, INativeAdResponse response, String trackData, int position) {
            this.button = button;
            this.response = response;
            // The package name is read once, when the listener is built, and used in every status
            // report.
            this.pkg = response != null ? response.getPackageName() : null;
            this.trackData = trackData;
            this.position = position;
        }

        /** 本回调是否对应当前仍在渲染的广告（不是则直接 return，避免串位） */
        private boolean isStale() {
            // Compares by reference: once the row is bound to another ad B, currentAd is B, and
            // every callback of the listener made for ad A returns early.
            return response == null || response != currentAd;
        }

        /** 上报 + 改按钮 UI，不带错误信息 */
        private void reportState(String status, String p) {
            // Same as updateButtonState with no error message.
            updateButtonState(status, p, null);
        }

        /** 上报下载状态并更新按钮 UI；status 为空时隐藏按钮 */
        private void updateButtonState(String status, String p, String errorMsg) {
            // The report is sent before the null checks, so it goes out even when the button is
            // missing or the status is empty.
            AdDownloadReportUtils.reportIfNeed(
                    status, response, p, null,
                    trackData, scene,
                    response != null ? response.getAdCodeId() : null,
                    position, errorMsg);
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            if (TextUtils.isEmpty(status) || button == null) {
                if (button != null) button.setVisibility(View.INVISIBLE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            AppDownloadUtil.updateAdButton(activity, button, status, p);
            // The themed icon only fits the idle state; any progress, pause, finish, install or
            // failure status hides it.
            if (!"ready".equals(status)) {
                downloadIcon.setVisibility(View.GONE);
            }
        }

        // === 下载回调 ===
        @Override public void onDownloadStarted() { }

        @Override
        public void onDownloadProgress(int apkProgress) {
            if (isStale()) return;
            reportState(String.valueOf(apkProgress), pkg);
        }

        /**
         * Idle maps to "ready", the same state the bind sets.
         */
        @Override public void onIdle() {
            if (isStale()) return;
            reportState("ready", pkg);
        }

        /**
         * Pause maps to "paused".
         */
        @Override public void onDownloadPaused() {
            if (isStale()) return;
            reportState("paused", pkg);
        }

        /**
         * A finished download maps to "complete".
         */
        @Override public void onDownloadFinished() {
            if (isStale()) return;
            reportState("complete", pkg);
        }

        /**
         * Installation maps to "open"; the app name argument is not used.
         */
        @Override public void onInstalled(@Nullable String appName) {
            if (isStale()) return;
            reportState("open", pkg);
        }

        @Override
        public void onDownloadFailed(@Nullable String errorMsg) {
            if (isStale()) return;
            updateButtonState("downloadfail", pkg, errorMsg);
        }
    }

}
