/*
 * Binds a home-list entry's banner list to a looping Banner carousel, and turns taps and page
 * changes into navigation and statistics reports. setViewData builds the adapter and starts the
 * carousel only on the first bind after construction or after prepareAutoPlay; later binds only
 * record the list position. Taps go through onBannerClick, which branches on the image's link type
 * to open an app detail page, a web page, a URI or a topic screen. Page selections feed
 * reportBannerExposure, which reports each banner once per data object and only while autoPlay is
 * true. The host calls refreshAppStatus to redraw items whose ad package matches a name, and calls
 * the start, stop and refresh methods to control playback; these act only when there is more than
 * one banner.
 */
package com.obtezo.common.holder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.market.net.data.AppInfoBto;
import com.market.net.data.ImageAssInfoBto;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.obtezo.common.adapter.BaseRecyclerAdapter;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.activity.home.TopicActivity;
import com.obtezo.market.adapter.main.MainBannerAdapter;
import com.obtezo.market.databinding.ItemBannerBinding;
import com.obtezo.market.listener.DownloadCallBackInterface;
import com.obtezo.market.literom.LiteRomManager;
import com.obtezo.market.utils.IntentUtil;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.StringHelper;
import com.obtezo.market.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import statistics.StatisticsManager;

import bean.HomeListBean;

public class BannerHolder extends BaseViewHolder<HomeListBean> {
    private Banner<ImageAssInfoBto, MainBannerAdapter> banner;
    private LinearLayout container;
    private int position; // 在列表中的position
    /**
     * True while the carousel is meant to play. reportBannerExposure does nothing while it is
     * false, so pages selected after stopAutoPlay are not counted as shown.
     */
    private boolean autoPlay;
    /**
     * Gates the one-time setup in setViewData. It is cleared on the first bind that has a banner
     * list and set again only by prepareAutoPlay, so rebinding the same holder does not rebuild
     * the adapter.
     */
    private boolean isFirstIn = true;
    private List<ImageAssInfoBto> banners;
    /**
     * Banner count taken at setup. Tap handling and the playback controls use this snapshot, not
     * the live list size.
     */
    private int bannerCount;

    private MainBannerAdapter adapter;
    /**
     * Copied from the bean at setup and passed to the adapter and to some of the navigation calls.
     */
    private String pageId;

    protected BannerHolder(FragmentActivity activity, ItemBannerBinding binding, String fromPage, String scene, BaseRecyclerAdapter adapter) {
        super(activity, binding.getRoot(), fromPage, scene, adapter);
        banner = binding.banner;
        container = binding.container;
    }

    /**
     * Handles a tap on the banner at index position, which is the carousel index, not the list
     * position held in this.position. Out-of-range indices are ignored before anything is
     * reported; for example, position 3 with bannerCount 3 is ignored.
     */
    private void onBannerClick(int position) {
        if (ListUtil.isEmpty(banners) || position >= bannerCount) {
            return;
        }
        // 点击Banner上报 start
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(position));
        // The click event is sent before the link type is checked, so it is reported even when
        // nothing opens, such as link type 11 for VIP users.
        StatisticsManager.getInstance().reportEvent("click_banner", fromPage, mBean.getPageId(), map);
        // 点击Banner上报 end

