/*
 * Drives one scrolling store page. It asks a shared CustomViewModel for the page's blocks, turns
 * them into HomeListBean rows for a CommAssAdapter, merges in ad rows from
 * HomeRecommendBiddingUtil, and fetches further pages as the list nears its end. The normal flow
 * is: entryView finds and sets up the views, then getPageData sends the first request. The
 * response goes to onLoadFirstPageAssListSuccess, or on failure through
 * onLoadFirstPageAssListError to doOtherSettings. Scroll and layout callbacks call loadMore, which
 * leads to scrollPageAssListReq and onLoadPageAssListSuccess. Shared fields link these steps:
 * mRefreshFinished marks whether a request is in flight, currentReqPage and wholePageReqNext
 * choose the next request, and packageNameList and singleListMap remove duplicate single-line
 * apps. Exposure reporting runs on idle scroll and tracks a moving window of rows already
 * reported.
 */
package com.obtezo.ui.views;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.market.net.AssTypeConvertUtil;
import com.market.net.BlockReq;
import com.market.net.TabMenu;
import com.market.net.data.AppInfoBto;
import com.market.net.data.AssemblyInfoBto;
import com.market.net.data.ImageAssInfoBto;
import com.market.net.request.GetSingleRecommendDdReq;
import com.market.net.response.GamePromoteResp;
import com.market.net.response.GetPageAssemblyListResp;
import com.market.statistics.OtherReportUtil;
import com.market.statistics.unify.UnifyReportManager;
import com.market.statistics.unify.UnifyReportUtil;
import com.market.view.CommonMainTitleView;
import com.market.view.SearchLoadingLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obtezo.appstore.R;
import com.obtezo.common.adapter.CommAssAdapter;
import com.obtezo.common.constant.Constants;
import com.obtezo.common.holder.AppVerticalListHolder;
import com.obtezo.common.holder.HorizontalListHolder;
import com.obtezo.common.holder.HorizontalSmallCardViewHolder;
import com.obtezo.common.holder.HorizontalVideoViewHolder;
import com.obtezo.common.holder.InstallAllHolder;
import com.obtezo.common.holder.SingleLineHolder;
import com.obtezo.common.holder.TencentGameViewHolder;
import com.obtezo.common.holder.WXGameHorizontalHeightVideoHolder;
import com.obtezo.common.holder.WXGameHorizontalVideoHolder;
import com.obtezo.common.holder.WXGameTopicHolder;
import com.obtezo.common.holder.WXGameVerticalListHolder;
import com.obtezo.common.util.InterfaceTimingUtil;
import com.obtezo.common.util.MarketLog;
import com.obtezo.common.util.HomeRecommendBiddingUtil;
import com.obtezo.common.util.HomeSingleRecommendDdUtil;
import com.obtezo.common.util.AppUtils;
import com.obtezo.common.util.ToastUtil;
import com.obtezo.market.ad.AdManager;
import com.obtezo.market.ad.base.api.INativeAdResponse;
import com.obtezo.market.dialog.common.DiscountGameDescDialogFragment;
import com.obtezo.market.dialog.game.GamePromoteDialogFragment;
import com.obtezo.market.listener.AdLoadListener2;
import com.obtezo.market.listener.AdTwoPhaseListener;
import com.obtezo.market.listener.BottomTabIconListener;
import com.obtezo.market.listener.DownloadCallBackInterface;
import com.obtezo.market.listener.OnYesOrNoListener;
import com.obtezo.market.literom.LiteRomManager;
import com.obtezo.market.setting.config.SelectModeConfig;
import com.obtezo.market.utils.ActivityStack;
import com.obtezo.market.utils.CoroutinesUtil;
import com.obtezo.market.utils.ExposeUtil;
import com.obtezo.market.utils.GamePromoteManager;
import com.obtezo.market.utils.ListUtil;
import com.obtezo.market.utils.PageTypeUtil;
import com.obtezo.market.utils.PreferenceManager;
import com.obtezo.market.utils.RecyclerViewUtil;
import com.obtezo.market.utils.SnowFlakeUtil;
import com.obtezo.market.view.AbsCustomView;
import com.obtezo.market.view.shape.ShapeTextView;
import com.obtezo.market.viewModel.CustomViewModel;

import exposure.ExposureReporter;

import imageloader.ImageLoader;
import displaymode.DisplayModeManager;
import bean.HomeListBean;
import domain.DomainUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A page view built on AbsCustomView. Nothing works until entryView has run, because the
 * constructor only inflates the layout: the child views, the layout manager and the adapter are
 * created later, in findViews and initViews. The class is also the click listener for both refresh
 * buttons, the one in the no-network panel and the one in the no-data panel.
 */
public class PageAssemblyView extends AbsCustomView implements View.OnClickListener {

    public static final String TAG = PageAssemblyView.class.getSimpleName();

    /**
     * Inflated once in the constructor and never replaced. getMyView and getRootView both return
     * this same view, and findViews looks up every child view inside it.
     */
    protected View mRootView;
    private final boolean logView = false;
    protected RecyclerView mAssListView;
    private LinearLayoutManager mLayoutManager;
    protected CommAssAdapter mAssListAdapter;
    private SearchLoadingLayout mDataLoadingView;
    private LinearLayout mClickToRefreshView;
    private TextView mRefreshButton;
    private ConstraintLayout clNoData;
    private ShapeTextView tvRefresh;
    /**
     * True when no page request is in flight. It is cleared before each request is sent and set
     * again when the response or error arrives. It gates loadMore, refreshData and the refresh
     * buttons, so only one request runs at a time. It also makes the ad callbacks ignore results
     * that arrive mid-request, and it chooses the position that initSingleData writes into each
     * row.
     */
    protected boolean mRefreshFinished;
    private SmartRefreshLayout refreshLayout;
    private FragmentActivity activity;
    /**
     * Package names of the single-line apps already placed on the page. filtrationSingleData
     * checks it so that the same package is not shown twice across pages. getPageData and
     * onDestroy empty it, so a full reload starts from nothing.
     */
    public List<String> packageNameList = new ArrayList<>();
    /**
     * Adapter positions whose latest show report was sent as not effective. Each idle report
     * retries them and drops a position once an effective report has been sent for it. getPageData
     * clears the list because the positions refer to the old rows.
     */
    private final List<Integer> noEffectiveIndexList = new ArrayList<>();
    /**
     * Start of the next window of rows waiting for a batch exposure report. reportShowVertical
     * moves it to one past the last row it reported.
     */
    private int firstReportPosition;
    /**
     * End (inclusive) of the last window reported. While it is 0, reportShowVertical_ treats the
     * page as not yet reported and forces a first report.
     */
    private int lastReportPosition;
    /**
     * Last visible adapter position, clamped to the data size by the code that reads it. The value
     * 0 means it has not been measured yet, which the layout listener uses to take the first
     * reading.
     */
    private int lastVisiblePosition;
    /**
     * Index into mTabMenuPageList of the last page loaded. It is 0 after the first page and goes
     * up only when a more-page response arrives. A failed request leaves it unchanged, so the next
     * scroll asks for the same page again.
     */
    private int currentReqPage = 0;
    /**
     * Paging cursor taken from a single-line block's next value. It is passed to BlockReq for the
     * following page and reset to null whenever the first page is requested again.
     */
    private String wholePageReqNext = null;
    protected String pageId;
    protected String pageName;
    protected int pageType;
    protected List<TabMenu> mTabMenuPageList;
    /**
     * Starts true and is cleared the first time the list is found invisible during a report.
     * Nothing in this class sets it back, so at most one delayed retry of reportShowVertical is
     * scheduled.
     */
    private boolean canRetryReport = true;
    /**
     * For each single-line block id, the apps already turned into rows on earlier pages.
     * convertDataNew uses it to skip WX mini programs whose name has already appeared under the
     * same block id.
     */
    private final HashMap<String, ArrayList<AppInfoBto>> singleListMap = new HashMap<>();
    /**
     * View states for show(); each one makes exactly one of the list, the loading view, the
     * click-to-refresh panel or the no-data panel visible.
     */
    protected static final int HOME_LIST_VIEW = 0;
    protected static final int LOADING_VIEW = 1;
    protected static final int REFRESH_VIEW = 2;
    protected static final int NO_DATA_VIEW = 3;
    /**
     * Times the first-page request: reqStart is called in getPageData and reqEnd in
     * onLoadFirstPageAssListSuccess, and the duration is logged together with the request's
     * blocks.
     */
    private InterfaceTimingUtil timingUtil = new InterfaceTimingUtil();
    /**
     * Held weakly, and read with get() once, in setAdapter. If the callback has been collected by
     * then, the adapter receives null.
     */
    private WeakReference<DownloadCallBackInterface> mDownloadCallBack;
    protected CustomViewModel viewModel;
    /**
     * Set once the last page has been reached, so loadMore stops sending requests; refreshData
     * clears it along with the adapter's bottom flag.
     */
    private boolean mIsToBottom;
    private BottomTabIconListener mBottomTabIconUpdateListener;
    /**
     * These three flags are set in onLoadFirstPageAssListSuccess when the matching first-screen
     * bidding in HomeRecommendBiddingUtil has finished. After that, the matching
     * preLoadFirstScreen method ignores late ad lists.
     */
    private boolean isBinddingFirstScreenYLHAd = false;
    private boolean isBinddingFirstScreenBDAd = false;
    private boolean isBinddingFirstScreenCSJAd = false;
    /**
     * Set once the WNJX horizontal ads have been merged into the list, whether during the
     * first-page success or in preLoadHomeRecHorWNJXAd. After that, preLoadHomeRecHorWNJXAd
     * returns at once.
     */
    private boolean isAddHomeRecWNJXAd = false;
    /**
     * Last refresh-icon state sent to the bottom tab listener, so checkSecondPageVisibility
     * notifies only when the state changes.
     */
    private boolean mIsShowingRefreshIcon = false;
    /**
     * Host fragment set by setFragment. When it is hidden or not resumed, the idle scroll handler
     * returns early. When it is null, the handler always continues. onDestroy clears it.
     */
    private Fragment fragment;
    private DiscountGameDescDialogFragment mDiscountGameDescDialogFragment = null;
    /**
     * Listener for the discount description dialog. Confirming replays autoplay and exposure
     * reporting, because both were skipped while the dialog covered the list; declining does
     * nothing.
     */
    private final OnYesOrNoListener discountGameDescClickListener = new OnYesOrNoListener() {

        @Override
        public void clickYes() {
            // After the dialog is confirmed, video autoplay resumes and exposure is reported for
            // the rows now visible.
            ExposureReporter.autoPlayVideo(mAssListView, R.id.player, RecyclerViewUtil.INSTANCE.getFirstVisiblePosition(mAssListView),
                    RecyclerViewUtil.INSTANCE.getLastVisiblePosition(mAssListView), true);
            reportShowVertical(mAssListView, 0);
        }

        @Override
        public void clickNo() {
        }
    };
    /**
     * Scene string passed to the adapter and to the game promote dialog; it is also the root from
     * which the report scenes in reportShowVertical are built.
     */
    private String scene;
    private GamePromoteDialogFragment mGamePromoteDialog = null;


    /**
     * Stores the page identity and menu list, picks a background colour from pageType, and closes
     * a leftover discount dialog. Views and adapter are not created here, so entryView must be
     * called before any method that touches the list.
     */
    public PageAssemblyView(FragmentActivity context, DownloadCallBackInterface downloadCallBack,
                            String pageId, int pageType, String pageName, List<TabMenu> tabMenuPageList,
                            String fromPage, String scene) {
        super(context);
        activity = context;
        mDownloadCallBack = new WeakReference<>(downloadCallBack);
        // The layout is inflated without a parent, so the caller attaches the view returned by
        // getMyView or getRootView.
        mRootView = View.inflate(context, R.layout.zy_comm_ass_view, null);
        this.pageId = pageId;
        this.pageType = pageType;
        this.pageName = pageName;
        this.mTabMenuPageList = tabMenuPageList;
        this.fromPage = fromPage;
        this.scene = scene;
        // The provider is scoped to the activity, so every PageAssemblyView in the same activity
        // shares one CustomViewModel instance.
        viewModel = new ViewModelProvider(context).get(CustomViewModel.class);
        mRootView.setBackgroundColor(ContextCompat.getColor(context,
                PageTypeUtil.useGrayBackground(pageType) ? R.color.color_FFF6F7FB : com.fenvezo.sdk.union.R.color.white));
        // Dismisses any DiscountGameDescDialogFragment already attached under its tag, with state
        // loss allowed, so that showDiscountGameDesc can later show a fresh one.
        dismissShowingDialog();
    }

    /**
     * Looks up the child views inside mRootView and points both refresh buttons at onClick.
     */
    protected void findViews() {
        mAssListView = mRootView.findViewById(R.id.zy_comm_ass_list);
        mDataLoadingView = mRootView.findViewById(R.id.zy_comm_ass_loading);
        mClickToRefreshView = mRootView.findViewById(R.id.zy_comm_ass_refresh);
        mRefreshButton = mRootView.findViewById(R.id.tv_no_net_refresh);
        mRefreshButton.setOnClickListener(this);
        clNoData = mRootView.findViewById(R.id.cl_no_data);
        tvRefresh = mRootView.findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(this);
        // The page starts in the loading state until the first response decides between the list,
        // the refresh panel and the no-data panel.
        show(LOADING_VIEW);
    }

