/*
 * Renders a mixed feed of HomeListBean rows in one RecyclerView. createView picks a holder and
 * layout for each numeric view type, and onBindViewHolder branches on the same numbers; most
 * branches give the holder the whole list and its row before a type-specific setter. Nested lists
 * share state with the adapter in two ways: scrollList holds inner RecyclerViews keyed by outer
 * row position, and the one-slot titleViews and recommendRecyclerViews arrays are passed to
 * single-line rows. The notifyData overloads walk dataList and re-bind, with an "update" payload,
 * only the rows and inner cells whose app matches a changed apk id or package name.
 */
package com.obtezo.common.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.market.net.data.AppInfoBto;
import com.market.net.data.ImageAssInfoBto;
import com.obtezo.appstore.R;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.holder.FenvezoApiListHolder;
import com.obtezo.common.holder.FenvezoApiListHolderTwo;
import com.obtezo.common.holder.FenvezoApiSingleHolder;
import com.obtezo.common.holder.FenvezoApiSingleHolderTwo;
import com.obtezo.common.holder.FenvezoSdkHolder;
import com.obtezo.common.holder.FenvezoSdkHolderTwo;
import com.obtezo.common.holder.AppVerticalListHolder;
import com.obtezo.common.holder.BannerHolder;
import com.obtezo.common.holder.BaseViewHolder;
import com.obtezo.common.holder.CommFooterHolder;
import com.obtezo.common.holder.GridSmallImageVideoHolder;
import com.obtezo.common.holder.HorizontalListHolder;
import com.obtezo.common.holder.HorizontalSmallCardViewHolder;
import com.obtezo.common.holder.HorizontalVideoViewHolder;
import com.obtezo.common.holder.HotWordRankingHolder;
import com.obtezo.common.holder.InstallAllHolder;
import com.obtezo.common.holder.NewBannerViewHolder;
import com.obtezo.common.holder.NotFoundStyleHolder;
import com.obtezo.common.holder.RideWindSingleImageViewHolder;
import com.obtezo.common.holder.SingleLineHolder;
import com.obtezo.common.holder.SpecialViewHolder;
import com.obtezo.common.holder.TencentGameViewHolder;
import com.obtezo.common.holder.VerticalVideoViewHolder;
import com.obtezo.common.holder.WXGameHorizontalHeightVideoHolder;
import com.obtezo.common.holder.WXGameHorizontalVideoHolder;
import com.obtezo.common.holder.WXGameMiddleImageHolder;
import com.obtezo.common.holder.WXGameTopicHolder;
import com.obtezo.common.holder.WXGameVerticalListHolder;
import com.obtezo.common.holder.YlhAdApiSingleHolder;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.util.AppUtils;
import com.obtezo.market.listener.DownloadCallBackInterface;
import com.obtezo.market.literom.LiteRomManager;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.RecyclerViewUtil;
import com.obtezo.market.utils.PageTypeUtil;
import com.obtezo.market.utils.DateTimeUtils;
import com.obtezo.market.viewModel.CustomViewModel;

import java.util.List;

import me.jessyan.autosize.AutoSize;

import bean.HomeListBean;

/**
 * The view-type integers are shared by createView, onBindViewHolder, both notifyData overloads and
 * onDestroy, so a new row type needs a matching branch in each place that should handle it. A type
 * with no createView branch gets a NotFoundStyleHolder and is bound by the generic else branch of
 * onBindViewHolder.
 */
public class CommAssAdapter extends BaseRecyclerAdapter<HomeListBean, BaseViewHolder<HomeListBean>> {

    private static final String TAG = "CommAssAdapter";

    /**
     * Built once from the activity in the constructor and reused for every inflation in
     * createView.
     */
    private LayoutInflater inflater;
    /**
     * Passed only to HorizontalListHolder, in the view type 3 branch of createView.
     */
    private CustomViewModel customViewModel;
    /**
     * The outer list this adapter feeds; the four exposure methods read its layout manager and
     * last visible position.
     */
    private RecyclerView recyclerView;
    private BannerHolder bannerHolder;

    /**
     * Maps an outer row position to that row's inner RecyclerView. It is handed to holders during
     * binding and read by the notify helpers with the row index as key. freeImageCache clears it
     * and sets it to null; after that getScrollList returns null and the helpers return early on
     * the null argument.
     */
    private SparseArray<RecyclerView> scrollList = new SparseArray<>();
    /**
     * A one-element array instead of a plain field, so the same array object goes to every
     * SingleLineHolder bind and a view stored in slot 0 by either side is seen by the other; it
     * starts as {null}.
     */
    private TextView[] titleViews = new TextView[]{null};
    /**
     * Shared the same one-slot way as titleViews; notifyRecommendByApkId and
     * notifyRecommendByPackage refresh only the RecyclerView found in slot 0, whichever
     * single-line row put it there.
     */
    private RecyclerView[] recommendRecyclerViews = new RecyclerView[]{null};

    private FenvezoSdkHolder fenvezoSdkHolder;
    private FenvezoSdkHolderTwo fenvezoSdkHolderTwo;