        ImageAssInfoBto imageInfo = banners.get(position);
        if (imageInfo.getLinkType() == 1) {
            // The module scene is keyed by the holder's list position, and the app scene then adds
            // the banner index. Both feed the unified click report and the navigation calls below.
            String moduleScene = UnifyReportUtil.INSTANCE.getModuleScene(scene, mBean.getModuleName() != null ? mBean.getModuleName() : "", mBean.getPageId(), this.position, null);
            String appScene = UnifyReportUtil.INSTANCE.getAppScene(moduleScene, position, null);
            AppInfoBto adAppInfo = imageInfo.getAdAppInfo();
            if (adAppInfo != null) {
                UnifyReportManager.Companion.get().reportApp(
                        "click",
                        appScene,
                        adAppInfo.getTrackData(),
                        AppUtils.isInstalledVersionOlder(mActivity, adAppInfo.getPackageName(), adAppInfo.getVersionCode()) ? 1 : 0,
                        "",
                        -1,
                        null,
                        null
                );
                // The ad type picks the destination. 1009 opens its click URL as a deep link when
                // one is present and otherwise opens the detail page. 1010 always opens the detail
                // page with download data. 1005 uses the variant that carries pageId and the track
                // URL. Any other type opens the detail page with the track URL but no fromPage and
                // no download callback.
                switch (adAppInfo.getAdType()) {
                    case 1009:
                        if (TextUtils.isEmpty(adAppInfo.getAdClickUrl())) {
                            IntentUtil.INSTANCE.startAppDetail(mActivity, adAppInfo.getRefId(), fromPage, null,
                                    false, adAppInfo.getDl_calback(), adAppInfo.getAdType(),
                                    adAppInfo.getDownUrl(), adAppInfo.getPackageName(), null, adAppInfo, null, appScene, adAppInfo.getTrackData(), false, false);

                        } else {
                            AppUtils.openDeepLink(adAppInfo.getAdClickUrl(), mActivity);
                        }
                        break;
                    case 1010:
                        IntentUtil.INSTANCE.startAppDetail(mActivity, adAppInfo.getRefId(), fromPage, null,
                                false, adAppInfo.getDl_calback(), adAppInfo.getAdType(),
                                adAppInfo.getDownUrl(), adAppInfo.getPackageName(), null, adAppInfo, null, appScene, adAppInfo.getTrackData(), false, false);
                        break;
                    case 1005:
                        IntentUtil.INSTANCE.startAppDetailLastInterfaceName(mActivity, adAppInfo, fromPage, pageId, true, adAppInfo.getTrackUrl(), appScene, adAppInfo.getTrackData(), false);
                        break;
                    default:
                        IntentUtil.INSTANCE.startAppDetail(mActivity, adAppInfo.getRefId(), null, null, false,
                                null, adAppInfo.getAdType(), adAppInfo.getDownUrl(), adAppInfo.getPackageName(), null, null, adAppInfo.getTrackUrl(), appScene, adAppInfo.getTrackData(), false, false);
                        break;
                }
                // Runs after navigation for every ad type, so this extra click report is sent even
                // when a deep link was opened.
                OtherReportUtil.INSTANCE.reportClickApp_App(mActivity, adAppInfo, fromPage, false, appScene);
            } else {
                // Without ad info, the link is treated as an app id: a numeric link such as "1234"
                // becomes 1234, and anything else leaves 0.
                int packageId = 0;
                if (StringHelper.isNumeric(imageInfo.getLink())) {
                    packageId = Integer.parseInt(imageInfo.getLink());
                }
                IntentUtil.INSTANCE.startAppDetail(mActivity, packageId, fromPage, pageId, false, null, -1, null, null, null, null, null, appScene, "", false, false);
            }
        } else if (imageInfo.getLinkType() == 2) {
            String moduleScene = UnifyReportUtil.INSTANCE.getModuleScene(scene, mBean.getModuleName() != null ? mBean.getModuleName() : "", mBean.getPageId(), this.position, null);
            String webScene = UnifyReportUtil.INSTANCE.getWebScene(moduleScene, imageInfo.getLink(), position, null);
            IntentUtil.INSTANCE.openWeb(mActivity, imageInfo.getImageName(), imageInfo.getLink(), webScene);
            //上报event ID：web点击
            UnifyReportManager.Companion.get().reportWeb("click", webScene, -1);
        } else if (imageInfo.getLinkType() == 11) {
            // For link type 11, nothing happens when either VIP flag is set, not even the web
            // click report.
            if (!com.obtezo.common.constant.Constants.isAssociateVip && !LiteRomManager.Companion.get().isVip()) {
                String rideWindBannerUrl;
                if (imageInfo.getLink().contains("?")) { // Means web url already have question mark, so append with "&" at the rear
                    rideWindBannerUrl = imageInfo.getLink() + "&no_douyin=" + AppUtils.getDouyinInstallState(mActivity);
                } else { // Means there are no question mark , so append with "?" at the rear
                    rideWindBannerUrl = imageInfo.getLink() + "?no_douyin=" + AppUtils.getDouyinInstallState(mActivity);
                }
                new StringBuilder().append("Ride Wind Url>>>>>\n").append(rideWindBannerUrl);
                String moduleScene = UnifyReportUtil.INSTANCE.getModuleScene(scene, mBean.getModuleName() != null ? mBean.getModuleName() : "", mBean.getPageId(), this.position, null);
                String webScene = UnifyReportUtil.INSTANCE.getWebScene(moduleScene, imageInfo.getLink(), position, "ride_wide");
                // The flag parameter checked here decides the route. If it is absent or equal to
                // 0, the built URL with the appended install state goes to AppUtils.openUri. If it
                // equals 1, the in-app web page opens with the original link, without the appended
                // parameter. Any other value opens nothing but still reports the click.
                if (rideWindBannerUrl.contains("zy_douyin=0") || !rideWindBannerUrl.contains("zy_douyin")) {
                    AppUtils.openUri(mActivity, rideWindBannerUrl);
                } else if (rideWindBannerUrl.contains("zy_douyin=1")) {
                    IntentUtil.INSTANCE.openWeb(mActivity, imageInfo.getImageName(), imageInfo.getLink(), webScene);
                }
                //上报event ID：web点击
                UnifyReportManager.Companion.get().reportWeb("click", webScene, -1);
            }
        } else if (imageInfo.getLinkType() == 12) {
            String moduleScene = UnifyReportUtil.INSTANCE.getModuleScene(scene, mBean.getModuleName() != null ? mBean.getModuleName() : "", mBean.getPageId(), this.position, null);
            String topicScene = UnifyReportUtil.INSTANCE.getTopicScene(moduleScene, imageInfo.getLink(), position);

            Intent intent = new Intent(mActivity, TopicActivity.class);
            // NEW_TASK with CLEAR_TOP: if a TopicActivity already runs in the task, the activities
            // above it are removed instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("titleName", imageInfo.getImageName());
            // The topic's page id is the banner link itself.
            intent.putExtra("pageId", imageInfo.getLink());
            intent.putExtra("fromPage", fromPage);
            intent.putExtra("scene", topicScene);
            mActivity.startActivity(intent);
            UnifyReportManager.Companion.get().reportTopic("click",
                    topicScene,
                    -1);
        }
    }

    /**
     * Collapses the container to zero size so the row takes no space when there are no banners.
     */
    private void hideBanner() {
        ViewUtil.setWidthAndHeight(container, 0, 0);
    }

    private void startBanner() {
        // The adapter and listeners must be attached before the first exposure report and before
        // start().
        setupBanner();
        // The first page is reported here directly; later pages are reported from onPageSelected.
        reportBannerExposure(0); // 上报首个Banner曝光
        banner.start();
    }

    /**
     * Banner 条目点击事件监听器
     *
     * @param data     点击的Banner数据
     * @param position Banner index
     */
    private void onBannerItemClick(ImageAssInfoBto data, int position) {
        onBannerClick(position);
    }

    // 上报Banner曝光
    private void reportBannerExposure(int position) {
        // Exposure is counted only while autoPlay is true. The hasShown flag on the data object
        // lets each banner report at most once for as long as that object lives, even across
        // rebuilt adapters.
        if (!autoPlay) return;
        if (ListUtil.isIndexOutOfBounds(banners, position)) return;
        ImageAssInfoBto imageInfo = banners.get(position);
        if (imageInfo.hasShown) return;
        imageInfo.hasShown = true;
        // Each link type has its own report. A type 1 banner without ad info, or a type 11 banner
        // for a VIP user, is still marked shown but reports nothing.
        if (imageInfo.getLinkType() == 1) {
            AppInfoBto adAppInfo = imageInfo.getAdAppInfo();
            if (adAppInfo == null) {
                return;
            }
            String moduleScene = UnifyReportUtil.INSTANCE.getModuleScene(scene, mBean.getModuleName() != null ? mBean.getModuleName() : "", mBean.getPageId(), this.position, null);
            String appScene = UnifyReportUtil.INSTANCE.getAppScene(moduleScene, position, null);
            OtherReportUtil.INSTANCE.reportExposure_App(mActivity, adAppInfo, fromPage, appScene);
            UnifyReportManager.Companion.get().reportApp(
                    "show",
                    appScene,
                    adAppInfo.getTrackData(),
                    AppUtils.isInstalledVersionOlder(mActivity, adAppInfo.getPackageName(), adAppInfo.getVersionCode()) ? 1 : 0,
                    "",
                    1,
                    null,
                    null
            );
        } else if (imageInfo.getLinkType() == 2) {
            String moduleScene = UnifyReportUtil.INSTANCE.getModuleScene(scene, mBean.getModuleName() != null ? mBean.getModuleName() : "", mBean.getPageId(), this.position, null);
            String webScene = UnifyReportUtil.INSTANCE.getWebScene(moduleScene, imageInfo.getLink(), position, null);
            //上报event ID：web曝光上报
            UnifyReportManager.Companion.get().reportWeb("show", webScene, 1);
        } else if (imageInfo.getLinkType() == 11) {
            if (com.obtezo.common.constant.Constants.isAssociateVip || LiteRomManager.Companion.get().isVip()) {
                return;
            }
            String moduleScene = UnifyReportUtil.INSTANCE.getModuleScene(scene, mBean.getModuleName() != null ? mBean.getModuleName() : "", mBean.getPageId(), this.position, null);
            String webScene = UnifyReportUtil.INSTANCE.getWebScene(moduleScene, imageInfo.getLink(), position, "ride_wide");
            //上报event ID：web曝光上报
            UnifyReportManager.Companion.get().reportWeb("show", webScene, 1);
        } else if (imageInfo.getLinkType() == 12) {
            String moduleScene = UnifyReportUtil.INSTANCE.getModuleScene(scene, mBean.getModuleName() != null ? mBean.getModuleName() : "", mBean.getPageId(), this.position, null);
            String topicScene = UnifyReportUtil.INSTANCE.getTopicScene(moduleScene, imageInfo.getLink(), position);
            //上报event ID：topic曝光
            UnifyReportManager.Companion.get().reportTopic("show",
                    topicScene,
                    1);
        }
    }

    private void setupBanner() {
        // The adapter captures the current banners, list position, pageId and download callback. A
        // later change to these fields does not reach it unless setupBanner runs again.
        adapter = new MainBannerAdapter(mActivity, banners, position, scene, mBean, pageId, fromPage, mDownloadCallback);
        banner.setAdapter(adapter)
                .setOnBannerListener((data, bannerPosition) -> onBannerItemClick((ImageAssInfoBto) data, bannerPosition))
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Each page selection attempts an exposure report, and hasShown filters
                        // out repeats.
                        reportBannerExposure(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        // The indicator is added only when there is more than one banner.
        if (banners.size() > 1) banner.setIndicator(new CircleIndicator(mActivity));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshAppStatus(String packageName) {
        // With no banners, the row is collapsed and the adapter is left untouched.
        if (ListUtil.isEmpty(banners)) {
            hideBanner();
            return;
        }
        try {
            if (adapter != null) {
                // An empty package name means every item is refreshed.
                if (TextUtils.isEmpty(packageName)) {
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < banners.size(); i++) {
                        ImageAssInfoBto item = banners.get(i);
                        if (item == null) continue;
                        AppInfoBto adAppInfo = item.getAdAppInfo();
                        if (adAppInfo == null) continue;
                        if (packageName.equals(adAppInfo.getPackageName())) {
                            // Updates every banner whose ad package equals packageName. With
                            // several banners, the adapter position is one ahead of the data
                            // index, so data index 2 becomes adapter item 3. A single banner is
                            // item 0. The "update" payload asks for a partial rebind.
                            adapter.notifyItemChanged(banners.size() == 1 ? 0 : (i + 1), "update");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the targeted updates falls back to a full refresh.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Call before the next bind so setViewData can rebuild the carousel and exposure reporting is
     * turned on.
     */
    public void prepareAutoPlay() {
        isFirstIn = true;
        autoPlay = true;
    }

    public void refreshCurrentItem() {
        // Sets the current page again without animation; does nothing with one banner or none.
        if (bannerCount > 1) banner.setCurrentItem(banner.getCurrentItem(), false);
    }

    public void startAutoPlay() {
        // With one banner, neither the carousel nor autoPlay changes, so exposure reporting keeps
        // whatever state prepareAutoPlay left.
        if (bannerCount > 1) {
            banner.start();
            autoPlay = true;
        }
    }

    public void stopAutoPlay() {
        if (bannerCount > 1) {
            banner.stop();
            autoPlay = false;
        }
    }

    @Override
    public void setDownloadCallback(WeakReference<DownloadCallBackInterface> downloadCallback) {
        super.setDownloadCallback(downloadCallback);
        // Kept so setupBanner can hand it to the adapter. It must be set before the first bind for
        // the adapter to receive it.
        this.mDownloadCallback = downloadCallback;
    }

    @Override
    public void setViewData(int position) {
        // Recorded on every bind, before the first-bind check, but the adapter keeps the position
        // it was created with.
        this.position = position;
        try {
            if (mBean == null || mBean.getBannerList() == null) {
                return;
            }
            if (!isFirstIn) return;
            isFirstIn = false;
            pageId = mBean.getPageId();
            // The bean's list is used directly, so hasShown flags set later land on the bean's own
            // objects.
            banners = mBean.getBannerList();
            // An empty list collapses the row. isFirstIn is already false, so a later bind will
            // not try again until prepareAutoPlay is called.
            if (ListUtil.isEmpty(banners)) {
                hideBanner();
                return;
            }
            bannerCount = banners.size();
            startBanner();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