    /**
     * Sets up the list. Change animations are turned off before the layout manager and adapter are
     * attached, and the listeners registered here drive paging, exposure reporting, video autoplay
     * and the refresh icon.
     */
    protected void initViews() {
        // Turns off change animations for the list, so that frequent payload updates such as the
        // "update" notification in notifyDataSetChanged rebind rows without animating them.
        RecyclerViewUtil.INSTANCE.noSupportsChangeAnimations(mAssListView);
        mLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        mAssListView.setLayoutManager(mLayoutManager);

        setAdapter();

        // Every layout pass checks whether more data is needed. This also covers a first page too
        // short to scroll. The first time lastVisiblePosition is still 0 after a load, it takes
        // the first visibility reading and triggers the first exposure report.
        mAssListView.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            if (AppUtils.isActivityInvalid(activity)) {
                return;
            }
            loadMore();
            // lastVisiblePosition is 0 only after getPageData resets it or before anything has
            // been measured, so this branch normally runs once per load.
            if (lastVisiblePosition == 0) {
                lastVisiblePosition = RecyclerViewUtil.INSTANCE.getLastVisiblePosition(mAssListView);
                reportShowVertical_(mAssListView);
            }
        });

        // Scroll handling. When scrolling settles to idle, videos are autoplayed and the banner is
        // restarted. Each state change also pauses or resumes image loading and runs an exposure
        // report, and every scroll step checks paging and the refresh icon.
        mAssListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int scrollState) {
                if (AppUtils.isActivityInvalid(activity)) {
                    return;
                }
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The early return also skips onStateChanged and the exposure report for this
                    // idle event, so image requests paused during the drag are resumed only by a
                    // later idle event.
                    if (fragment != null && (fragment.isHidden() || !fragment.isResumed())) {
                        return;
                    }
                    // Autoplays the video in the visible row range; R.id.player identifies the
                    // player view inside a row.
                    ExposureReporter.autoPlayVideo(view, R.id.player,
                            RecyclerViewUtil.INSTANCE.getFirstVisiblePosition(mAssListView),
                            RecyclerViewUtil.INSTANCE.getLastVisiblePosition(mAssListView), true);
                    setBannerCurrentItem();
                }
                // Runs for every scroll state, not only idle, so image requests are paused while
                // dragging or settling.
                onStateChanged(view, scrollState);

                // reportShowVertical itself ignores every state except idle, so during dragging
                // this call does nothing.
                reportShowAfterScroll(scrollState);
            }

            // Returns Unit as null in Kotlin function style; the value is not used by the caller.
            private Unit reportShowAfterScroll(int scrollState) {
                if (AppUtils.isActivityInvalid(activity)) {
                    return null;
                }
                reportShowVertical(mAssListView, scrollState);
                return null;
            }

            // Each scroll step may trigger a next-page request, refreshes the last visible
            // position for the first-report check, and may toggle the bottom tab refresh icon.
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (AppUtils.isActivityInvalid(activity)) {
                    return;
                }
                loadMore();
                reportShowVertical_(mAssListView);
                // Only acts on the home recommend page; see checkSecondPageVisibility.
                checkSecondPageVisibility();
            }
        });

    }

    /**
     * Creates the adapter with this page's context and hands it pageType, pageId, fromPage and
     * scene. It must run after the layout manager is set and before any data arrives, since every
     * load path calls mAssListAdapter without a null check.
     */
    private void setAdapter() {
        // mDownloadCallBack.get() may be null if the callback has already been collected.
        mAssListAdapter = new CommAssAdapter(activity, mDownloadCallBack.get(), mAssListView, viewModel);
        mAssListView.setAdapter(mAssListAdapter);
        mAssListAdapter.setPageType(pageType);
        mAssListAdapter.setPageId(pageId);
        mAssListAdapter.setFromPage(fromPage);
        mAssListAdapter.setScene(scene);
    }

    public View getMyView() {
        return mRootView;
    }

    /**
     * Starts a full reload of the first page. It first starts the side loads: the DSP ad, the
     * promote and discount dialogs, the first-page native ads and the recommend list. It then
     * resets all paging and reporting state and sends the request. The success and error callbacks
     * both finish the refresh and leave mRefreshFinished true.
     */
    public void getPageData(boolean isRefresh, String serviceId) {
        // The ad and dialog loads start before the page request, so their results can arrive in
        // either order relative to the response. The ad callbacks handle this by doing nothing
        // while mRefreshFinished is false.
        loadCsjNativeAdToDsp(serviceId);
        showGamePromote();
        showDiscountGameDesc();
        loadFirstPageNativeAd(isRefresh, serviceId);
        getSinlgRecommendDdList();
        // Stored positions point into the old rows, so they are dropped before the new rows
        // arrive.
        if (!ListUtil.isEmpty(noEffectiveIndexList)) {
            ListUtil.clear(noEffectiveIndexList);
        }
        // Reset to the first page: no cursor, page index 0, and an empty report window. For
        // example, a user who had scrolled to page 3 and pulls to refresh gets a request built
        // from mTabMenuPageList.get(0) with a null cursor.
        wholePageReqNext = null;
        currentReqPage = 0;
        firstReportPosition = 0;
        lastReportPosition = 0;
        lastVisiblePosition = 0;
        if (!ListUtil.isEmpty(packageNameList)) {
            packageNameList.clear();
        }
        if (mAssListAdapter != null) {
            mAssListAdapter.stopBanner();
        }
        // The first tab menu entry lays out the first page. Without a menu list, a bare TabMenu
        // carrying only pageId is requested instead.
        TabMenu tabMenu;
        if (!ListUtil.isEmpty(mTabMenuPageList)) {
            tabMenu = mTabMenuPageList.get(0);
        } else {
            tabMenu = new TabMenu();
            tabMenu.setPageId(pageId);
        }
        // A null cursor marks the request as a first-page request.
        BlockReq blockReq = BlockReq.Companion.getBlockReq(tabMenu, null);
        // Marks the start of the first-page timing; reqEnd is called only on the success path, in
        // onLoadFirstPageAssListSuccess.
        timingUtil.reqStart();
        // Both callbacks return null to satisfy the Kotlin Unit-returning function types. Failures
        // are logged and handed to onLoadFirstPageAssListError, which may retry on another domain.
        viewModel.getPageData(activity, blockReq, resp -> {
            onLoadFirstPageAssListSuccess(resp, blockReq, false, isRefresh, serviceId);
            return null;
        }, (errorCode, errorMessage) -> {
            MarketLog.errorWithTag(TAG, "Get Page Data Fail>>>>>errorCode=" + errorCode + ", errorMessage=" + errorMessage);
            onLoadFirstPageAssListError(blockReq, isRefresh);
            return null;
        }, serviceId);
    }

    /**
     * Only on the home recommend page, fetches the single recommend list and stores it globally in
     * Constants.singleRecommendDdList for other code to read. Errors are only logged, and the page
     * load does not wait for this call.
     */
    public void getSinlgRecommendDdList() {
        if (!HomeRecommendBiddingUtil.isHomeRecommend(pageId)) {
            return;
        }
        viewModel.getSinlgRecommendDdList(activity, new GetSingleRecommendDdReq(), response -> {
            MarketLog.infoWithTag(TAG, "getSinlgRecommendDdList onSuccess");
            if (AppUtils.isActivityInvalid(activity)) {
                return null;
            }
            // An empty or missing list leaves the earlier global list and its copy cache
            // untouched.
            if (response != null && !ListUtil.isEmpty(response.getAppList())) {
                // Clears the copy cache before the global list is replaced, so the cache does not
                // hold entries from the old list.
                HomeSingleRecommendDdUtil.clearCopyDdCache();
                Constants.singleRecommendDdList = response.getAppList();
                MarketLog.errorWithTag(TAG, "getSinlgRecommendDdList singleRecommendDdList.size = " + Constants.singleRecommendDdList.size());
                for (AppInfoBto appInfoBto : Constants.singleRecommendDdList) {
                    if (appInfoBto == null) {
                        continue;
                    }
                    MarketLog.infoWithTag(TAG, "getSinlgRecommendDdList appName = " + appInfoBto.getName());
                }
            } else {
                MarketLog.errorWithTag(TAG, "getSinlgRecommendDdList appList = null");
            }
            return null;
        }, (errorCode, errorMessage) -> {
            MarketLog.errorWithTag(TAG, "getSinlgRecommendDdList onError errorCode=" + errorCode + ", errorMessage=" + errorMessage);
            return null;
        });
    }

    /**
     * Shows the discount description dialog once, and only on pages whose pageType is 300. The
     * shown flag is read from preferences here but not written, and any exception is logged and
     * ignored.
     */
    private void showDiscountGameDesc() {
        try {
            // Any other page type returns before the preference check or dialog creation.
            if (pageType != 300) {
                MarketLog.errorWithTag(TAG, "showDiscountGameDesc pageType = " + pageType);
                return;
            }
            // When the preference flag "show_discount_game_desc" is already true, the dialog is
            // not offered again.
            if (PreferenceManager.getInstance().getBoolean("show_discount_game_desc")) {
                MarketLog.errorWithTag(TAG, "showDiscountGameDesc have shown");
                return;
            }
            // The dialog object is built once per view and reused across reloads; canShowDialog
            // decides each time whether it may be shown.
            if (mDiscountGameDescDialogFragment == null) {
                mDiscountGameDescDialogFragment = new DiscountGameDescDialogFragment.Builder()
                        .setOnYesOrNoListener(discountGameDescClickListener)
                        .build();
            }
            if (AppUtils.canShowDialog(activity, mDiscountGameDescDialogFragment, DiscountGameDescDialogFragment.Companion.getTAG())) {
                MarketLog.errorWithTag(TAG, "showDiscountGameDesc show dialog");
                mDiscountGameDescDialogFragment.show(activity, DiscountGameDescDialogFragment.Companion.getTAG());
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "showDiscountGameDesc Exception = " + e.getMessage());
        }
    }

    /**
     * Builds and shows the game promote dialog when GamePromoteManager allows it for this page and
     * the config has an app, a promote image and a download button image. Any missing piece
     * returns quietly, and exceptions are logged and ignored.
     */
    private void showGamePromote() {
        try {
            if (!GamePromoteManager.canShow(pageId)) {
                MarketLog.errorWithTag(TAG, "showGamePromote cannot show, pageId = " + pageId);
                return;
            }
            GamePromoteResp resp = GamePromoteManager.getConfig();
            if (resp == null || resp.getPromotion() == null) {
                MarketLog.errorWithTag(TAG, "showGamePromote cannot show, resp = null");
                return;
            }
            if (resp.getPromotion().getAppInfo() == null) {
                MarketLog.errorWithTag(TAG, "showGamePromote cannot show, AppInfo = null");
                return;
            }
            if (TextUtils.isEmpty(resp.getPromotion().getPromoteImg())) {
                MarketLog.errorWithTag(TAG, "showGamePromote cannot show, app image url = null");
                return;
            }
            if (TextUtils.isEmpty(resp.getPromotion().getDlButtonImg())) {
                MarketLog.errorWithTag(TAG, "showGamePromote cannot show, download button url = null");
                return;
            }
            // A new dialog is built on every call. autoDownload is true only when the config value
            // equals 2; any other value, including 0, gives false.
            mGamePromoteDialog = new GamePromoteDialogFragment.Builder()
                    .setAppInfo(resp.getPromotion().getAppInfo())
                    .setAutoDownload(resp.getPromotion().getAutoDownload() == 2)
                    .setDlButtonUrl(resp.getPromotion().getDlButtonImg())
                    .setStartButtonUrl(resp.getPromotion().getStartButtonImg())
                    .setImageUrl(resp.getPromotion().getPromoteImg())
                    .setScene(scene)
                    .build();
            // recordShow runs only after show, so a dialog refused by canShowDialog is not
            // counted.
            if (AppUtils.canShowDialog(activity, mGamePromoteDialog, "GamePromoteDialog")) {
                MarketLog.errorWithTag(TAG, "show GamePromoteDialog");
                mGamePromoteDialog.show(activity, "GamePromoteDialog");
                GamePromoteManager.recordShow();
            }
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "showGamePromote Exception = " + e.getMessage());
        }
    }

    /**
     * Looks the dialog up by its tag in the activity's fragment manager, so an instance attached
     * earlier to this activity is also found.
     */
    private void dismissShowingDialog() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(DiscountGameDescDialogFragment.Companion.getTAG());
        if (fragment instanceof DiscountGameDescDialogFragment) {
            ((DiscountGameDescDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Fallback after a failed first-page request. While Constants.hasUnTryDomain is true, it waits
     * 200 ms, moves to the next domain and requests again with a new session id. Once no untried
     * domain is left, the home recommend page shows its cached response and any other page shows
     * the refresh panel.
     */
    private void doOtherSettings(BlockReq blockReq, boolean isRefresh) {
        MarketLog.errorWithTag(TAG, "Request>>>>>\nhasUnTryDomain" + Constants.hasUnTryDomain);
        String serviceId = SnowFlakeUtil.Companion.getSessionId();
        MarketLog.debugWithTag("t_traceId", "doOtherSettings start getPageData " + serviceId);
        // switchNextDomain's result becomes the new hasUnTryDomain value. Each failure therefore
        // tries one more domain until the result is false, and then the else branch runs on the
        // next failure.
        if (Constants.hasUnTryDomain) {
            // The retry runs on the UI thread after a delay tied to the activity. It calls
            // getPageData again, so every side load (ads, dialogs, recommend list) starts again as
            // well.
            CoroutinesUtil.delayUI(activity, 200L, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The switch happens inside the delayed block, just before the retry, rather
                    // than at the moment of failure.
                    Constants.hasUnTryDomain = DomainUtil.switchNextDomain();
                    getPageData(false, serviceId);
                    return null;
                }
            });
        } else {
            // The cache is used only for the home recommend page and only when it is not null; any
            // other combination shows the refresh panel.
            GetPageAssemblyListResp resp = HomeRecommendBiddingUtil.getCacheHomeRecommendData();
            if (HomeRecommendBiddingUtil.isHomeRecommend(pageId) && resp != null) {
                MarketLog.infoWithTag(TAG, "getCacheHoRecData onLoadFirstPageAssListError");
                onLoadFirstPageAssListSuccess(resp, blockReq, true, isRefresh, serviceId);
            } else {
                show(REFRESH_VIEW);
            }
        }
    }

    /**
     * Error path for the first-page request. It returns early when the activity is no longer
     * valid; otherwise it ends the pull-to-refresh animation, clears the in-flight state and hands
     * over to doOtherSettings.
     */
    public void onLoadFirstPageAssListError(BlockReq blockReq, boolean isRefresh) {
        if (AppUtils.isActivityInvalid(activity)) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Set before doOtherSettings so that the refresh button and loadMore work again if the
        // refresh panel is shown.
        mRefreshFinished = true;
        doOtherSettings(blockReq, isRefresh);
    }

    /**
     * Handles a first-page response. Empty responses fall back to the cache. Otherwise it takes
     * the paging cursor, converts the blocks into rows, merges the WNJX and manual ad lists and
     * the cached bidding ads, publishes the rows, chooses the list or no-data state, and marks the
     * bottom when nothing follows. isCache stops the cache fallback from calling itself again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void onLoadFirstPageAssListSuccess(GetPageAssemblyListResp resp, BlockReq blockReq, boolean isCache, boolean isRefresh, String serviceId) {
        try {
            // Set before the activity check, so a response arriving after the activity has gone
            // still ends the in-flight state.
            mRefreshFinished = true;
            if (AppUtils.isActivityInvalid(activity)) {
                return;
            }
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            // With a null response on the home recommend page, the cached response is replayed
            // with isCache true. If that replay is also null, the second call goes straight to the
            // no-data state instead of looping.
            if (resp == null) {
                GetPageAssemblyListResp cacheResp = HomeRecommendBiddingUtil.getCacheHomeRecommendData();
                if (!isCache && HomeRecommendBiddingUtil.isHomeRecommend(pageId) && cacheResp != null) {
                    MarketLog.infoWithTag(TAG, "getCacheHoRecData onLoadFirstPageAssListSuccess");
                    onLoadFirstPageAssListSuccess(cacheResp, blockReq, true, isRefresh, serviceId);
                } else {
                    MarketLog.errorWithTag(TAG, "getPageData resp = null");
                    show(NO_DATA_VIEW);
                }
                return;
            }

            // Takes the next cursor from the first single-line block in the response, even if that
            // cursor is null or empty; the more-page handler only accepts non-empty cursors.
            List<AssemblyInfoBto> list = resp.getBlockList();
            if (list != null) {
                for (int index = 0; index < list.size(); index++) {
                    AssemblyInfoBto assemblyInfoBto = list.get(index);
                    if (assemblyInfoBto != null && AssTypeConvertUtil.INSTANCE.isSingleLineType(assemblyInfoBto.getBlockId())) {
                        wholePageReqNext = assemblyInfoBto.getNext();
                        break;
                    }
                }
            }

            // isFirstLoad true lets convertDataNew clear existing rows and per-block scroll ad
            // state when the new list is non-empty.
            List<HomeListBean> dataList = convertDataNew(list, resp.getFillAppList(), true, serviceId);
            // preLoadAd may return a modified list, and its listener can later change the
            // adapter's data directly when ads arrive.
            dataList = preLoadAd(dataList, isRefresh, serviceId);
            // Saves the converted rows and the raw response for this page through
            // HomeRecommendBiddingUtil, which is where the cached response used by the fallbacks
            // above comes from.
            HomeRecommendBiddingUtil.saveHomeRecResp(dataList, resp, pageId);
            // Once a first-screen bidding is done, the matching flag stops the preLoadFirstScreen
            // method from merging those ads a second time.
            if (HomeRecommendBiddingUtil.ylhFirstScreenDone) {
                isBinddingFirstScreenYLHAd = true;
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "getPageData preLoadFirstScreenNativeAd YLH convertCacheAdAppBidding");
            }
            if (HomeRecommendBiddingUtil.bdFirstScreenDone) {
                isBinddingFirstScreenBDAd = true;
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "getPageData preLoadFirstScreenNativeAd BD convertCacheAdAppBidding");
            }
            if (HomeRecommendBiddingUtil.csjFirstScreenDone) {
                isBinddingFirstScreenCSJAd = true;
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "getPageData preLoadFirstScreenNativeAd CSJ convertCacheAdAppBidding");
            }
            // Starts the manual ad loads for this page. If they finish after the rows are set,
            // they are merged through preLoadHomeRecWnjxManualAd and preLoadHomeRecSecendManualAd;
            // lists already loaded are merged in the next steps.
            HomeRecommendBiddingUtil.loadHomeWnjxManualAd(activity, mAssListAdapter, Constants.adPkgConfigInfo, isRefresh, serviceId, pageId);
            HomeRecommendBiddingUtil.loadHomeSecendManualAd(activity, mAssListAdapter, Constants.adPkgConfigInfo, isRefresh, serviceId, pageId);

            // WNJX ads that arrived before this response are merged now. The global list is then
            // cleared so they are not merged again, and the flag blocks later merges from
            // preLoadHomeRecHorWNJXAd.
            if (!ListUtil.isEmpty(Constants.homeRecWNJXAdList)) {
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "onLoadFirstPageAssListSuccess preLoadHomeRecHorWNJXAd addHorizontalListAd");
                isAddHomeRecWNJXAd = true;
                dataList = HomeRecommendBiddingUtil.addHorizontalListAd(pageId, dataList, Constants.homeRecWNJXAdList, true, 0);
                Constants.homeRecWNJXAdList.clear();
            }
            // Manual ad lists already loaded are merged up to their configured maximum count, and
            // their state is reset so the same list is not applied twice.
            if (!ListUtil.isEmpty(Constants.homeWnjxManualAdList)) {
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "onLoadFirstPageAssListSuccess preLoadHomeRecWnjxManualAd convertHomeRecWnjxManualAd");
                dataList = HomeRecommendBiddingUtil.convertHomeRecWnjxManualAd(Constants.homeWnjxManualAdList, dataList, Constants.homeWnjxAddAdMaxNum, pageId);
                HomeRecommendBiddingUtil.resetWnjxManualAdState();
            }
            if (!ListUtil.isEmpty(Constants.homeSecendManualAdList)) {
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "onLoadFirstPageAssListSuccess preLoadHomeRecSecendManualAd convertHomeRecSecendManualAd");
                dataList = HomeRecommendBiddingUtil.convertHomeRecSecendManualAd(Constants.homeSecendManualAdList, dataList, Constants.homeSecendAddAdMaxNum, pageId);
                HomeRecommendBiddingUtil.resetSecendManualAdState();
            }

            // Cached bidding ads for slot 0 and slot 1 are applied last, on top of every earlier
            // merge; slot 2 is used for later pages.
            dataList = HomeRecommendBiddingUtil.convertCacheAdAppBidding(pageId, dataList, HomeRecommendBiddingUtil.getCacheHoRecAdList(0), 0);
            dataList = HomeRecommendBiddingUtil.convertCacheAdAppBidding(pageId, dataList, HomeRecommendBiddingUtil.getCacheHoRecAdList(1), 1);

            // The full list is replaced and redrawn, since both conversion and ad merging can move
            // rows.
            mAssListAdapter.setData(dataList);
            mAssListAdapter.notifyDataSetChanged();

            // An empty row list, such as one where every block failed to convert, shows the
            // no-data panel instead of an empty list.
            if (ListUtil.isEmpty(dataList)) {
                show(NO_DATA_VIEW);
            } else {
                show(HOME_LIST_VIEW);
            }

            // Marks the bottom only when no further tab menu page exists and the server reports no
            // more data. For example, with one menu entry and currentReqPage 0, 0+1 >= 1 holds, so
            // a false isHaveMore ends paging.
            if ((ListUtil.isEmpty(mTabMenuPageList) || ((currentReqPage + 1) >= mTabMenuPageList.size()))
                    && !resp.isHaveMore()) {
                MarketLog.errorWithTag(TAG, "getPageData first isHaveMore = false");
                mIsToBottom = true;
                mAssListAdapter.setBottom(true);
            }

            // The logged duration covers the request and the whole conversion and merge, since
            // reqEnd runs after setData.
            timingUtil.reqEnd();
            timingUtil.logDuration(new Gson().toJson(blockReq.getBlocks()), "reqStart", "reqEnd");
        } catch (Exception e) {
            MarketLog.errorWithTag(TAG, "getPageData Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh entry. While a request is in flight it only stops the spinner. Otherwise it
     * clears the bottom state, marks a request in flight and reloads the first page with a new
     * session id.
     */
    public void refreshData() {
        // Uses refreshLayout without a null check, so it relies on setRefreshLayout having been
        // called first.
        if (!mRefreshFinished) {
            refreshLayout.finishRefresh();
            return;
        }
        // The bottom flags are cleared before the request, so paging can resume once the new first
        // page is shown.
        mIsToBottom = false;
        mAssListAdapter.setBottom(false);
        mRefreshFinished = false;
        String serviceId = SnowFlakeUtil.Companion.getSessionId();
        MarketLog.debugWithTag("t_traceId", "refresh start getPageData " + serviceId);
        getPageData(true, serviceId);
    }

    /**
     * Requests the next page when the last visible row is the last or second-to-last item, no
     * request is in flight and the bottom has not been reached. For example, with 10 items and the
     * last visible at position 8, position becomes 9, and 9 >= 9 sends the request; at position 7
     * it becomes 8 and nothing happens.
     */
    private void loadMore() {
        int position = RecyclerViewUtil.INSTANCE.getLastVisiblePosition(mAssListView);
        // Clamps a reported position past the end back to the last item before the +1 step.
        if (position >= mLayoutManager.getItemCount()) {
            position = mLayoutManager.getItemCount() - 1;
        }
        // Acts only when no request is in flight, so the layout and scroll listeners, which both
        // call this method, cannot stack requests.
        if (mRefreshFinished) {
            position++;
            if (position >= mLayoutManager.getItemCount() - 1 && !mIsToBottom) {
                // Without a network the toast is shown and mRefreshFinished stays true, so the
                // next scroll or layout pass tries again and can show the toast again.
                if (AppUtils.getNetworkType(activity) == -1) {
                    ToastUtil.showToast(R.string.zy_no_network_error);
                    return;
                }
                mRefreshFinished = false;
                MarketLog.errorWithTag(TAG, "loadMore->");
                scrollPageAssListReq();
            }
        }
    }

    /**
     * Called after more rows are inserted. It waits 500 ms so the new rows have been laid out,
     * then re-reads and clamps the last visible position and runs an idle exposure report. Nothing
     * happens when the list view is not yet created.
     */
    private void loadTrapReport() {
        if (mAssListView == null) {
            return;
        }
        // The delay is tied to the activity, and the block reads mAssListAdapter when it runs, not
        // when it is scheduled.
        CoroutinesUtil.delayUI(activity, 500L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                lastVisiblePosition = RecyclerViewUtil.INSTANCE.getLastVisiblePosition(mAssListView);
                if (mAssListAdapter != null && mAssListAdapter.getData() != null
                        && lastVisiblePosition >= mAssListAdapter.getData().size()) {
                    lastVisiblePosition = mAssListAdapter.getData().size() - 1;
                }
                if (lastVisiblePosition != 0) {
                    reportShowVertical(mAssListView, 0);
                }
                return null;
            }
        });
    }

    /**
     * Hands the new rows to HomeRecommendBiddingUtil.preLoadAd and returns the list it produces.
     * The listener passed in handles ads that arrive later, after the rows are already on screen.
     */
    private List<HomeListBean> preLoadAd(List<HomeListBean> dataList, boolean isRefresh, String serviceId) {
        return HomeRecommendBiddingUtil.preLoadAd(activity, pageId, dataList, isRefresh, new AdLoadListener2() {
            // Single-list ads go straight into the adapter through addSingleListAd, with the
            // refresh flag and index given by the loader.
            @Override
            public void onAdsLoaded(List<INativeAdResponse> list, boolean refresh, int index) {
                HomeRecommendBiddingUtil.addSingleListAd(pageId, mAssListAdapter, list, refresh, index);
            }

            // Appended ads are merged as horizontal-list ads into the adapter's current data. If
            // the merge yields an empty list, the existing data is kept; if the adapter has no
            // data yet, the ads are only logged.
            @Override
            public void onAdsAppended(List<INativeAdResponse> list) {
                if (mAssListAdapter != null && !ListUtil.isEmpty(mAssListAdapter.getData())) {
                    MarketLog.infoWithTag("HomeRecommendBiddingUtil", "preLoadAd addHorizontalListAd");
                    List<HomeListBean> adAppList = HomeRecommendBiddingUtil.addHorizontalListAd(pageId, mAssListAdapter.getData(), list, true, 0);
                    if (ListUtil.isEmpty(adAppList)) {
                        MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadAd adAppList isEmpty");
                        return;
                    }
                    mAssListAdapter.setData(adAppList);
                    mAssListAdapter.notifyDataSetChanged();
                    return;
                }
                MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadAd commAssAdapter getData isEmpty");
            }
        }, serviceId);
    }

    /**
     * Returns true when the app's package was already placed on this page. A null app or an empty
     * package name returns false, so such apps are never filtered out by this check.
     */
    private boolean filtrationSingleData(AppInfoBto appInfoBto) {
        if (appInfoBto == null || TextUtils.isEmpty(appInfoBto.getPackageName())) {
            return false;
        }
        return packageNameList.contains(appInfoBto.getPackageName());
    }

    /**
     * Used when no tab menu layout applies. It keeps, in order, the single-line rows that pass
     * shouldShowSingleLineApp, up to ten, and records each kept package. For example, with 15
     * showable rows, count reaches 10 after rows 1 to 10 and the rest are skipped.
     */
    private List<AssemblyInfoBto> getNewSingleLineList(List<AssemblyInfoBto> list) {
        List<AssemblyInfoBto> newList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (shouldShowSingleLineApp(list.get(i).getAppList().get(0), list.get(i).isNotFilterApp())) {
                // The check comes after shouldShowSingleLineApp, so rows after the tenth are still
                // evaluated (and logged) but not added.
                if (count > 9) {
                    continue;
                }
                // Recording the package at once means a later row with the same package in this
                // list fails filtrationSingleData and is skipped.
                packageNameList.add(list.get(i).getAppList().get(0).getPackageName());
                newList.add(list.get(i));
                count++;
            }
        }
        return newList;
    }

    /**
     * Matches by app name only, not package; an empty or null list means nothing matches.
     */
    private boolean miniGameInList(ArrayList<AppInfoBto> hasList, AppInfoBto appInfoBto) {
        if (hasList == null || hasList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < hasList.size(); i++) {
            AppInfoBto has = hasList.get(i);
            // TextUtils.equals treats two null names as equal, so two mini programs that both have
            // no name count as a match.
            if (TextUtils.equals(has.getName(), appInfoBto.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns response blocks into adapter rows. Single-line blocks are first split into one row per
     * app, with the fill apps added. The tab menu entry for currentReqPage then fixes the block
     * order, inserting placeholders for missing blocks and showable single-line rows into
     * single-line slots. Each block is finally converted by its type. It is synchronized because
     * several callbacks can call it.
     */
    protected synchronized List<HomeListBean> convertDataNew(List<AssemblyInfoBto> list, List<AppInfoBto> fillList, boolean isFirstLoad, String serviceId) {
        ArrayList<HomeListBean> result = new ArrayList<>();
        // Returns null rather than an empty list for an empty input. Callers test the result with
        // ListUtil.isEmpty before using it.
        if (ListUtil.isEmpty(list)) {
            return null;
        }
        // A shallow copy, so removing single-line blocks does not shorten the response's list; the
        // block objects themselves are still shared.
        List<AssemblyInfoBto> originalList = new ArrayList<>(list);
        List<AssemblyInfoBto> singleLineList = new ArrayList<>();

        for (int index = 0; index < originalList.size(); index++) {
            AssemblyInfoBto assemblyInfoBto = originalList.get(index);
            if (assemblyInfoBto != null) {
                String blockId = assemblyInfoBto.getBlockId();
                if (AssTypeConvertUtil.INSTANCE.isSingleLineType(blockId)) {
                    List<AppInfoBto> appInfoBtoList = originalList.get(index).getAppList();
                    if (appInfoBtoList != null) {
                        MarketLog.errorWithTag(TAG, "convertDataNew appInfoBtoList.size = " + appInfoBtoList.size() + "  fillList.size = " + fillList.size());
                        // Fill apps are appended to this block's own app list, so they become
                        // extra single-line rows after the block's apps. The response object is
                        // changed in place, and the loop then covers the appended apps too.
                        appInfoBtoList.addAll(fillList);
                        // Apps from earlier pages under the same block id, used only to skip
                        // repeated WX mini programs.
                        ArrayList<AppInfoBto> hasList = singleListMap.get(blockId);
                        for (int insideIndex = 0; insideIndex < appInfoBtoList.size(); insideIndex++) {
                            AppInfoBto appInfoBto = appInfoBtoList.get(insideIndex);
                            // Only WX mini programs are compared against earlier pages here; other
                            // apps are removed as duplicates later, through packageNameList.
                            if (appInfoBto != null && appInfoBto.isWxMiniProgram()) {
                                if (miniGameInList(hasList, appInfoBto)) {
                                    continue;
                                }
                            }
                            // Each app becomes its own block that copies the parent's fields and
                            // holds a one-element app list. Later code depends on this shape,
                            // because it reads getAppList().get(0).
                            AssemblyInfoBto newBto = new AssemblyInfoBto();
                            newBto.setInstalled(assemblyInfoBto.getInstalled());
                            newBto.setBlockId(blockId);
                            newBto.setName(assemblyInfoBto.getName());
                            newBto.setShowNum(assemblyInfoBto.getShowNum());
                            newBto.setImgList(assemblyInfoBto.getImgList());
                            List<AppInfoBto> list1 = new ArrayList<>();
                            list1.add(appInfoBto);
                            newBto.setAppList(list1);
                            // Created only when the first new app arrives. A block whose apps are
                            // all skipped keeps its earlier value, which can be null.
                            if (hasList == null) {
                                hasList = new ArrayList<>();
                            }
                            hasList.add(appInfoBto);
                            singleLineList.add(newBto);
                        }
                        // Stores the list back under the block id, so the next page sees this
                        // page's apps.
                        singleListMap.put(blockId, hasList);
                    }
                    // Removes the split block from the ordering pass. The index-- keeps the loop
                    // from skipping the element that moves into this slot.
                    originalList.remove(index--);
                }
            }
        }

        List<AssemblyInfoBto> finalList;
        // The tab menu for currentReqPage decides the row order. onLoadPageAssListSuccess
        // increments currentReqPage before calling here, so the index matches the menu entry that
        // scrollPageAssListReq used for the request.
        if (mTabMenuPageList != null && currentReqPage < mTabMenuPageList.size()) {
            TabMenu tabMenu = mTabMenuPageList.get(currentReqPage);
            if (tabMenu != null) {
                List<TabMenu.BlockInfo> assList = tabMenu.getPageAssList();
                if (assList != null) {
                    finalList = new ArrayList<>(assList.size());
                    for (int index = 0; index < assList.size(); index++) {
                        TabMenu.BlockInfo blockInfo = assList.get(index);
                        if (blockInfo != null) {
                            // Null block ids are treated as "0" on both sides of the match, so a
                            // null slot matches a block with a null id.
                            String blockId = blockInfo.getBlockId() == null ? "0" : blockInfo.getBlockId();
                            // A regular slot takes the first response block with the same id. When
                            // none exists, a placeholder holding only the id keeps the slot, and
                            // its conversion later decides whether a row appears.
                            if (!AssTypeConvertUtil.INSTANCE.isSingleLineType(blockInfo.getBlockId())) {
                                boolean isAssListHas = false;
                                for (int insideIndex = 0; insideIndex < originalList.size(); insideIndex++) {
                                    AssemblyInfoBto assemblyInfoBto = originalList.get(insideIndex);
                                    String currentBlockId = assemblyInfoBto.getBlockId() == null ? "0" : assemblyInfoBto.getBlockId();
                                    if (blockId.equals(currentBlockId)) {
                                        finalList.add(originalList.get(insideIndex));
                                        isAssListHas = true;
                                        break;
                                    }
                                }
                                // The placeholder keeps the slot order intact even when the
                                // response does not contain that block.
                                if (!isAssListHas) {
                                    AssemblyInfoBto assemblyInfoBto = new AssemblyInfoBto();
                                    assemblyInfoBto.setBlockId(blockId);
                                    finalList.add(assemblyInfoBto);
                                }
                            } else {
                                // A single-line slot takes the first remaining split row that is
                                // allowed to show. Rows that are not allowed are removed on the
                                // way. For example, with [A hidden, B allowed, C], A is dropped, B
                                // fills the slot and C waits for the next single-line slot.
                                for (int i = 0; i < singleLineList.size(); i++) {
                                    AssemblyInfoBto assemblyInfoBto = singleLineList.get(i);
                                    if (assemblyInfoBto == null) {
                                        continue;
                                    }
                                    // Rows that pass are recorded in packageNameList at once, so a
                                    // later row with the same package fails this check.
                                    if (shouldShowSingleLineApp(assemblyInfoBto.getAppList().get(0), assemblyInfoBto.isNotFilterApp())) {
                                        packageNameList.add(assemblyInfoBto.getAppList().get(0).getPackageName());
                                        finalList.add(singleLineList.get(i));
                                        // Removing the placed row and breaking means each
                                        // single-line slot takes at most one row. Removal also
                                        // stops the row from being used again.
                                        singleLineList.remove(i);
                                        break;
                                    } else {
                                        // The index-- keeps the next row at the same index after
                                        // removal; a row rejected once is not tried for later
                                        // slots.
                                        singleLineList.remove(i--);
                                    }
                                }
                            }
                        } else {
                            // A null menu entry still takes a slot, as a placeholder with a null
                            // block id.
                            AssemblyInfoBto assemblyInfoBto = new AssemblyInfoBto();
                            assemblyInfoBto.setBlockId(null);
                            finalList.add(assemblyInfoBto);
                        }
                    }
                } else {
                    // Without a block list in the menu entry, the page is just the first ten
                    // showable single-line rows. The same applies with no menu entry or when
                    // currentReqPage is past the end of the list.
                    finalList = new ArrayList<>(getNewSingleLineList(singleLineList));
                }
            } else {
                finalList = new ArrayList<>(getNewSingleLineList(singleLineList));
            }
        } else {
            finalList = new ArrayList<>(getNewSingleLineList(singleLineList));
        }

        MarketLog.errorWithTag(TAG, "convertDataNew finalList.size = " + finalList.size());

        // On a reload where the adapter already has rows and the new page has content, the old
        // rows and their scroll lists are dropped in place. The per-block scroll ad state in
        // Constants is cleared for every block id in every menu entry, and singleListMap is
        // emptied.
        if (isFirstLoad && mAssListAdapter != null && !ListUtil.isEmpty(mAssListAdapter.getData()) && !ListUtil.isEmpty(finalList)) {
            // Clears the adapter's own lists directly, with no notify call; the caller's setData
            // and notifyDataSetChanged redraw the list afterwards.
            mAssListAdapter.getData().clear();
            mAssListAdapter.getScrollList().clear();

            // Removes each menu block's entries from the three global scroll ad maps, so ads from
            // the previous load are not applied to the new rows.
            if (!ListUtil.isEmpty(mTabMenuPageList)) {
                for (TabMenu tabMenu : mTabMenuPageList) {
                    if (tabMenu == null || ListUtil.isEmpty(tabMenu.getPageAssList())) {
                        continue;
                    }
                    for (TabMenu.BlockInfo blockInfo : tabMenu.getPageAssList()) {
                        if (blockInfo != null && !TextUtils.isEmpty(blockInfo.getBlockId())) {
                            if (Constants.scrollAdResponseMap != null && Constants.scrollAdResponseMap.containsKey(blockInfo.getBlockId())) {
                                Constants.scrollAdResponseMap.remove(blockInfo.getBlockId());
                            }
                            if (Constants.scrollAdIndexMap != null && Constants.scrollAdIndexMap.containsKey(blockInfo.getBlockId())) {
                                Constants.scrollAdIndexMap.remove(blockInfo.getBlockId());
                            }
                            if (Constants.scrollIsShowAdTagMap != null && Constants.scrollIsShowAdTagMap.containsKey(blockInfo.getBlockId())) {
                                Constants.scrollIsShowAdTagMap.remove(blockInfo.getBlockId());
                            }
                        }
                    }
                }
            }

            // Empties the map of mini programs already shown, so pages loaded after this reload
            // are checked only against apps recorded from now on.
            singleListMap.clear();
        }

        // shared across all blocks so only one custom style is shown per conversion
        boolean[] isCustomNeedShow = {false};

        // Converts each block in layout order through PageTypeUtil by its type. Type "102" and
        // every other unlisted type fall to initSingleData, which may add several rows. Types 101,
        // 201, 204 to 207, 217, 218, 501 and 601 also get the current page index.
        for (int index = 0; index < finalList.size(); index++) {
            AssemblyInfoBto assemblyInfoBto = finalList.get(index);
            String blockId = assemblyInfoBto.getBlockId();
            String assType = AssTypeConvertUtil.INSTANCE.getType(blockId);
            // Type "102" is not logged, since these blocks come once per app row.
            if (!"102".equals(assType)) {
                MarketLog.infoWithTag(TAG, ">>>>>组件Type=" + assType);
            }
            HomeListBean homeList = null;
            try {
                // An exception while converting one block is printed and that block is skipped;
                // the remaining blocks are still converted.
                switch (assType) {
                    case "101":
                        homeList = PageTypeUtil.convertBlock101(activity, assemblyInfoBto);
                        if (homeList != null) {
                            homeList.setReqPage(currentReqPage);
                            result.add(homeList);
                        }
                        break;
                    case "103":
                        homeList = PageTypeUtil.convertBlock103(assemblyInfoBto);
                        if (homeList != null) {
                            result.add(homeList);
                        }
                        break;
                    case "201":
                        homeList = PageTypeUtil.convertBlock201(activity, assemblyInfoBto);
                        if (homeList != null) {
                            homeList.setReqPage(currentReqPage);
                            result.add(homeList);
                        }
                        break;
                    case "204":
                        homeList = PageTypeUtil.convertBlock204(activity, assemblyInfoBto);
                        if (homeList != null) {
                            homeList.setReqPage(currentReqPage);
                            result.add(homeList);
                        }
                        break;
                    case "205":
                        homeList = PageTypeUtil.convertBlock205(activity, assemblyInfoBto);
                        if (homeList != null) {
                            homeList.setReqPage(currentReqPage);
                            result.add(homeList);
                        }
                        break;
                    case "206":
                        homeList = PageTypeUtil.convertBlock206(assemblyInfoBto);
                        if (homeList != null) {
                            homeList.setReqPage(currentReqPage);
                            result.add(homeList);
                        }
                        break;
                    case "207":
                    case "217":
                    case "218":
                        homeList = PageTypeUtil.convertBlock207(activity, assType, assemblyInfoBto);
                        if (homeList != null) {
                            homeList.setReqPage(currentReqPage);
                            result.add(homeList);
                        }
                        break;
                    case "208":
                        homeList = PageTypeUtil.convertBlock208(assemblyInfoBto);
                        if (homeList != null) {
                            result.add(homeList);
                        }
                        break;
                    case "209":
                        homeList = PageTypeUtil.convertBlock209(assemblyInfoBto);
                        if (homeList != null) {
                            result.add(homeList);
                        }
                        break;
                    case "210":
                        homeList = PageTypeUtil.convertBlock210(assemblyInfoBto);
                        if (homeList != null) {
                            result.add(homeList);
                        }
                        break;
                    case "211":
                        homeList = PageTypeUtil.convertBlock211(assemblyInfoBto);
                        if (homeList != null) {
                            result.add(homeList);
                        }
                        break;
                    case "301":
                        homeList = PageTypeUtil.convertBlock301(assemblyInfoBto);
                        if (homeList != null) {
                            result.add(homeList);
                        }
                        break;
                    case "401":
                        homeList = PageTypeUtil.convertBlock401(assemblyInfoBto);
                        if (homeList != null) {
                            result.add(homeList);
                        }
                        break;
                    case "501":
                        homeList = PageTypeUtil.convertBlock501(activity, assemblyInfoBto);
                        if (homeList != null) {
                            homeList.setReqPage(currentReqPage);
                            result.add(homeList);
                        }
                        break;
                    case "601":
                        homeList = PageTypeUtil.convertBlock601(activity, assemblyInfoBto, isCustomNeedShow);
                        if (homeList != null) {
                            homeList.setReqPage(currentReqPage);
                            result.add(homeList);
                        }
                        break;
                    default:
                        // The default branch adds its rows itself and sets their session ids, so
                        // homeList stays null and the statement after the switch does nothing for
                        // it.
                        initSingleData(assemblyInfoBto, result, serviceId, isCustomNeedShow);
                        break;
                }
                // Converted rows from the switch cases get the session id of the request that
                // produced them.
                if (homeList != null) {
                    homeList.setSessionId(serviceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Places the app into the row's first, second or third slot for type 0, 1 or 2; any other type
     * changes nothing. Only slot 0 is used in the shown code.
     */
    private void adAppInfoCalulate(AppInfoBto appInfo, HomeListBean homeList, int type) {
        switch (type) {
            case 0:
                homeList.setAppInfo(appInfo);
                break;
            case 1:
                homeList.setSecondAppInfo(appInfo);
                break;
            default:
                if (type == 2) {
                    homeList.setThirdAppInfo(appInfo);
                }
                break;
        }
    }

    /**
     * Adds one row per non-null app in the block. Only the first app in the whole conversion that
     * has a custom style gets it, and only in FULL_MODE; the array shared with the 601 branch
     * carries that state. Rows take the block id and title, the page index and the session id.
     * setItemType then picks the view type or leaves the row out.
     */
    private void initSingleData(AssemblyInfoBto assemblyInfoBto, ArrayList<HomeListBean> result, String serviceId, boolean[] isCustomNeedShow) {
        List<AppInfoBto> appList = assemblyInfoBto.getAppList();
        // A block without apps adds nothing; this is the case for the placeholders made in
        // convertDataNew.
        if (appList == null || appList.isEmpty()) {
            return;
        }

        for (int appIndex = 0; appIndex < appList.size(); appIndex++) {
            AppInfoBto appInfoBto = appList.get(appIndex);
            if (appInfoBto == null) {
                continue;
            }
            // initParamString is called on the app before the row is built.
            appInfoBto.initParamString();
            // isCustomNeedShow is shared across all blocks in one conversion, so after one app is
            // marked, every later app gets false.
            if (!isCustomNeedShow[0] && appInfoBto.getCustomStyle() != null
                    && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {
                appInfoBto.setNeedShowCustom(true);
                isCustomNeedShow[0] = true;
            } else {
                appInfoBto.setNeedShowCustom(false);
            }
            HomeListBean homelist = new HomeListBean();
            homelist.setBlockId(assemblyInfoBto.getBlockId());
            // The position is the app's index while a request is in flight and -1 otherwise. Both
            // shown load paths set mRefreshFinished to true before converting, so their rows get
            // -1.
            homelist.setPosition(!mRefreshFinished ? appIndex : -1);
            homelist.setTitle(assemblyInfoBto.getName());
            adAppInfoCalulate(appInfoBto, homelist, 0);
            homelist.setReqPage(currentReqPage);
            homelist.setSessionId(serviceId);
            // The row is added to the result only if setItemType accepts its item type.
            setItemType(appInfoBto, homelist, result, appIndex);
        }
    }

    /**
     * Decides whether a single-line app may be shown. It is hidden when it was already placed on
     * this page, or when its gift value is 0 and one of two install rules matches. Rule one:
     * installed, not LaHuo, and filtering not disabled. Rule two: not installed, LaHuo, and adType
     * not 3003. For example, an installed app with gift 0 that is not LaHuo is hidden, but with
     * gift 1 it passes the install rules.
     */
    private boolean shouldShowSingleLineApp(AppInfoBto appInfo, boolean isNotFilterApp) {
        boolean isInstall = AppUtils.isPackageInstalled(activity, appInfo);
        // && binds tighter than ||, so this reads gift == 0 && ((installed && !LaHuo &&
        // !isNotFilterApp) || (!installed && LaHuo && adType != 3003)). Despite its name, a true
        // value means the app is hidden.
        boolean shouldShowInstalledApp = (appInfo.getGift() == 0 && (isInstall && (!appInfo.isLaHuoApp()) && !isNotFilterApp || !isInstall && appInfo.isLaHuoApp() && (appInfo.getAdType() != 3003)));
        boolean filtrationSingleData = filtrationSingleData(appInfo);
        MarketLog.errorWithTag(TAG, "shouldShowSingleLineApp name = " + appInfo.getName() + " installed = " + isInstall + " isLaHuoApp = " + appInfo.isLaHuoApp() + " adType = " + appInfo.getAdType() + " isNotFilterApp = " + isNotFilterApp + " shouldFilter = " + shouldShowInstalledApp + " filtrationSingleData = " + filtrationSingleData);
        // Both tests must be false for the app to show.
        return !shouldShowInstalledApp && !filtrationSingleData;
    }

    /**
     * Maps the app's item type to a row type and adds the row. Type 0 gives 4 and is always added.
     * The 40002/40012, 40004/40014 and 40005/40015 pairs give 9/10, 7/8 and 5/6, but only when
     * Constants.IS_ADADROIINIT is set. Any other item type adds no row.
     */
    private void setItemType(AppInfoBto appInfoBto, HomeListBean homelist, ArrayList<HomeListBean> result, int index) {
        logView(">>>>>组件Type=102，单行组件Type=" + appInfoBto.getItem_type());
        // Only type 0 is added without the init check; it keeps the block title and sets no id or
        // ad tag.
        if (appInfoBto.getItem_type() == 0) {
            homelist.setItemType(4);
            MarketLog.infoWithTag(TAG, "setItemType name = " + appInfoBto.getName() + " position = " + index);
            result.add(homelist);
        } else if (appInfoBto.getItem_type() == 40002 || appInfoBto.getItem_type() == 40012) {
            // When the flag is not set, these ad types are dropped from the result.
            if (Constants.IS_ADADROIINIT) {
                MarketLog.infoWithTag(TAG, "setItemType name = " + appInfoBto.getName() + " position = " + index);
                homelist.setItemType(appInfoBto.getItem_type() == 40002 ? 9 : 10);
                homelist.setFenvezoId(appInfoBto.getFenvezoId());
                homelist.setTitle(appInfoBto.getItem_title());
                homelist.setShowAdTag(appInfoBto.isShowAdTag());
                result.add(homelist);
            }
        } else if (appInfoBto.getItem_type() == 40004 || appInfoBto.getItem_type() == 40014) {
            if (Constants.IS_ADADROIINIT) {
                homelist.setItemType(appInfoBto.getItem_type() == 40004 ? 7 : 8);
                homelist.setFenvezoId(appInfoBto.getFenvezoId());
                homelist.setTitle(appInfoBto.getItem_title());
                homelist.setShowAdTag(appInfoBto.isShowAdTag());
                result.add(homelist);
            }
        } else if (appInfoBto.getItem_type() == 40005 || appInfoBto.getItem_type() == 40015) {
            if (Constants.IS_ADADROIINIT) {
                homelist.setItemType(appInfoBto.getItem_type() == 40005 ? 5 : 6);
                homelist.setTitle(appInfoBto.getItem_title());
                result.add(homelist);
            }
        }
    }

    /**
     * Runs once when the view is entered. findViews must come before initViews, which uses the
     * views it finds. The first request is then sent with a new session id.
     */
    @Override
    public void entryView() {
        super.entryView();
        findViews();
        initViews();
        // Marks a request in flight before the first load, so loadMore and the refresh button stay
        // idle until it completes.
        mRefreshFinished = false;
        String serviceId = SnowFlakeUtil.Companion.getSessionId();
        MarketLog.debugWithTag("t_traceId", "entryView start getPageData " + serviceId);
        getPageData(false, serviceId);
    }

    /**
     * Empties the placed-package list, lets the adapter release its resources and drops the
     * fragment reference. The adapter and the views are kept.
     */
    public void onDestroy() {
        if (!ListUtil.isEmpty(packageNameList)) {
            packageNameList.clear();
        }
        if (mAssListAdapter != null) {
            mAssListAdapter.onDestroy();
        }
        fragment = null;
    }

    /**
     * Releases every video only when a single activity is left on the stack, frees the adapter's
     * image cache and drops the activity reference; later calls that pass activity then receive
     * null.
     */
    @Override
    public void freeViewResource() {
        // With more than one activity on the stack, the video release is skipped.
        if (!ListUtil.isEmpty(ActivityStack.getInstance().activities) && ActivityStack.getInstance().activities.size() == 1) {
            ExposureReporter.releaseAllVideos();
        }
        if (mAssListAdapter != null) {
            mAssListAdapter.freeImageCache();
        }
        activity = null;
    }

    /**
     * Returns the same inflated root as getMyView.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * Refreshes rows after an app state change. With a package name, only the adapter's notifyData
     * for that package runs. Without one, all rows get an "update" payload and banners and
     * recommend lists are refreshed. The clicked single-line row is also redrawn with
     * "detail_update" when it matches the stored detail-page track data.
     */
    @Override
    public void notifyDataSetChanged(String packageName) {
        try {
            if (mAssListAdapter != null) {
                // An empty or null package name selects the full refresh.
                if (TextUtils.isEmpty(packageName)) {
                    mAssListAdapter.notifyItemRangeChanged(0, mAssListAdapter.getItemCount(), "update");
                    try {
                        // Blocks the calling thread for 20 ms between the row update and the
                        // banner and recommend refresh.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mAssListAdapter.updateBannerPackage(null);
                    mAssListAdapter.notifyRecommendByPackage(null, null);
                    // Only when detail-page track data is stored: it looks for the first "102AWN1"
                    // row whose app track data matches.
                    if (!TextUtils.isEmpty(Constants.detailPageTrackData)) {
                        List<HomeListBean> dataList = mAssListAdapter.getData();
                        if (dataList == null) {
                            return;
                        }
                        int position = -1;
                        for (int i = 0; i < dataList.size(); i++) {
                            HomeListBean homeList = dataList.get(i);
                            // Only rows with block id "102AWN1" are compared against the stored
                            // track data.
                            if (TextUtils.equals(homeList.getBlockId(), "102AWN1")) {
                                AppInfoBto appInfo = homeList.getAppInfo();
                                if (appInfo != null && TextUtils.equals(appInfo.getTrackData(), Constants.detailPageTrackData)) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        // Redraws only when the found row is the one recorded in
                        // Constants.singleClickPosition, 500 ms later; when no row matches,
                        // position stays -1 and nothing is scheduled.
                        if (position == Constants.singleClickPosition && position != -1) {
                            CoroutinesUtil.delayUI(activity, 500L, () -> {
                                mAssListAdapter.notifyItemChanged(Constants.singleClickPosition, "detail_update");
                                return null;
                            });
                        }
                    }
                } else {
                    // A non-empty package name refreshes only the rows the adapter finds for that
                    // package.
                    mAssListAdapter.notifyData(packageName);
                }
            }
        } catch (Exception e) {
            // notify failures are ignored
        }
    }

    /**
     * Passes a download-finish status code to the adapter; does nothing before the adapter exists.
     */
    public void notifyDataSetChanged(int downloadFinishStatus) {
        if (mAssListAdapter != null) {
            mAssListAdapter.notifyData(downloadFinishStatus);
        }
    }

    private void logView(String toastMessage) {
    }

    /**
     * Handles both refresh buttons. Without a network it shows a toast; while a request is in
     * flight it does nothing. Otherwise it restores the full domain list, marks a request in
     * flight, reloads the first page with a new session id and shows the loading view.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_no_net_refresh || id == R.id.tv_refresh) {
            if (AppUtils.getNetworkType(activity) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error);
                return;
            }
            // Guards against a second tap while a request is in flight.
            if (mRefreshFinished) {
                // The domain list is reset so that doOtherSettings can again try each domain if
                // this retry fails.
                Constants.hasUnTryDomain = DomainUtil.resetDomains();
                mRefreshFinished = false;
                String serviceId = SnowFlakeUtil.Companion.getSessionId();
                MarketLog.debugWithTag("t_traceId", "click refresh start getPageData " + serviceId);
                getPageData(true, serviceId);
                // The request is asynchronous, so switching to the loading view after starting it
                // still happens before any callback runs.
                show(LOADING_VIEW);
            }
        }
    }

    /**
     * The fragment is used only by the idle-scroll check in initViews.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Autoplays videos in the current visible range, passing false where the scroll and dialog
     * paths pass true.
     */
    public void resumeJZVD() {
        ExposureReporter.autoPlayVideo(mAssListView, R.id.player,
                RecyclerViewUtil.INSTANCE.getFirstVisiblePosition(mAssListView),
                RecyclerViewUtil.INSTANCE.getLastVisiblePosition(mAssListView), false);
    }

    /**
     * Exactly one of the four panels is visible for each known state; any other value leaves
     * visibility unchanged.
     */
    protected void show(int type) {
        switch (type) {
            case HOME_LIST_VIEW:
                mAssListView.setVisibility(View.VISIBLE);
                mDataLoadingView.setVisibility(View.GONE);
                mClickToRefreshView.setVisibility(View.GONE);
                clNoData.setVisibility(View.GONE);
                break;
            case LOADING_VIEW:
                mAssListView.setVisibility(View.GONE);
                mDataLoadingView.setVisibility(View.VISIBLE);
                mClickToRefreshView.setVisibility(View.GONE);
                clNoData.setVisibility(View.GONE);
                break;
            case REFRESH_VIEW:
                mAssListView.setVisibility(View.GONE);
                mDataLoadingView.setVisibility(View.GONE);
                mClickToRefreshView.setVisibility(View.VISIBLE);
                clNoData.setVisibility(View.GONE);
                break;
            case NO_DATA_VIEW:
                mAssListView.setVisibility(View.GONE);
                mDataLoadingView.setVisibility(View.GONE);
                mClickToRefreshView.setVisibility(View.GONE);
                clNoData.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Changes the id used by later requests, ad loads and reports; rows already loaded are not
     * reloaded.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Loads first-page native ads in two phases. Each phase's result goes into slot 0 or slot 1 of
     * the adapter's data. Either result is skipped while a page request is in flight, so only ads
     * arriving after the response are merged by this listener.
     */
    public void loadFirstPageNativeAd(boolean isRefresh, String serviceId) {
        HomeRecommendBiddingUtil.loadFirstPageAds(activity, pageId, isRefresh, serviceId, new AdTwoPhaseListener() {
            @Override
            public void onAdFisrtResult(List<INativeAdResponse> list) {
                // Ads arriving before the first-page response would have no rows to join, so this
                // listener does nothing with them.
                if (!mRefreshFinished) {
                    MarketLog.infoWithTag("HomeRecommendBiddingUtil", "loadFirstPageNativeAd onAdFisrtResult return");
                    return;
                }
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "onAdFisrtResult convertPageAdAppBidding");
                HomeRecommendBiddingUtil.convertPageAdAppBidding(pageId, mAssListAdapter, list, 0);
            }

            @Override
            public void onAdScendResult(List<INativeAdResponse> list) {
                if (!mRefreshFinished) {
                    MarketLog.infoWithTag("HomeRecommendBiddingUtil", "onAdScendResult return");
                    return;
                }
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "onAdScendResult convertPageAdAppBidding");
                HomeRecommendBiddingUtil.convertPageAdAppBidding(pageId, mAssListAdapter, list, 1);
            }
        });
    }

    /**
     * Loads ads for the page about to be requested. It is called from scrollPageAssListReq before
     * currentReqPage increases, so currentReqPage + 1 is the page being fetched. Results go into
     * slot 2 only when no request is in flight.
     */
    public void loadOtherPageNativeAd(String serviceId) {
        HomeRecommendBiddingUtil.loadOtherPageAd(activity, (currentReqPage + 1), pageId, serviceId, list -> {
            if (!mRefreshFinished) {
                MarketLog.infoWithTag("HomeRecommendBiddingUtil", "loadOtherPageNativeAd onAdResult return");
                return;
            }
            MarketLog.infoWithTag("HomeRecommendBiddingUtil", "loadOtherPageNativeAd onAdResult convertPageAdAppBidding");
            HomeRecommendBiddingUtil.convertPageAdAppBidding(pageId, mAssListAdapter, list, 2);
        });
    }

    /**
     * Merges WNJX horizontal ads into rows already shown, once per view. It returns early for an
     * empty ad list, after an earlier merge, or when the adapter has no rows. The global ad list
     * is cleared even when the merge yields nothing.
     */
    public void preLoadHomeRecHorWNJXAd(List<INativeAdResponse> adResponseList) {
        if (ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecHorWNJXAd adResponseList isEmpty return");
            return;
        }
        // Set either here or in onLoadFirstPageAssListSuccess, whichever merged first.
        if (isAddHomeRecWNJXAd) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecHorWNJXAd addHomeRecWNJXAd completed return");
            return;
        }
        if (mAssListAdapter == null || ListUtil.isEmpty(mAssListAdapter.getData())) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecHorWNJXAd commAssAdapter getData isEmpty");
            return;
        }
        MarketLog.infoWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecHorWNJXAd addHorizontalListAd");
        List<HomeListBean> priceSortList = HomeRecommendBiddingUtil.addHorizontalListAd(pageId, mAssListAdapter.getData(), adResponseList, true, 0);
        // Cleared before the result is checked, so an empty merge also uses up the pending global
        // list.
        Constants.homeRecWNJXAdList.clear();
        if (ListUtil.isEmpty(priceSortList)) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecHorWNJXAd adAppList isEmpty");
            return;
        }
        isAddHomeRecWNJXAd = true;
        mAssListAdapter.setData(priceSortList);
        mAssListAdapter.notifyDataSetChanged();
    }

    /**
     * Merges the WNJX manual ad list into the shown rows, with index as the last argument. The
     * manual ad state is reset before the result is checked, so an empty result also ends the
     * pending merge.
     */
    public void preLoadHomeRecWnjxManualAd(int index) {
        if (ListUtil.isEmpty(Constants.homeWnjxManualAdList) || mAssListAdapter == null
                || ListUtil.isEmpty(mAssListAdapter.getData())) {
            MarketLog.errorWithTag(TAG, "preLoadHomeRecWnjxManualAd homeWnjxManualAdList isEmpty");
            return;
        }
        MarketLog.infoWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecWnjxManualAd convertHomeRecWnjxManualAd");
        // The onLoadFirstPageAssListSuccess path passes Constants.homeWnjxAddAdMaxNum in this
        // position.
        List<HomeListBean> priceSortList = HomeRecommendBiddingUtil.convertHomeRecWnjxManualAd(Constants.homeWnjxManualAdList, mAssListAdapter.getData(), index, pageId);
        HomeRecommendBiddingUtil.resetWnjxManualAdState();
        if (ListUtil.isEmpty(priceSortList)) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecWnjxManualAd priceSortList isEmpty");
            return;
        }
        mAssListAdapter.setData(priceSortList);
        mAssListAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as preLoadHomeRecWnjxManualAd, for the second manual ad list and its own reset.
     */
    public void preLoadHomeRecSecendManualAd(int index) {
        if (ListUtil.isEmpty(Constants.homeSecendManualAdList) || mAssListAdapter == null
                || ListUtil.isEmpty(mAssListAdapter.getData())) {
            MarketLog.errorWithTag(TAG, "preLoadHomeRecSecendManualAd homeSecendManualAdList isEmpty");
            return;
        }
        MarketLog.infoWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecSecendManualAd convertHomeRecSecendManualAd");
        List<HomeListBean> priceSortList = HomeRecommendBiddingUtil.convertHomeRecSecendManualAd(Constants.homeSecendManualAdList, mAssListAdapter.getData(), index, pageId);
        HomeRecommendBiddingUtil.resetSecendManualAdState();
        if (ListUtil.isEmpty(priceSortList)) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadHomeRecSecendManualAd priceSortList isEmpty");
            return;
        }
        mAssListAdapter.setData(priceSortList);
        mAssListAdapter.notifyDataSetChanged();
    }

    /**
     * Merges YLH first-screen ads into slot 0, unless the list is empty or the first-page success
     * already saw that bidding as done.
     */
    public void preLoadFirstScreenYLHAd(List<INativeAdResponse> adResponseList) {
        if (ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd YLH adResponseList isEmpty return");
            return;
        }
        // Set in onLoadFirstPageAssListSuccess when HomeRecommendBiddingUtil.ylhFirstScreenDone is
        // true.
        if (isBinddingFirstScreenYLHAd) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd YLH bidding completed return");
            return;
        }
        MarketLog.infoWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd YLH convertPageAdAppBidding");
        HomeRecommendBiddingUtil.convertPageAdAppBidding(pageId, mAssListAdapter, adResponseList, 0);
    }

    /**
     * Same as the YLH method, for BD ads and the bdFirstScreenDone flag; also merged into slot 0.
     */
    public void preLoadFirstScreenBDAd(List<INativeAdResponse> adResponseList) {
        if (ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd BD adResponseList isEmpty return");
            return;
        }
        if (isBinddingFirstScreenBDAd) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd BD bidding completed return");
            return;
        }
        MarketLog.infoWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd BD convertPageAdAppBidding");
        HomeRecommendBiddingUtil.convertPageAdAppBidding(pageId, mAssListAdapter, adResponseList, 0);
    }

    /**
     * Same as the YLH method, for CSJ ads and the csjFirstScreenDone flag; also merged into slot
     * 0.
     */
    public void preLoadFirstScreenCSJAd(List<INativeAdResponse> adResponseList) {
        if (ListUtil.isEmpty(adResponseList)) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd CSJ adResponseList isEmpty return");
            return;
        }
        if (isBinddingFirstScreenCSJAd) {
            MarketLog.errorWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd CSJ bidding completed return");
            return;
        }
        MarketLog.infoWithTag("HomeRecommendBiddingUtil", "preLoadFirstScreenNativeAd CSJ convertPageAdAppBidding");
        HomeRecommendBiddingUtil.convertPageAdAppBidding(pageId, mAssListAdapter, adResponseList, 0);
    }

    /**
     * Only on the home recommend page, starts a CSJ native ad load using the global home-first
     * switch. The report scene is built in two steps: first the "首页" title, then "推荐" nested under
     * it with block "102AWN1".
     */
    public void loadCsjNativeAdToDsp(String serviceId) {
        if (!HomeRecommendBiddingUtil.isHomeRecommend(pageId)) {
            return;
        }
        AdManager.loadCsjNativeAdToDsp(activity, serviceId, Constants.csjDspHomeFirstSwitch,
                UnifyReportUtil.INSTANCE.getTitleScene(UnifyReportUtil.INSTANCE.getTitleScene(null,
                        "首页", null, 0, null, true), "推荐", "102AWN1", 0, null, false));
    }

    /**
     * Requests the next page. It starts that page's ads, marks a request in flight, and builds the
     * request from the next menu entry, or from a bare TabMenu with pageId when no entry is left,
     * plus the current cursor. Both callbacks clear the in-flight state, and only success moves
     * currentReqPage forward.
     */
    public void scrollPageAssListReq() {
        String serviceId = SnowFlakeUtil.Companion.getSessionId();
        loadOtherPageNativeAd(serviceId);
        // Needed because onLoadPageAssListSuccess can call this method directly after its callback
        // has set mRefreshFinished back to true.
        mRefreshFinished = false;
        TabMenu tabMenu;
        // For example, with three menu entries and currentReqPage 1, entry 2 is requested; at
        // currentReqPage 2 the menu is used up and a bare pageId request with the cursor is sent.
        if (!ListUtil.isEmpty(mTabMenuPageList) && (currentReqPage + 1) < mTabMenuPageList.size()) {
            tabMenu = mTabMenuPageList.get(currentReqPage + 1);
        } else {
            tabMenu = new TabMenu();
            tabMenu.setPageId(pageId);
        }
        // The cursor comes from the last response's single-line block, so without one the server
        // receives null.
        BlockReq blockReq = BlockReq.Companion.getBlockReq(tabMenu, wholePageReqNext);
        MarketLog.debugWithTag("t_traceId", "scrollPageAssListReq start getPageData " + serviceId);
        // mRefreshFinished is set to true before the handler runs, because the handler may start
        // another request, which sets it back to false.
        viewModel.getPageData(activity, blockReq, resp -> {
            mRefreshFinished = true;
            onLoadPageAssListSuccess(resp, serviceId);
            return null;
        }, (errorCode, errorMessage) -> {
            MarketLog.errorWithTag(TAG, "Get Page Data Fail (More)>>>>>errorCode=" + errorCode + ", errorMessage=" + errorMessage);
            if (AppUtils.getNetworkType(activity) == -1) {
                ToastUtil.showToast(R.string.zy_no_network_error);
            }
            mRefreshFinished = true;
            return null;
        }, serviceId);
    }

    /**
     * Appends a later page. It moves the page index forward, takes a non-empty cursor, converts
     * the blocks, applies slot 2 cached bidding ads and inserts the rows, then schedules an
     * exposure report. When the page converts to nothing, it requests again while more data
     * exists; otherwise it marks the bottom.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected void onLoadPageAssListSuccess(GetPageAssemblyListResp resp, String serviceId) {
        try {
            if (AppUtils.isActivityInvalid(activity)) {
                MarketLog.errorWithTag(TAG, "mContext = null");
                return;
            }
            // A null response leaves the page index unchanged; mRefreshFinished is already true,
            // so the next scroll retries.
            if (resp == null) {
                MarketLog.errorWithTag(TAG, "onLoadPageAssListSuccess resp = null");
                return;
            }
            // Incremented before convertDataNew so that it picks this page's menu entry and stamps
            // rows with the new page number.
            currentReqPage++;
            boolean isHaveMore = resp.isHaveMore();
            MarketLog.errorWithTag(TAG, "onLoadPageAssListSuccess currentReqPage = " + currentReqPage + " isHaveMore = " + isHaveMore);
            List<AssemblyInfoBto> list = resp.getBlockList();
            if (list != null) {
                for (int index = 0; index < list.size(); index++) {
                    AssemblyInfoBto assemblyInfoBto = list.get(index);
                    if (assemblyInfoBto != null && AssTypeConvertUtil.INSTANCE.isSingleLineType(assemblyInfoBto.getBlockId())) {
                        // Only a non-empty cursor replaces the stored one, so a single-line block
                        // without a cursor keeps the previous value.
                        if (!TextUtils.isEmpty(assemblyInfoBto.getNext())) {
                            wholePageReqNext = assemblyInfoBto.getNext();
                            break;
                        }
                    }
                }
            }

            // isFirstLoad false keeps existing rows and the dedupe map, so this page is checked
            // against earlier ones.
            List<HomeListBean> dataList = convertDataNew(list, resp.getFillAppList(), false, serviceId);
            if (!ListUtil.isEmpty(dataList)) {
                HomeRecommendBiddingUtil.saveOtherPagePkgList(pageId, currentReqPage, dataList);
                // The old row count is where the new rows start. For example, with 20 rows shown
                // and 5 new rows, notifyItemRangeInserted(20, 5) runs. The count is taken after
                // the ad merge, which can change the size of dataList.
                int start = mAssListAdapter.getData().size();
                dataList = HomeRecommendBiddingUtil.convertCacheAdAppBidding(pageId, dataList, HomeRecommendBiddingUtil.getCacheHoRecAdList(2), 2);
                mAssListAdapter.addData(dataList);
                mAssListAdapter.notifyItemRangeInserted(start, dataList.size());
                // New rows can be visible without any scroll event, so a delayed report picks them
                // up.
                loadTrapReport();

                // Same bottom rule as the first page: no further menu entry and no more data from
                // the server.
                if ((ListUtil.isEmpty(mTabMenuPageList) || ((currentReqPage + 1) >= mTabMenuPageList.size()))
                        && !isHaveMore) {
                    mIsToBottom = true;
                    mAssListAdapter.setBottom(true);
                }
            } else {
                // An empty page is skipped by fetching the next one at once. Each request moves
                // currentReqPage forward, so the retries stop once isHaveMore is false and the
                // menu is used up or pageId is set.
                MarketLog.errorWithTag(TAG, "onLoadPageAssListSuccess newList isEmpty");
                if (isHaveMore) {
                    scrollPageAssListReq();
                } else if (!ListUtil.isEmpty(mTabMenuPageList) && (currentReqPage + 1) < mTabMenuPageList.size()
                        && TextUtils.isEmpty(pageId)) {
                    // Used when isHaveMore is false but menu entries remain and pageId is empty.
                    scrollPageAssListReq();
                } else if (!isHaveMore) {
                    mIsToBottom = true;
                    mAssListAdapter.setBottom(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MarketLog.errorWithTag(TAG, "onLoadPageAssListSuccess Exception = " + e.getMessage());
        }
    }

    /**
     * Lets outside code mark that no request is in flight, which re-enables paging and refresh.
     */
    public void setRefreshFinished() {
        mRefreshFinished = true;
    }

    /**
     * First-report trigger. It refreshes and clamps lastVisiblePosition, and while nothing has
     * been reported since the last reset it autoplays videos and runs an idle report. Afterwards
     * lastReportPosition is non-zero and this method only updates the position.
     */
    public void reportShowVertical_(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        try {
            lastVisiblePosition = RecyclerViewUtil.INSTANCE.getLastVisiblePosition(recyclerView);
            // Clamps to the last row; for example, with 6 rows and a reported position of 8, the
            // value becomes 5.
            if (mAssListAdapter != null && mAssListAdapter.getData() != null && lastVisiblePosition >= mAssListAdapter.getData().size()) {
                lastVisiblePosition = mAssListAdapter.getData().size() - 1;
            }
            // lastReportPosition is 0 only before the first window is reported after a reset.
            if (lastVisiblePosition != 0 && lastReportPosition == 0) {
                ExposureReporter.autoPlayVideo(recyclerView, R.id.player,
                        RecyclerViewUtil.INSTANCE.getFirstVisiblePosition(recyclerView),
                        RecyclerViewUtil.INSTANCE.getLastVisiblePosition(recyclerView), true);
                reportShowVertical(recyclerView, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组件曝光上报
     *
     * @param recyclerView 外层recyclerView
     * @param scrollState  滑动状态
     */
    public void reportShowVertical(RecyclerView recyclerView, int scrollState) {
        // Reports only for the idle state, which is 0; other states return. It asks each visible
        // holder to report its inner rows, then sends a batch report for the new window of rows.
        // It also sends per-item show events, with an effective flag for each, and retries earlier
        // non-effective items. Exceptions are printed and the report is abandoned.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            try {
                // When the list itself is not visible, one delayed retry is scheduled 500 ms
                // later, passing null instead of the activity.
                if (ExposeUtil.INSTANCE.isViewInvisible(recyclerView)) {
                    if (canRetryReport) {
                        canRetryReport = false;
                        CoroutinesUtil.delayUI(null, 500L, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                reportShowVertical(recyclerView, scrollState);
                                return null;
                            }
                        });
                    }
                    return;
                }
                // firstReport and lastReport are working copies of the window fields, with
                // lastReport exclusive.
                int firstReport;
                int lastReport;
                List<HomeListBean> dataList = mAssListAdapter.getData();
                List<HomeListBean> cacheDataList = new ArrayList<>();
                List<AppInfoBto> needReportShowList = new ArrayList<>();
                if (ListUtil.isEmpty(dataList)) {
                    return;
                }
                // For non-VIP users, type 13 rows have their app replaced with an empty
                // AppInfoBto. cacheDataList holds the same row objects, so the adapter's rows are
                // changed too.
                for (HomeListBean item : dataList) {
                    if (item.getItemType() == 13
                            && !Constants.isAssociateVip
                            && !LiteRomManager.Companion.get().isVip()) {
                        // An empty AppInfoBto has no package, and with a non-positive ref id the
                        // later app reports skip it.
                        item.setAppInfo(new AppInfoBto());
                    }
                    cacheDataList.add(item);
                }
                if (ListUtil.isEmpty(cacheDataList)) {
                    return;
                }
                // Every position with a laid-out view passes its inner list to the matching
                // holder's own report method. Rows off screen have no view, so their holder is
                // null and they are skipped.
                for (int index = 0; index < cacheDataList.size(); index++) {
                    HomeListBean homelist = cacheDataList.get(index);
                    if (homelist == null) {
                        continue;
                    }
                    // findViewByPosition returns null for positions that are not laid out, which
                    // is most of a long list.
                    View view = recyclerView.getLayoutManager() != null ? recyclerView.getLayoutManager().findViewByPosition(index) : null;
                    RecyclerView.ViewHolder holder = view != null ? recyclerView.getChildViewHolder(view) : null;
                    // Each holder gets the adapter's scroll list entry at the same index, cast to
                    // RecyclerView.
                    if (holder instanceof HorizontalListHolder) {
                        HorizontalListHolder horHolder = (HorizontalListHolder) holder;
                        horHolder.reportShowHorizontal((RecyclerView) mAssListAdapter.getScrollList().get(index), homelist, scrollState, index, false);
                    }
                    if (holder instanceof TencentGameViewHolder) {
                        TencentGameViewHolder tencentGameViewHolder = (TencentGameViewHolder) holder;
                        tencentGameViewHolder.reportShowHorizontal((RecyclerView) mAssListAdapter.getScrollList().get(index), scrollState, index);
                    }
                    if (holder instanceof HorizontalVideoViewHolder) {
                        HorizontalVideoViewHolder videoViewHolder = (HorizontalVideoViewHolder) holder;
                        videoViewHolder.reportShowHorizontal((RecyclerView) mAssListAdapter.getScrollList().get(index), scrollState, index);
                    }
                    if (holder instanceof HorizontalSmallCardViewHolder) {
                        HorizontalSmallCardViewHolder smallCardViewHolder = (HorizontalSmallCardViewHolder) holder;
                        smallCardViewHolder.reportShowHorizontal((RecyclerView) mAssListAdapter.getScrollList().get(index), scrollState, index);
                    }
                    if (holder instanceof WXGameTopicHolder) {
                        WXGameTopicHolder topView = (WXGameTopicHolder) holder;
                        topView.reportShow(topView, homelist, index);
                    }
                    if (holder instanceof WXGameVerticalListHolder) {
                        WXGameVerticalListHolder vertiHolder = (WXGameVerticalListHolder) holder;
                        vertiHolder.reportShowVertical((RecyclerView) mAssListAdapter.getScrollList().get(index), homelist, scrollState, index);
                    }
                    if (holder instanceof WXGameHorizontalVideoHolder) {
                        WXGameHorizontalVideoHolder videoHolder = (WXGameHorizontalVideoHolder) holder;
                        videoHolder.reportShowHorizontal((RecyclerView) mAssListAdapter.getScrollList().get(index), scrollState, index);
                    }
                    if (holder instanceof WXGameHorizontalHeightVideoHolder) {
                        WXGameHorizontalHeightVideoHolder heightHolder = (WXGameHorizontalHeightVideoHolder) holder;
                        heightHolder.reportShowHorizontal((RecyclerView) mAssListAdapter.getScrollList().get(index), scrollState, index);
                    }
                    // Single-line rows report against the adapter's first recommend RecyclerView
                    // rather than a per-row scroll list.
                    if (holder instanceof SingleLineHolder) {
                        SingleLineHolder singleHolder = (SingleLineHolder) holder;
                        singleHolder.reportShowVertical(mAssListAdapter.getRecommendRecyclerViews()[0]);
                    }
                    if (holder instanceof AppVerticalListHolder) {
                        AppVerticalListHolder appVerticalListHolder = (AppVerticalListHolder) holder;
                        appVerticalListHolder.reportShowVertical((RecyclerView) mAssListAdapter.getScrollList().get(index), homelist, scrollState, index);
                    }
                    if (holder instanceof InstallAllHolder) {
                        InstallAllHolder installAllHolder = (InstallAllHolder) holder;
                        installAllHolder.reportShowGrid((RecyclerView) mAssListAdapter.getScrollList().get(index), homelist, scrollState, index);
                    }
                }
                // The window moves only forward. For example, with firstReportPosition 0 and
                // lastVisiblePosition 4, rows 0 to 4 are reported and the next window starts at 5;
                // at lastVisiblePosition 9 rows 5 to 9 follow. Scrolling back up reports nothing
                // new.
                if (lastVisiblePosition != 0 && lastReportPosition < lastVisiblePosition) {
                    lastReportPosition = lastVisiblePosition;
                    firstReport = firstReportPosition;
                    lastReport = lastReportPosition;

                    // A negative start is treated as 0 and stored.
                    if (firstReport < 0) {
                        firstReport = 0;
                        firstReportPosition = firstReport;
                    }
                    // Turns the inclusive end into an exclusive end. When it passes the row count,
                    // it is clamped: with 7 rows and an end of 9, lastReport becomes 7 and
                    // lastReportPosition 6.
                    lastReport = lastReport + 1;
                    if (lastReport > cacheDataList.size()) {
                        lastReport = cacheDataList.size();
                        lastReportPosition = lastReport - 1;
                    }
                    // An empty or inverted window stops the whole report, including the retry pass
                    // below.
                    if (firstReport >= lastReport) {
                        return;
                    }
                    // Collects the app of each row in the window. Rows without an app are skipped,
                    // so image rows add nothing to the batch.
                    List<HomeListBean> needReportShowBeanList = cacheDataList.subList(firstReport, lastReport);
                    for (HomeListBean needReportShowBean : needReportShowBeanList) {
                        AppInfoBto needReportShowAppInfo = needReportShowBean.getAppInfo();
                        if (needReportShowAppInfo == null) {
                            continue;
                        }
                        needReportShowList.add(needReportShowAppInfo);
                    }
                    // The next window begins right after the last row reported.
                    firstReportPosition = (lastReportPosition + 1);
                    // One batch exposure report for the whole window, tagged with fromPage.
                    OtherReportUtil.INSTANCE.reportExposure_AppList(activity, needReportShowList, fromPage, true, null);

                    // Per-item show events. Type 13 rows are reported on every window advance,
                    // wherever they sit. Type 23 ad rows are reported once each, while
                    // reportEffective is -1. Other rows are reported only if they were in the
                    // batch just sent. Rows reported as not effective are queued for retry.
                    for (int i = 0; i < cacheDataList.size(); i++) {
                        HomeListBean homelist = cacheDataList.get(i);
                        if (homelist == null) {
                            continue;
                        }
                        int type = homelist.getItemType();
                        // VIP users get no type 13 reports, either here or in the retry pass.
                        if (type == 13) {
                            if (Constants.isAssociateVip || LiteRomManager.Companion.get().isVip()) {
                                continue;
                            }
                            List<ImageAssInfoBto> imgList = homelist.getImageList();
                            if (ListUtil.isEmpty(imgList)) {
                                continue;
                            }
                            ImageAssInfoBto imgBto = imgList.get(0);
                            if (imgBto == null) {
                                continue;
                            }
                            // Threshold 75 for the wide image row; when not met, the index is
                            // queued and the event is sent with effective 0.
                            boolean isVisible = ExposeUtil.INSTANCE.isViewExposed(recyclerView, i, 75);
                            if (!isVisible && !noEffectiveIndexList.contains(i)) {
                                noEffectiveIndexList.add(i);
                            }
                            // The scene is built from this.scene, the row's module name (empty
                            // when null), block id, position and the image link.
                            String scene = UnifyReportUtil.INSTANCE.getWebScene(UnifyReportUtil.INSTANCE.getModuleScene(this.scene,
                                    homelist.getModuleName() == null ? "" : homelist.getModuleName(), homelist.getBlockId(), i, null), imgBto.getLink(), -1, "ride_wide");
                            UnifyReportManager.Companion.get().reportWeb("show", scene, isVisible ? 1 : 0);
                        } else if (type == 23) {
                            List<ImageAssInfoBto> imgList = homelist.getImageList();
                            if (ListUtil.isEmpty(imgList)) {
                                continue;
                            }
                            ImageAssInfoBto imgBto = imgList.get(0);
                            if (imgBto == null) {
                                continue;
                            }
                            // Type 23 reports the ad app attached to the row's first image. It
                            // needs a package name or a positive ref id and a laid-out view.
                            AppInfoBto appInfoBto = imgBto.getAdAppInfo();
                            if (appInfoBto == null) {
                                continue;
                            }
                            // Apps with no package name and no positive ref id cannot be reported
                            // and are skipped.
                            if (!TextUtils.isEmpty(appInfoBto.getPackageName()) || appInfoBto.getRefId() > 0) {
                                View view = recyclerView.getLayoutManager() != null ? recyclerView.getLayoutManager().findViewByPosition(i) : null;
                                if (view == null) {
                                    continue;
                                }
                                // A hidden view is neither reported nor queued; threshold 50
                                // decides effectiveness.
                                boolean isInvisible = ExposeUtil.INSTANCE.isViewInvisible(view);
                                boolean isVisible = ExposeUtil.INSTANCE.isWXMiddleExposed(recyclerView, i, 50);
                                if (!isInvisible && !isVisible && !noEffectiveIndexList.contains(i)) {
                                    noEffectiveIndexList.add(i);
                                }
                                // reportEffective -1 means not yet reported. Setting it to 1 or 0
                                // here stops a second report from this loop, and the retry pass
                                // acts only on 0.
                                if (!isInvisible && appInfoBto.getReportEffective() == -1) {
                                    appInfoBto.setReportEffective(isVisible ? 1 : 0);
                                    String scene = UnifyReportUtil.INSTANCE.getAppScene(UnifyReportUtil.INSTANCE.getModuleScene(this.scene,
                                            homelist.getModuleName() == null ? "" : homelist.getModuleName(), homelist.getBlockId(), i, null), i, null);
                                    int isPkgInstall = AppUtils.isVersionEqual(activity, appInfoBto.getPackageName(), appInfoBto.getVersionCode()) ? 1 : 0;
                                    UnifyReportManager.Companion.get().reportApp("show", scene, appInfoBto.getTrackData(), isPkgInstall, "",
                                            isVisible ? 1 : 0, null, null);
                                }
                            }
                        } else {
                            // Other rows report their app only if that app was in this window's
                            // batch, which stops repeat reports for rows from earlier windows.
                            AppInfoBto appInfoBto = homelist.getAppInfo();
                            if (appInfoBto != null) {
                                if (!TextUtils.isEmpty(appInfoBto.getPackageName()) || appInfoBto.getRefId() > 0) {
                                    if (needReportShowList.contains(appInfoBto)) {
                                        // WX mini programs count as exposed at threshold 50 and
                                        // other apps at 75.
                                        int trackSingText = appInfoBto.isWxMiniProgram() ? 50 : 75;
                                        boolean isExposure = ExposeUtil.INSTANCE.isSingleLineExposed(recyclerView, i, trackSingText);
                                        if (!isExposure && !noEffectiveIndexList.contains(i)) {
                                            noEffectiveIndexList.add(i);
                                        }
                                        String scene = UnifyReportUtil.INSTANCE.getAppScene(this.scene, i, null);
                                        int isPkgInstall = AppUtils.isVersionEqual(activity, appInfoBto.getPackageName(), appInfoBto.getVersionCode()) ? 1 : 0;
                                        UnifyReportManager.Companion.get().reportApp("show", scene, appInfoBto.getTrackData(), isPkgInstall, "", isExposure ? 1 : 0, null, null);
                                    }
                                }
                            }
                        }
                    }
                }
                // retry items whose earlier exposure was not effective
                Iterator<Integer> it = noEffectiveIndexList.iterator();
                // Retries every queued position on each idle report. A position is removed only
                // after an effective report is sent, or for type 13 rows once the user is VIP.
                // Rows that are still not exposed, or that fail a check, stay queued.
                while (it.hasNext()) {
                    int noEffPosition = it.next();
                    // Positions refer to the current row list; getPageData clears the queue on
                    // reload so they do not point at new rows.
                    HomeListBean homelist = cacheDataList.get(noEffPosition);
                    if (homelist == null) {
                        continue;
                    }
                    int type = homelist.getItemType();
                    // For non-VIP users, type 13 rows are reported once they meet threshold 75.
                    // For VIP users the inner block is skipped and the position is removed.
                    if (type == 13) {
                        if (!Constants.isAssociateVip && !LiteRomManager.Companion.get().isVip()) {
                            List<ImageAssInfoBto> imgList = homelist.getImageList();
                            if (ListUtil.isEmpty(imgList)) {
                                continue;
                            }
                            ImageAssInfoBto imgBto = imgList.get(0);
                            if (imgBto == null) {
                                continue;
                            }
                            boolean isVisible = ExposeUtil.INSTANCE.isViewExposed(recyclerView, noEffPosition, 75);
                            if (!isVisible) {
                                continue;
                            }
                            String scene = UnifyReportUtil.INSTANCE.getWebScene(UnifyReportUtil.INSTANCE.getModuleScene(this.scene,
                                    homelist.getModuleName() == null ? "" : homelist.getModuleName(), homelist.getBlockId(), noEffPosition, null), imgBto.getLink(), -1, "ride_wide");
                            UnifyReportManager.Companion.get().reportWeb("show", scene, 1);
                        }
                    } else if (type == 23) {
                        List<ImageAssInfoBto> imgList = homelist.getImageList();
                        if (ListUtil.isEmpty(imgList)) {
                            continue;
                        }
                        ImageAssInfoBto imgBto = imgList.get(0);
                        if (imgBto == null) {
                            continue;
                        }
                        AppInfoBto appInfoBto = imgBto.getAdAppInfo();
                        if (appInfoBto == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(appInfoBto.getPackageName()) && appInfoBto.getRefId() <= 0) {
                            continue;
                        }
                        View view = recyclerView.getLayoutManager() != null ? recyclerView.getLayoutManager().findViewByPosition(noEffPosition) : null;
                        if (view == null) {
                            continue;
                        }
                        boolean isInvisible = ExposeUtil.INSTANCE.isViewInvisible(view);
                        boolean isVisible = ExposeUtil.INSTANCE.isWXMiddleExposed(recyclerView, noEffPosition, 50);
                        // Only ads first reported as not effective (reportEffective 0) are
                        // retried; ads reported as effective stay queued with no further report.
                        if (!isInvisible && isVisible && appInfoBto.getReportEffective() == 0) {
                            String scene = UnifyReportUtil.INSTANCE.getAppScene(UnifyReportUtil.INSTANCE.getModuleScene(this.scene,
                                    homelist.getModuleName() == null ? "" : homelist.getModuleName(), homelist.getBlockId(), noEffPosition, null), noEffPosition, null);
                            int isPkgInstall = AppUtils.isVersionEqual(activity, appInfoBto.getPackageName(), appInfoBto.getVersionCode()) ? 1 : 0;
                            UnifyReportManager.Companion.get().reportApp("show", scene, appInfoBto.getTrackData(), isPkgInstall, "", 1, null, null);
                        } else {
                            continue;
                        }
                    } else {
                        // Other rows are retried at the same thresholds as above, 50 for mini
                        // programs and 75 otherwise, and reported as effective once exposed.
                        AppInfoBto appInfoBto = homelist.getAppInfo();
                        if (appInfoBto == null) {
                            continue;
                        }
                        int trackSingText = appInfoBto.isWxMiniProgram() ? 50 : 75;
                        boolean isExposure = ExposeUtil.INSTANCE.isSingleLineExposed(recyclerView, noEffPosition, trackSingText);
                        if (!isExposure) {
                            continue;
                        }
                        String scene = UnifyReportUtil.INSTANCE.getAppScene(this.scene, noEffPosition, null);
                        int isPkgInstall = AppUtils.isVersionEqual(activity, appInfoBto.getPackageName(), appInfoBto.getVersionCode()) ? 1 : 0;
                        UnifyReportManager.Companion.get().reportApp("show", scene, appInfoBto.getTrackData(), isPkgInstall, "", 1, null, null);
                    }
                    // Reached only after an effective retry report, or for type 13 rows when the
                    // user is VIP.
                    it.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses video playback through the player library's static pause call; exceptions are
     * printed.
     */
    public void pauseJZVD() {
        try {
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the adapter's pauseBanner; does nothing before the adapter exists.
     */
    public void stopBanner() {
        if (mAssListAdapter != null) {
            mAssListAdapter.pauseBanner();
        }
    }

    /**
     * Calls the adapter's startBanner; also run on every idle scroll.
     */
    public void setBannerCurrentItem() {
        if (mAssListAdapter != null) {
            mAssListAdapter.startBanner();
        }
    }

    /**
     * Calls the adapter's resumeBanner; does nothing before the adapter exists.
     */
    public void startBanner() {
        if (mAssListAdapter != null) {
            mAssListAdapter.resumeBanner();
        }
    }

    /**
     * Passes the continue-download request to the adapter, which handles it.
     */
    public void teenagerContinueDownload() {
        if (mAssListAdapter != null) {
            mAssListAdapter.teenagerContinueDownload();
        }
    }

    /**
     * Scrolls to the top, then, only on the home recommend page with no tab icon URLs set, starts
     * an automatic pull-to-refresh with no delay, 300 ms of animation and full drag ratio.
     */
    public void clickMenuPageScrollTop() {
        if (mAssListView != null) {
            mAssListView.scrollToPosition(0);
        }
        // When tab icon URLs are configured, the method stops after scrolling, with no refresh.
        if (!ListUtil.isEmpty(Constants.tabIconUrls)) {
            MarketLog.errorWithTag(TAG, "clickMenuPageScrollTop return");
            return;
        }
        // Needs setRefreshLayout to have been called; without a refresh layout only the scroll
        // happens.
        if (refreshLayout != null && HomeRecommendBiddingUtil.isHomeRecommend(pageId)) {
            refreshLayout.autoRefresh(0, 300, 1.0F, false);
        }
    }

    /**
     * A null argument is ignored, so a layout set earlier stays in place.
     */
    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        this.refreshLayout = refreshLayout;
    }

    /**
     * The listener is notified by checkSecondPageVisibility when the refresh icon state changes.
     */
    public void setBottomTabIconUpdateListener(BottomTabIconListener bottomTabIconUpdateListener) {
        mBottomTabIconUpdateListener = bottomTabIconUpdateListener;
    }

    /**
     * On the home recommend page, tells the bottom tab whether to show its refresh icon. The icon
     * is shown once the last visible row is at position 12 or beyond. Nothing happens when the
     * icon is hidden or disabled or when tab icon URLs are set.
     */
    private void checkSecondPageVisibility() {
        try {
            if (mAssListView == null || mLayoutManager == null) {
                return;
            }
            if (!HomeRecommendBiddingUtil.isHomeRecommend(pageId)) {
                return;
            }
            // Both the hidden and disabled settings turn the feature off entirely, so
            // mIsShowingRefreshIcon keeps its last value.
            if (AppUtils.isRefreshIconHidden() || AppUtils.isRefreshIconDisabled()) {
                return;
            }
            if (!ListUtil.isEmpty(Constants.tabIconUrls)){
                MarketLog.errorWithTag(TAG, "updateBottomTabIcon return");
                return;
            }
            // For example, with position 11 as the last visible row the state is false, and at
            // position 12 it becomes true.
            boolean shouldShowRefreshIcon = mLayoutManager.findLastVisibleItemPosition() >= 12;
            MarketLog.errorWithTag(TAG, "checkSecondPageVisibility shouldShowRefreshIcon : " + shouldShowRefreshIcon);
            // Only a change is reported, so the listener receives alternating true and false
            // values, not a call on every scroll step.
            if (mIsShowingRefreshIcon != shouldShowRefreshIcon) {
                mIsShowingRefreshIcon = shouldShowRefreshIcon;
                if (mBottomTabIconUpdateListener != null) {
                    mBottomTabIconUpdateListener.updateBottomTabIcon(shouldShowRefreshIcon);
                }
            }
        } catch (Exception e) {
             MarketLog.errorWithTag(TAG, "checkSecondPageVisibility Exception : " + e.getMessage());
        }
    }

    /**
     * Pauses image loading and hot word changes while the list is dragged or settling, and resumes
     * both when it becomes idle; any other state changes nothing.
     */
    public void onStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                CommonMainTitleView.setNeedHotWordChange(true);
                ImageLoader.getInstance().resumeRequests(activity);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                CommonMainTitleView.setNeedHotWordChange(false);
                ImageLoader.getInstance().pauseRequests(activity);
                break;
            default:
                break;
        }
    }
}