    /**
     * The recyclerView argument should be the list this adapter is attached to, because exposure
     * visibility is measured against its last visible position; the inflater takes the activity as
     * its context.
     */
    public CommAssAdapter(FragmentActivity activity, DownloadCallBackInterface downloadCallback, RecyclerView recyclerView, CustomViewModel customViewModel) {
        super(activity, downloadCallback);
        this.recyclerView = recyclerView;
        this.customViewModel = customViewModel;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * True when some direct child row's appInfo has a refId equal to apkId. A null row, an empty
     * child list or an apkId of 0 or below gives false before the loop, and null children or
     * children without appInfo are skipped. Only one level is searched. Example: children with
     * refIds 5 and 42 and apkId 42 return true at the second child.
     */
    private boolean containsApkId(HomeListBean homeListBean, int apkId) {
        if (homeListBean == null || apkId <= 0 || ListUtil.isEmpty(homeListBean.getHomeListBeans())) {
            return false;
        }
        for (HomeListBean child : homeListBean.getHomeListBeans()) {
            if (child == null || child.getAppInfo() == null) {
                continue;
            }
            if (child.getAppInfo().getRefId() == apkId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same walk as containsApkId, matched on package name with equals. A null or empty packageName
     * returns false at once, and a child whose package name is null just fails to match, because
     * packageName is the receiver of equals.
     */
    private boolean containsPackageName(HomeListBean homeListBean, String packageName) {
        if (homeListBean == null || TextUtils.isEmpty(packageName) || ListUtil.isEmpty(homeListBean.getHomeListBeans())) {
            return false;
        }
        for (HomeListBean child : homeListBean.getHomeListBeans()) {
            if (child == null || child.getAppInfo() == null) {
                continue;
            }
            if (packageName.equals(child.getAppInfo().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item type stored in each row serves as its view type; position must lie inside dataList,
     * since the element is read without a bounds check.
     */
    @Override
    public int getItemType(int position) {
        return dataList.get(position).getItemType();
    }

    /**
     * 取出position对应的数据，pageType为200时按上市日期设置分组标题
     */
    private HomeListBean resolveItemWithTitle(List<HomeListBean> data, int position) {
        HomeListBean homeListBean = null;
        // Only pageType 200 computes group titles; every other page returns the row at position as
        // it is, or null when position is out of range.
        if (pageType == 200) {
            try {
                // The row directly above is the one compared. At position 0, lastPosition is -1,
                // so no previous row is found and a qualifying first row gets a title.
                int lastPosition = position - 1;
                HomeListBean lastHomeListBean = null;
                AppInfoBto lastAppInfoBto = null;
                if (!ListUtil.isIndexOutOfBounds(data, lastPosition)) {
                    lastHomeListBean = data.get(lastPosition);
                    // The previous row counts only when it is also a type 4 row with appInfo.
                    // Otherwise lastAppInfoBto stays null and the current row is treated as the
                    // start of a new group.
                    if (lastHomeListBean != null && lastHomeListBean.getItemType() == 4 && lastHomeListBean.getAppInfo() != null) {
                        lastAppInfoBto = lastHomeListBean.getAppInfo();
                    }
                }
                if (!ListUtil.isIndexOutOfBounds(data, position)) {
                    homeListBean = data.get(position);
                    // Rows that are null, not of type 4 or without appInfo come back as null. In
                    // the type 4 bind that means initParams receives null and the report tag is
                    // empty.
                    if (homeListBean == null || homeListBean.getItemType() != 4 || homeListBean.getAppInfo() == null) {
                        return null;
                    }
                    AppInfoBto appInfoBto = homeListBean.getAppInfo();
                    // ipoDate is scaled by 1000L before formatting. The long literal makes the
                    // product long, so a value such as 2,000,000,000 becomes 2,000,000,000,000 and
                    // does not overflow an int. An ipoDate of 0 or below sets no title.
                    if (appInfoBto.getIpoDate() > 0) {
                        String currentDate = DateTimeUtils.formatRelativeDate(activity, DateTimeUtils.formatTimestamp(DateTimeUtils.DATE_TIME_SECOND_FORMAT, appInfoBto.getIpoDate() * 1000L));
                        if (!TextUtils.isEmpty(currentDate)) {
                            // A title is shown when there is no usable previous row, the previous
                            // ipoDate is 0, the previous label is empty, or the two labels differ.
                            // Example: previous label A with current label A gives no title;
                            // previous A with current B sets title B on this row.
                            boolean isShowTitle = false;
                            if (lastHomeListBean != null && lastAppInfoBto != null) {
                                if (lastAppInfoBto.getIpoDate() != 0) {
                                    String lastDate = DateTimeUtils.formatRelativeDate(activity, DateTimeUtils.formatTimestamp(DateTimeUtils.DATE_TIME_SECOND_FORMAT, lastAppInfoBto.getIpoDate() * 1000L));
                                    if (TextUtils.isEmpty(lastDate) || !TextUtils.equals(lastDate, currentDate)) {
                                        isShowTitle = true;
                                    }
                                } else {
                                    isShowTitle = true;
                                }
                            } else {
                                isShowTitle = true;
                            }
                            if (isShowTitle) {
                                appInfoBto.setShowGroupTitle(true);
                                appInfoBto.setGroupTitle(currentDate);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while formatting falls back to the plain row at position, so the
                // item still binds, just without a new group title.
                e.printStackTrace();
                if (!ListUtil.isIndexOutOfBounds(data, position)) {
                    homeListBean = data.get(position);
                }
            }
        } else {
            if (!ListUtil.isIndexOutOfBounds(data, position)) {
                homeListBean = data.get(position);
            }
        }
        return homeListBean;
    }

    /**
     * 按是否可见设置 fenvezo-api 列表数据
     */
    private void reportFenvezoListExposure(BaseViewHolder holder) {
        // 获取RecyclerView的LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager the last visible position stays 0, so only a holder at position 0
        // is treated as visible.
        int lastVisiblePosition = 0;
        if (layoutManager != null) {
            lastVisiblePosition = RecyclerViewUtil.INSTANCE.getLastVisiblePosition(recyclerView);
        }
        // Only the upper bound is checked. With the last visible position at 6, a holder at 4
        // counts as visible and one at 9 does not; rows scrolled off the top also count as
        // visible.
        boolean viewVisible = holder.getLayoutPosition() <= lastVisiblePosition;
        // The layout position is read again when the posted runnable runs. By then it can be
        // RecyclerView.NO_POSITION or lie past a shrunken list, which is why the bounds check
        // comes before any dataList access.
        if (!ListUtil.isIndexOutOfBounds(dataList, holder.getLayoutPosition()) && holder instanceof FenvezoApiListHolder) {
            // The data goes to the holder passed in, which is the one bound to this position.
            ((FenvezoApiListHolder) holder).setFenvezoData(dataList.get(holder.getLayoutPosition()).getFenvezoId(), dataList.get(holder.getLayoutPosition()).isShowAdTag(), viewVisible, dataList.get(holder.getLayoutPosition()).getReportTag());
        }
    }

    /**
     * Same steps as reportFenvezoListExposure, for view type 8. The fenvezo id, ad-tag flag,
     * visibility and report tag all come from the row at the holder's current layout position.
     */
    private void reportFenvezoListTwoExposure(BaseViewHolder holder) {
        // 获取RecyclerView的LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = 0;
        if (layoutManager != null) {
            lastVisiblePosition = RecyclerViewUtil.INSTANCE.getLastVisiblePosition(recyclerView);
        }
        boolean viewVisible = holder.getLayoutPosition() <= lastVisiblePosition;
        if (!ListUtil.isIndexOutOfBounds(dataList, holder.getLayoutPosition()) && holder instanceof FenvezoApiListHolderTwo) {
            ((FenvezoApiListHolderTwo) holder).setFenvezoData(dataList.get(holder.getLayoutPosition()).getFenvezoId(), dataList.get(holder.getLayoutPosition()).isShowAdTag(), viewVisible, dataList.get(holder.getLayoutPosition()).getReportTag());
        }
    }

    /**
     * Runs from the view type 9 bind and uses the same upper-bound visibility rule against the
     * outer list's last visible position.
     */
    private void reportFenvezoApiSingleExposure(BaseViewHolder holder) {
        // 获取RecyclerView的LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = 0;
        if (layoutManager != null) {
            lastVisiblePosition = RecyclerViewUtil.INSTANCE.getLastVisiblePosition(recyclerView);
        }
        boolean viewVisible = holder.getLayoutPosition() <= lastVisiblePosition;
        // Like the other three report methods, this one writes into the holder passed in. It
        // only does so when that holder really is an FenvezoApiSingleHolder.
        if (!ListUtil.isIndexOutOfBounds(dataList, holder.getLayoutPosition()) && holder instanceof FenvezoApiSingleHolder) {
            ((FenvezoApiSingleHolder) holder).setFenvezoData(dataList.get(holder.getLayoutPosition()).getFenvezoId(), dataList.get(holder.getLayoutPosition()).isShowAdTag(),viewVisible, dataList.get(holder.getLayoutPosition()).getReportTag());
        }
    }

    /**
     * View type 10 counterpart; a holder of any other class is left untouched because of the
     * instanceof check.
     */
    private void reportFenvezoSingleTwoExposure(BaseViewHolder holder) {
        // 获取RecyclerView的LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = 0;
        if (layoutManager != null) {
            lastVisiblePosition = RecyclerViewUtil.INSTANCE.getLastVisiblePosition(recyclerView);
        }
        boolean viewVisible = holder.getLayoutPosition() <= lastVisiblePosition;
        if (!ListUtil.isIndexOutOfBounds(dataList, holder.getLayoutPosition()) && holder instanceof FenvezoApiSingleHolderTwo) {
            ((FenvezoApiSingleHolderTwo) holder).setFenvezoData(dataList.get(holder.getLayoutPosition()).getFenvezoId(), dataList.get(holder.getLayoutPosition()).isShowAdTag(),viewVisible, dataList.get(holder.getLayoutPosition()).getReportTag());
        }
    }

    @Override
    public BaseViewHolder createView(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false, because RecyclerView adds the item view
        // itself, and returns a new holder. Types 5 and 6 also keep theirs in a field. Branch
        // order matters only for type 13, whose test carries extra conditions.
        if (viewType == 2) {
            View specialView = inflater.inflate(R.layout.item_kv, parent, false);
            logAdapter("SpecialViewHolder");
            return new SpecialViewHolder(activity, specialView, fromPage, scene, this);
        } else if (viewType == 4) {
            View singleLineView = inflater.inflate(R.layout.item_single_line_holder, parent, false);
            logAdapter("SingleLineHolder");
            return new SingleLineHolder(activity, singleLineView, fromPage, scene, downloadCallback, this,viewType,pageType,pageId);
        } else if (viewType == 3) {
            // Type 3 keeps one holder class but swaps its layout on pages that PageTypeUtil
            // reports as WX game pages.
            int layoutRes = R.layout.item_horizontal_list;
            if (PageTypeUtil.isWxGamePage(pageType)) {
                layoutRes = R.layout.item_wx_game_horizontal_list;
            }
            View horizontalListView = inflater.inflate(layoutRes, parent, false);
            logAdapter("HorizontalListHolder");
            return new HorizontalListHolder(activity, horizontalListView, fromPage, scene, downloadCallback, this, null, customViewModel, false,pageType);


        } else if (viewType == 1) {
            View bannerAssInfoView = inflater.inflate(R.layout.item_scroll_new_banner, parent, false);
            logAdapter("NewBannerViewHolder");
            return new NewBannerViewHolder(activity, bannerAssInfoView, fromPage, scene, downloadCallback, this);

        } else if (viewType == 5) {
            View fenvezoSdkView = inflater.inflate(R.layout.zy_home_fenvezo, parent, false);
            // Types 5 and 6 keep their newest holder in a field. The report methods write into
            // the holder they are given.
            fenvezoSdkHolder = new FenvezoSdkHolder(activity, fenvezoSdkView, fromPage, scene, this);
            logAdapter("FenvezoSdkHolder");
            return fenvezoSdkHolder;

        } else if (viewType == 6) {
            View fenvezoSdkView = inflater.inflate(R.layout.zy_home_fenvezo, parent, false);
            fenvezoSdkHolderTwo = new FenvezoSdkHolderTwo(activity, fenvezoSdkView, fromPage, scene, this);
            logAdapter("FenvezoSdkHolderTwo");
            return fenvezoSdkHolderTwo;

        } else if (viewType == 7) {
            View fenvezoSdkView = inflater.inflate(R.layout.zy_fenvezo_api, parent, false);
            logAdapter("FenvezoApiListHolder");
            return new FenvezoApiListHolder(activity, fenvezoSdkView, fromPage, scene, this);

        } else if (viewType == 8) {
            View fenvezoSdkView = inflater.inflate(R.layout.zy_fenvezo_api, parent, false);
            logAdapter("FenvezoApiListHolderTwo");
            return new FenvezoApiListHolderTwo(activity, fenvezoSdkView, fromPage, scene, this);

        }else if(viewType == 9){
            View fenvezoApiSingleView = inflater.inflate(R.layout.item_single_line_ad, parent, false);
            logAdapter("FenvezoApiSingleHolder");
            return new FenvezoApiSingleHolder(activity,fenvezoApiSingleView,fromPage,scene,this);
        } else if (viewType == 10) {
            View fenvezoApiSingleView = inflater.inflate(R.layout.zy_home_fenvezo, parent, false);
            logAdapter("FenvezoApiSingleHolderTwo");
            return new FenvezoApiSingleHolderTwo(activity,fenvezoApiSingleView,fromPage,scene,this);
        } else if (viewType == 31) {
            View fenvezoApiSingleView = inflater.inflate(R.layout.item_single_line_ad, parent, false);
            logAdapter("YlhAdApiSingleHolder");
            return new YlhAdApiSingleHolder(activity,fenvezoApiSingleView,fromPage,scene,this,false);
        } else if (viewType == 11) {
            View tencentGameList = inflater.inflate(R.layout.item_tencent_game, parent, false);
            logAdapter("TencentGameViewHolder");
            return new TencentGameViewHolder(activity, tencentGameList, fromPage, scene, downloadCallback, this);

        } else if (viewType == 12) {
            View tencentGameList = inflater.inflate(R.layout.item_image_video_list, parent, false);
            logAdapter("HorizontalVideoViewHolder");
            return new HorizontalVideoViewHolder(activity, tencentGameList, fromPage, scene, downloadCallback, this);
        } else if (viewType == 13 && !Constants.isAssociateVip && !LiteRomManager.Companion.get().isVip()) {
            View tencentGameList = inflater.inflate(R.layout.item_ride_wind_single_image, parent, false);
            logAdapter("RideWindSingleImageViewHolder");
            return new RideWindSingleImageViewHolder(activity, tencentGameList, fromPage, scene, this);
        } else if (viewType == 14) {
            View tencentGameList = inflater.inflate(R.layout.item_horizontal_small_card, parent, false);
            logAdapter("HorizontalSmallCardViewHolder");
            return new HorizontalSmallCardViewHolder(activity, tencentGameList, fromPage, scene, downloadCallback, this);

        } else if (viewType == 21) {
            //微信小游戏
            View wxGameTopicView = inflater.inflate(R.layout.item_wx_game_topic, parent, false);
            logAdapter("WXGameTopicHolder");
            return new WXGameTopicHolder(activity, wxGameTopicView, fromPage, scene, this);
        } else if (viewType == 22) {
            //微信小游戏
            View wxGameTopicView = inflater.inflate(R.layout.item_wx_game_vertical_list, parent, false);
            logAdapter("WXGameVerticalListHolder");
            return new WXGameVerticalListHolder(activity, wxGameTopicView, fromPage, scene, this);
        } else if (viewType == 23) {
            //微信小游戏
            View wxGameTopicView = inflater.inflate(R.layout.item_wx_game_middle_image, parent, false);
            logAdapter("WXGameMiddleImageHolder");
            return new WXGameMiddleImageHolder(activity, wxGameTopicView, fromPage, scene, this);
        } else if (viewType == 24) {
            //微信小游戏
            View wxGameTopicView = inflater.inflate(R.layout.item_wx_game_horizontal_video, parent, false);
            logAdapter("WXGameHorizontalVideoHolder");
            return new WXGameHorizontalVideoHolder(activity, wxGameTopicView, fromPage, scene, this);
        } else if (viewType == 25) {
            //微信小游戏
            View wxGameTopicView = inflater.inflate(R.layout.item_wx_game_horizontal_height_video, parent, false);
            logAdapter("WXGameHorizontalHeightVideoHolder");
            return new WXGameHorizontalHeightVideoHolder(activity, wxGameTopicView, fromPage, scene, this);
        } else if (viewType == 16) {
            View videoHorizontalView = inflater.inflate(R.layout.item_image_video_list, parent, false);
            logAdapter("VerticalVideoViewHolder");
            return new VerticalVideoViewHolder(activity, videoHorizontalView, fromPage, scene, downloadCallback, this);
        } else if (viewType == 17) {
            View gridSmallImageVideoView = inflater.inflate(R.layout.item_image_video_list, parent, false);
            logAdapter("GridSmallCardImageVideoHolder");
            return new GridSmallImageVideoHolder(activity, gridSmallImageVideoView, fromPage, scene, downloadCallback, this);
        } else if (viewType == 26) {
            View hotWordRankingView = inflater.inflate(R.layout.item_hot_word_ranking_list, parent, false);
            logAdapter("WXGameHorizontalHeightVideoHolder");
            return new HotWordRankingHolder(activity, hotWordRankingView, fromPage, scene, this);
        } else if (viewType == 27) {
            // Type 27 reuses the type 3 horizontal list layout with its own holder class.
            View appVerticalView = inflater.inflate(R.layout.item_horizontal_list, parent, false);
            logAdapter("AppVerticalListHolder");
            return new AppVerticalListHolder(activity, appVerticalView, fromPage, scene, downloadCallback, this);
        } else if (viewType == 28) {
            View installAllView = inflater.inflate(R.layout.item_install_all_grid, parent, false);
            logAdapter("InstallAllHolder");
            return new InstallAllHolder(activity, installAllView, fromPage, scene, downloadCallback, this);
        } else if (viewType == Integer.MAX_VALUE) {

            // The footer's layout params are replaced with full width and wrap-content height. The
            // holder is stored in footerView, which the footer bind reads instead of the holder
            // argument.
            View footer = inflater.inflate(R.layout.layout_vertical_footer, parent, false);
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerView = new CommFooterHolder(footer);
            logAdapter("CommFooterHolder");
            return footerView;

        } else {
            // Any view type without a branch gets a bare LinearLayout, so an unknown type from the
            // data produces an empty row instead of failing in createView.
            LinearLayout ll = new LinearLayout(activity);
            logAdapter("NotFoundStyleHolder");
            return new NotFoundStyleHolder(ll);
        }
    }

    /**
     * RecyclerView calls this payload overload for every bind, so full binds and partial binds
     * with "detail_update" or "rec_update" both arrive here. The position argument is not used;
     * every branch works from holder.getLayoutPosition().
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<HomeListBean> holder, int position, @NonNull List<Object> payloads) {
        // On non-pad builds the AutoSize density is applied again before each bind, ahead of any
        // view work in the holder.
        if (!AppUtils.isPadApp()) {
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
        // Every branch except types 7 to 10 and the footer calls initParams with the whole list
        // and the row before the type-specific setter, so the holder has its data in place when
        // the setter runs.
        int viewType = getItemViewType(holder.getLayoutPosition());
        if (viewType == 3) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((HorizontalListHolder) holder).setViewDataWithAdapter(scrollList, holder.getLayoutPosition(), dataList.get(holder.getLayoutPosition()).getReportTag());
        } else if (viewType == 4) {
            // Goes through resolveItemWithTitle so that on pageType 200 the group title is set on
            // the bean before binding; the result may be null, hence the empty report tag.
            HomeListBean bean = resolveItemWithTitle(dataList, holder.getLayoutPosition());
            holder.initParams(dataList, bean, false, holder.getLayoutPosition());
            ((SingleLineHolder) holder).setViewDataWithRecyclerView(holder.getLayoutPosition(), titleViews, recommendRecyclerViews, bean == null ? "" : bean.getReportTag());


            //更新详情广告
            if (!payloads.isEmpty()) {
                // The full single-line bind above runs on every call, and the detail ad refresh is
                // added only for these two payloads. The "update" payload sent by notifyData
                // contains neither, so it re-runs only the full bind.
                if (payloads.contains("detail_update") || payloads.contains("rec_update")) {
                    MarketLog.debugWithTag(TAG, "update detail ======");
                    ((SingleLineHolder) holder).updateDetailAd(holder.getLayoutPosition(), titleViews, recommendRecyclerViews, payloads);
                }
            }
        }else if(viewType == 7){
            // Types 7 to 10 skip initParams. The exposure method is posted to the item view, so it
            // runs on a later main-thread turn instead of inside the bind, and it reads the layout
            // position and visibility at that time.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    reportFenvezoListExposure(holder);
                }
            });
        }else if(viewType == 8){
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    reportFenvezoListTwoExposure(holder);
                }
            });
        }else if(viewType == 9){
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    reportFenvezoApiSingleExposure(holder);
                }
            });
        }else if(viewType == 10){
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    reportFenvezoSingleTwoExposure(holder);
                }
            });
        } else if (viewType == 31) {
            // Type 31 hands the holder its layout position plus each ad field of the row,
            // including the ad response that onDestroy later destroys.
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            HomeListBean adRow = dataList.get(holder.getLayoutPosition());
            ((YlhAdApiSingleHolder) holder).setFenvezoData(holder.getLayoutPosition(), adRow.getGift(), adRow.getProType(), adRow.getOrderInfo(),
                    adRow.getIpoDate(), adRow.getRecommendLabel(), adRow.getCornerMarkInfo(), adRow.getTrackData(), adRow.getImgUrl(),
                    adRow.getName(), adRow.getNewLabelName(), adRow.getBriefDesc(), adRow.getAdResponse(), adRow.isShowAdTag(),
                    adRow.getAdIndex(), adRow.getCustomStyle(), adRow.isNeedShowCustom());
        } else if (viewType == 11) {
            // Several types below receive scrollList along with their position; the notify helpers
            // later look up inner lists in that map by the same outer position.
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((TencentGameViewHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(), scrollList);

        } else if (viewType == 12) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((HorizontalVideoViewHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(), scrollList);

        } else if (viewType == 14) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((HorizontalSmallCardViewHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(), scrollList);
        } else if (viewType == 1) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((NewBannerViewHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(), scrollList);

        } else if (viewType == 21) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((WXGameTopicHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition());

        } else if (viewType == 22) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((WXGameVerticalListHolder) holder).setViewDataWithAdapter(scrollList, holder.getLayoutPosition());

        } else if (viewType == 23) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((WXGameMiddleImageHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition());

        } else if (viewType == 24) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((WXGameHorizontalVideoHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(), scrollList);

        } else if (viewType == 25) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((WXGameHorizontalHeightVideoHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(), scrollList);

        } else if (viewType == 16) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((VerticalVideoViewHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(),scrollList);

        } else if (viewType == 17) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((GridSmallImageVideoHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(),scrollList);
        } else if (viewType == 26) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((HotWordRankingHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(), scrollList);
        } else if (viewType == 27) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((AppVerticalListHolder) holder).setViewDataWithAdapter(scrollList, holder.getLayoutPosition());
        } else if (viewType == 28) {
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            ((InstallAllHolder) holder).setViewDataWithAdapter(holder.getLayoutPosition(), scrollList);
        } else if (viewType == Integer.MAX_VALUE) {

            // The footer is bound through footerView, the holder stored by createView, not through
            // the holder argument.
            bindFooterItem(footerView);

        } else {
            // Fallback for types with no dedicated branch, such as 2, 5, 6, 13 and
            // NotFoundStyleHolder rows; the holder's own setViewData does the binding.
            holder.initParams(dataList, dataList.get(holder.getLayoutPosition()), false, holder.getLayoutPosition());
            holder.setViewData(holder.getLayoutPosition());
        }
    }

    /**
     * Refreshes every place where the app with this apk id appears. Types 3, 27 and 28 go to
     * notifyHorizontalApkChanged and the image and video types go to notifyAdImageApkChanged. A
     * type 4 row is re-bound when its own refId matches, and then its recommend list is checked.
     * Example: apkId 42 with row 5 of type 4 and refId 42 calls notifyItemChanged(5, "update").
     * Other types are not touched.
     */
    public void notifyData(int apkId) {

        if (ListUtil.isEmpty(dataList)) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            HomeListBean homeListBean = dataList.get(i);
            int viewType = homeListBean.getItemType();
            if (viewType == 3) {
                notifyHorizontalApkChanged(apkId, homeListBean, scrollList, i);
            } else if (viewType == 4) {
                if (homeListBean.getAppInfo() != null && homeListBean.getAppInfo().getRefId() == apkId) {
                    notifyItemChanged(i, "update");
                }
                // notifyRecommendByApkId refreshes the RecyclerView in recommendRecyclerViews slot
                // 0, so every type 4 row with recommendations targets that same inner list.
                if (homeListBean.hasRecommend()) {
                    notifyRecommendByApkId(apkId, homeListBean);
                }
            } else if (viewType == 1 || viewType == 14 || viewType == 11 || viewType == 12 || viewType == 16 || viewType == 17 || viewType == 24 || viewType == 25) {
                notifyAdImageApkChanged(apkId, homeListBean, scrollList, i);
            } else if (viewType == 27) {
                notifyHorizontalApkChanged(apkId, homeListBean, scrollList, i);
            } else if (viewType == 28) {
                notifyHorizontalApkChanged(apkId, homeListBean, scrollList, i);
            }
        }
    }

    /**
     * Package-name counterpart of notifyData(int), with the same routing by type.
     */
    public void notifyData(String packageName) {
        if (ListUtil.isEmpty(dataList)) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {
            HomeListBean homeListBean = dataList.get(i);
            int viewType = homeListBean.getItemType();
            if (viewType == 27) {
                notifyHorizontalPackageChanged(packageName, homeListBean, scrollList, i);
            } else if (viewType == 3) {

                notifyHorizontalPackageChanged(packageName, homeListBean, scrollList, i);
            } else if (viewType == 4) {
                // The null check on the row's package name keeps equals from being called on null.
                // A null packageName argument never matches, because equals(null) is false.
                if (homeListBean.getAppInfo() != null && homeListBean.getAppInfo().getPackageName() != null && homeListBean.getAppInfo().getPackageName().equals(packageName)) {
                    notifyItemChanged(i, "update");
                }
                if (homeListBean.hasRecommend()) {
                    notifyRecommendByPackage(packageName, homeListBean);
                }
            } else if (viewType == 1 || viewType == 14 || viewType == 11 || viewType == 12 || viewType == 16 || viewType == 17 || viewType == 24 || viewType == 25) {
                notifyAdImagePackageChanged(packageName, homeListBean, scrollList, i);
            } else if (viewType == 28) {
                notifyHorizontalPackageChanged(packageName, homeListBean, scrollList, i);
            }
        }

    }

    /**
     * Re-binds the cells of one horizontal row whose app has this package name. modulePosition is
     * the outer row index and the key into recyclerViews. The inner RecyclerView must already be
     * registered there with an adapter; otherwise the method logs and returns.
     */
    private void notifyHorizontalPackageChanged(String packageName, HomeListBean homeListBean, SparseArray<RecyclerView> recyclerViews, int modulePosition) {
        if (TextUtils.isEmpty(packageName) || homeListBean == null || recyclerViews == null || modulePosition < 0) {
            return;
        }
        // containsPackageName on the row's children acts as a cheap filter before any inner view
        // is touched.
        if (!containsPackageName(homeListBean, packageName)) {
            MarketLog.errorWithTag(TAG, "notifyItem: skip, homeListBean does not contain " + packageName
                    + ", modulePosition=" + modulePosition
                    + ", titleName=" + (homeListBean.getTitleName() != null ? homeListBean.getTitleName() : "null"));
            return;
        }
        RecyclerView rv = recyclerViews.get(modulePosition);
        if (rv == null || rv.getAdapter() == null) {
            MarketLog.errorWithTag(TAG, "notifyHorizontalItem modulePosition = " + modulePosition + " titleName = " + (homeListBean.getTitleName() != null ? homeListBean.getTitleName() : "null") + " rv.getAdapter() == null");
            return;
        }
        int realPosition;
        // For HorizontalListAdapter the indices come from the adapter's own getHorizontalData
        // list, so a notified index is a position in the data that adapter holds, not in the row's
        // children.
        if (rv.getAdapter() instanceof HorizontalListHolder.HorizontalListAdapter) {
            List<HomeListBean> actualData = ((HorizontalListHolder.HorizontalListAdapter) rv.getAdapter()).getHorizontalData();
            if (ListUtil.isEmpty(actualData)) {
                MarketLog.errorWithTag(TAG, "notifyHorizontalItem  modulePosition = " + modulePosition + " titleName = " + (homeListBean.getTitleName() != null ? homeListBean.getTitleName() : "null") + " actualData isEmpty");
                return;
            }
            // The loop does not stop at the first hit, so every cell with the package name is
            // notified. The log line runs for each entry that has a package name, whether or not
            // it matches.
            for (realPosition = 0; realPosition < actualData.size(); realPosition++) {
                AppInfoBto appInfoBto = actualData.get(realPosition).getAppInfo();
                if (appInfoBto == null || TextUtils.isEmpty(appInfoBto.getPackageName())) {
                    continue;
                }
                MarketLog.errorWithTag(TAG, "notifyHorizontalItem modulePosition = " + modulePosition + " titleName = " + (homeListBean.getTitleName() != null ? homeListBean.getTitleName() : "null") +
                        " appName = " + appInfoBto.getName() + "pkgName = " + appInfoBto.getPackageName() + "reqPkg = " + packageName);
                if (appInfoBto.getPackageName().equals(packageName)) {
                    // A match past the inner layout manager's item count is skipped, and so is any
                    // match when the inner list has no layout manager.
                    if (rv.getLayoutManager() != null && !ListUtil.isIndexOutOfBounds(rv.getLayoutManager().getItemCount(), realPosition)) {
                        rv.getAdapter().notifyItemChanged(realPosition, "update");
                        MarketLog.errorWithTag(TAG, "notifyHorizontalItem modulePosition = " + modulePosition + " titleName = " + (homeListBean.getTitleName() != null ? homeListBean.getTitleName() : "null") + " appName = " + appInfoBto.getName() + " found match at position " + realPosition + ", notifying change");
                    }
                }
            }
        } else {
            // With any other adapter, the child's index in the row is used directly as the adapter
            // position, still bounded by the layout manager's item count.
            if (ListUtil.isEmpty(homeListBean.getHomeListBeans())) {
                return;
            }
            for (realPosition = 0; realPosition < homeListBean.getHomeListBeans().size(); realPosition++) {
                AppInfoBto appInfoBto = homeListBean.getHomeListBeans().get(realPosition).getAppInfo();
                if (appInfoBto != null && !TextUtils.isEmpty(appInfoBto.getPackageName()) && appInfoBto.getPackageName().equals(packageName)) {
                    if (rv.getLayoutManager() != null && !ListUtil.isIndexOutOfBounds(rv.getLayoutManager().getItemCount(), realPosition)) {
                        rv.getAdapter().notifyItemChanged(realPosition, "update");
                    }
                }
            }
        }
    }

    /**
     * 通知横向列表变化
     */
    private void notifyHorizontalApkChanged(int apkId, HomeListBean homeListBean, SparseArray<RecyclerView> recyclerViews, int modulePosition) {
        // Apk-id counterpart of notifyHorizontalPackageChanged. Unlike it, a missing inner
        // RecyclerView, adapter or layout manager returns quietly without a log.
        if (homeListBean == null || recyclerViews == null || modulePosition < 0) {
            return;
        }
        if (!containsApkId(homeListBean, apkId)) {
            MarketLog.errorWithTag(TAG, "notifyItem(apkId): skip, homeListBean does not contain apkId=" + apkId
                    + ", modulePosition=" + modulePosition
                    + ", titleName=" + (homeListBean.getTitleName() != null ? homeListBean.getTitleName() : "null"));
            return;
        }
        int realPosition;
        RecyclerView rv = recyclerViews.get(modulePosition);
        if (rv == null) {
            return;
        }
        if (rv.getLayoutManager() != null && rv.getAdapter() != null) {
            if (rv.getAdapter() instanceof HorizontalListHolder.HorizontalListAdapter) {
                List<HomeListBean> actualData = ((HorizontalListHolder.HorizontalListAdapter) rv.getAdapter()).getHorizontalData();
                if (ListUtil.isEmpty(actualData)) {
                    return;
                }
                for (realPosition = 0; realPosition < actualData.size(); realPosition++) {
                    AppInfoBto appInfoBto = actualData.get(realPosition).getAppInfo();
                    // An entry needs a non-empty package name as well as a matching refId, so a
                    // cell with the right refId but no package name is not refreshed.
                    if (appInfoBto != null && !TextUtils.isEmpty(appInfoBto.getPackageName())) {
                        if (appInfoBto.getRefId() == apkId && rv.getLayoutManager() != null && !ListUtil.isIndexOutOfBounds(rv.getLayoutManager().getItemCount(), realPosition)) {
                            rv.getAdapter().notifyItemChanged(realPosition, "update");
                        }
                    }
                }
            } else {
                if (ListUtil.isEmpty(homeListBean.getHomeListBeans())) {
                    return;
                }
                for (realPosition = 0; realPosition < homeListBean.getHomeListBeans().size(); realPosition++) {
                    AppInfoBto appInfoBto = homeListBean.getHomeListBeans().get(realPosition).getAppInfo();
                    if (appInfoBto != null && appInfoBto.getRefId() == apkId) {
                        // The layout manager is known to be non-null here from the enclosing
                        // check.
                        if (!ListUtil.isIndexOutOfBounds(rv.getLayoutManager().getItemCount(), realPosition)) {
                            rv.getAdapter().notifyItemChanged(realPosition, "update");
                        }
                    }
                }
            }
        }
    }

    /**
     * 通知Ad图片列表变化
     */
    private void notifyAdImageApkChanged(int apkId, HomeListBean homeListBean, SparseArray<RecyclerView> recyclerViews, int modulePosition) {
        // Re-binds inner cells of an image or video row whose ad app has this refId. Index i of
        // getImageAssInfoList is used directly as the inner adapter position, with no item-count
        // bound, so that list must be in the inner adapter's order. Every matching index is
        // notified.
        if (homeListBean == null || recyclerViews == null) {
            return;
        }
        // A negative or unregistered modulePosition gets null from SparseArray.get and returns
        // early.
        RecyclerView rv = recyclerViews.get(modulePosition);
        if (rv == null || rv.getAdapter() == null) {
            return;
        }
        if (ListUtil.isEmpty(homeListBean.getImageAssInfoList())) {
            return;
        }
        ImageAssInfoBto assInfoBto;
        AppInfoBto appInfoBto;
        for (int realPosition = 0; realPosition < homeListBean.getImageAssInfoList().size(); realPosition++) {
            assInfoBto = homeListBean.getImageAssInfoList().get(realPosition);
            if (assInfoBto != null) {
                appInfoBto = assInfoBto.getAdAppInfo();
                if (appInfoBto != null) {
                    if (appInfoBto.getRefId() == apkId) {
                        rv.getAdapter().notifyItemChanged(realPosition, "update");
                    }
                }
            }
        }
    }

    /**
     * 通知Ad图片列表变化
     */
    private void notifyAdImagePackageChanged(String packageName, HomeListBean homeListBean, SparseArray<RecyclerView> recyclerViews, int modulePosition) {
        // Package-name counterpart of notifyAdImageApkChanged. An empty packageName returns before
        // any lookup, and entries whose ad app has no package name are skipped.
        if (TextUtils.isEmpty(packageName) || homeListBean == null || recyclerViews == null) {
            return;
        }
        RecyclerView rv = recyclerViews.get(modulePosition);
        if (rv == null || rv.getAdapter() == null) {
            return;
        }
        if (ListUtil.isEmpty(homeListBean.getImageAssInfoList())) {
            return;
        }
        ImageAssInfoBto assInfoBto;
        AppInfoBto appInfoBto;
        for (int realPosition = 0; realPosition < homeListBean.getImageAssInfoList().size(); realPosition++) {
            assInfoBto = homeListBean.getImageAssInfoList().get(realPosition);
            if (assInfoBto != null) {
                appInfoBto = assInfoBto.getAdAppInfo();
                if (appInfoBto != null && !TextUtils.isEmpty(appInfoBto.getPackageName())) {
                    if (appInfoBto.getPackageName().equals(packageName)) {
                        rv.getAdapter().notifyItemChanged(realPosition, "update");
                    }
                }
            }
        }
    }

    /**
     * Runs the base cleanup, then clears and drops the inner-list map. The notify helpers then
     * receive null and return at their null check, and holders bound afterwards get null for
     * scrollList.
     */
    @Override
    public void freeImageCache() {
        super.freeImageCache();
        if (scrollList != null) {
            scrollList.clear();
            scrollList = null;
        }
    }

    /**
     * Returns the live map itself, or null once freeImageCache has run.
     */
    public SparseArray<RecyclerView> getScrollList() {
        return scrollList;
    }

    public void updateBannerPackage(String packageName) {
        if (bannerHolder != null) {
            bannerHolder.refreshAppStatus(packageName);
        }
    }

    public void startBanner() {
        if (bannerHolder != null) {
            bannerHolder.refreshCurrentItem();
        }
    }

    public void stopBanner() {
        if (bannerHolder != null) {
            bannerHolder.prepareAutoPlay();
        }
    }

    public void pauseBanner() {
        if (bannerHolder != null) {
            bannerHolder.stopAutoPlay();
        }

    }

    public void resumeBanner() {
        if (bannerHolder != null) {
            bannerHolder.startAutoPlay();
        }
    }

    /**
     * Releases ad responses held by rows: a type 31 row's own response, and in type 3 rows each
     * qualifying child's response. Null rows, empty child lists and children that don't qualify
     * are logged and skipped. Any exception ends the walk and is only logged.
     */
    public void onDestroy() {
        try {
            if (bannerHolder != null) {
                bannerHolder.refreshCurrentItem();
            }
            if (ListUtil.isEmpty(dataList)) {
                MarketLog.infoWithTag(TAG, "onDestroy dataList isEmpty");
                return;
            } else {

                for (int position = 0; position < dataList.size(); position++) {
                    HomeListBean homeListBean = dataList.get(position);
                    if (homeListBean == null) {
                        MarketLog.infoWithTag(TAG, "onDestroy homeListBean isEmpty");
                        continue;
                    }
                    int viewType = homeListBean.getItemType();
                    if (viewType == 31) {
                        if (homeListBean.getAdResponse() != null) {
                            MarketLog.infoWithTag(TAG, "onDestroy homeListBean.getAdResponse().destroy position = " + position);
                            homeListBean.getAdResponse().destroy();
                        }
                    } else if (viewType == 3) {
                        if (ListUtil.isEmpty(homeListBean.getHomeListBeans())) {
                            MarketLog.infoWithTag(TAG, "onDestroy homeListBean.getHomeListBeans isEmpty");
                            continue;
                        }
                        for (int i = 0; i < homeListBean.getHomeListBeans().size(); i++) {
                            HomeListBean horizontalData = homeListBean.getHomeListBeans().get(i);
                            if (horizontalData == null) {
                                MarketLog.infoWithTag(TAG, "onDestroy horizontalData isEmpty");
                                continue;
                            }
                            // Within a type 3 row, only children of item type 40003 have their
                            // response destroyed; other child types are left alone.
                            if (horizontalData.getItemType() != 40003) {
                                MarketLog.infoWithTag(TAG, "onDestroy horizontalData.getItem_type = " + horizontalData.getItemType());
                                continue;
                            }
                            if (horizontalData.getAdResponse() == null) {
                                MarketLog.infoWithTag(TAG, "onDestroy horizontalData.getAdResponse isEmpty");
                                continue;
                            }
                            MarketLog.infoWithTag(TAG, "onDestroy horizontalData.getAdResponse().destroy position = " + i);
                            horizontalData.getAdResponse().destroy();
                        }
                    }
                }
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "onDestroy Exception = " + e.getMessage());
        }

    }

    /**
     * Runs the base behaviour first, then lets a SingleLineHolder do its own detach handling;
     * other holders get only the base call.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder<HomeListBean> holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof SingleLineHolder) {
            ((SingleLineHolder) holder).onViewDetachedFromWindow();
            MarketLog.infoWithTag(TAG, "DetachedFromWindow SingleLineHolder position = " + holder.getLayoutPosition());
        }
    }

    /**
     * Returns the shared one-slot array itself, so a caller writing slot 0 changes the list that
     * the recommend notify methods refresh.
     */
    public RecyclerView[] getRecommendRecyclerViews() {
        return recommendRecyclerViews;
    }

    /**
     * Refreshes entries in the slot-0 recommend list whose refId equals apkId. Called with an
     * apkId of 0 or below and a null row, it instead refreshes the whole list with
     * notifyDataSetChanged.
     */
    public void notifyRecommendByApkId(int apkId, HomeListBean homeListBean) {
        if (recommendRecyclerViews == null || recommendRecyclerViews.length == 0) {
            MarketLog.errorWithTag(TAG, "notifySingleLineRec recommendRecyclerViews isEmpty");
            return;
        }

        RecyclerView recommendRecyclerView = recommendRecyclerViews[0];

        if (apkId <= 0 && homeListBean == null) {
            //刷新全部
            if (recommendRecyclerView != null && recommendRecyclerView.getAdapter() != null) {
                MarketLog.errorWithTag(TAG, "notifySingleLineRec start notify all");
                recommendRecyclerView.getAdapter().notifyDataSetChanged();
            }
            return;
        }

        // The index in the row's recommend list is used as the position in the slot-0
        // RecyclerView.
        List<AppInfoBto> recommendList = homeListBean.getRecommendList();

        if (ListUtil.isEmpty(recommendList)) {
            MarketLog.errorWithTag(TAG, "notifySingleLineRec recommendList is null no need update");
            return;
        }
        AppInfoBto appInfoBto;
        for (int position = 0; position < recommendList.size(); position++) {
            appInfoBto = recommendList.get(position);
            // A refId of 0 or below never matches. Example: recommend refIds 7, 42, 42 with apkId
            // 42 notify positions 1 and 2, because the loop continues after the first hit.
            if (appInfoBto != null && appInfoBto.getRefId() > 0 && appInfoBto.getRefId() == apkId) {
                if (recommendRecyclerView != null && recommendRecyclerView.getAdapter() != null) {
                    MarketLog.errorWithTag(TAG, "notifySingleLineRec update position = " + position);
                    recommendRecyclerView.getAdapter().notifyItemChanged(position, "update");
                }
            }
        }
    }

    /**
     * Package-name counterpart of notifyRecommendByApkId. An empty name with a null row refreshes
     * the whole slot-0 list, a null row alone returns with a log, and any exception is caught and
     * printed so the caller's notify loop carries on.
     */
    public void notifyRecommendByPackage(String packageName, HomeListBean homeListBean) {
        try {
            if (recommendRecyclerViews == null || recommendRecyclerViews.length == 0) {
                MarketLog.errorWithTag(TAG, "notifySingleLineRec recommendRecyclerViews isEmpty");
                return;
            }

            RecyclerView recommendRecyclerView = recommendRecyclerViews[0];

            if (TextUtils.isEmpty(packageName) && homeListBean == null) {
                //刷新全部
                if (recommendRecyclerView != null && recommendRecyclerView.getAdapter() != null) {
                    MarketLog.errorWithTag(TAG, "notifySingleLineRec start notify all");
                    recommendRecyclerView.getAdapter().notifyDataSetChanged();
                }
                return;
            }

            if (homeListBean == null) {
                MarketLog.errorWithTag(TAG, "notifySingleLineRec homeListBean is null no need update");
                return;
            }

            List<AppInfoBto> recommendList = homeListBean.getRecommendList();

            if (ListUtil.isEmpty(recommendList)) {
                MarketLog.errorWithTag(TAG, "notifySingleLineRec recommendList is null no need update");
                return;
            }
            AppInfoBto appInfoBto;
            for (int position = 0; position < recommendList.size(); position++) {
                appInfoBto = recommendList.get(position);
                // Matching uses equals on the entry's package name, and every matching index is
                // notified, not only the first.
                if (appInfoBto != null && appInfoBto.getPackageName() != null && appInfoBto.getPackageName().equals(packageName)) {
                    if (recommendRecyclerView != null && recommendRecyclerView.getAdapter() != null) {
                        MarketLog.errorWithTag(TAG, "notifySingleLineRec update position = " + position);
                        recommendRecyclerView.getAdapter().notifyItemChanged(position, "update");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void logAdapter(String holderName) {}

}
