/*
 * Hosts the market's main screen: it parses a locally stored frame description into one fragment
 * per page, shows one at a time in the container, and keeps a bottom navigator (portrait) and a
 * side tab column (landscape) in step with the choice. mClickIndex holds the tab the user last
 * chose, and lastFragmentPosition holds the fragment on screen, which is saved across recreation.
 * Download, install, broadcast and event-bus updates are routed to whichever fragment sits at
 * mClickIndex. initData registers receivers, loads the frame, then follows any deeplink page and
 * starts observers; onDestroy undoes the registrations and resets shared Constants flags.
 */
package com.obtezo.ui.activity.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.download.task.DownloadEventInfo
import download.DownloadManager
import imageloader.ImageLoader
import cn.jzvd.Jzvd
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.google.gson.Gson
import com.market.classification.ClassificationFragment
import com.market.download.updates.AppUpdateManager
import com.market.download.updates.UpdateIgnoreManager
import com.market.net.data.MarkerFrameBto
import com.market.net.data.PageInfoBto
import com.market.net.data.TabIconUrlsInfo
import com.market.statistics.StatisticsReporter
import com.market.statistics.unify.UnifyReportUtil
import com.market.updateSelf.SelfUpdateManager
import com.market.updateSelf.SelfUpdateLauncher
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.HomeRecommendBiddingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.SearchPreBiddingUtil
import com.obtezo.common.util.SearchRecommendBiddingUtil
import com.obtezo.common.util.SearchResultBiddingUtil
import com.obtezo.market.account.AsyncTaskCallback
import com.obtezo.market.account.manage.AssociateMemberManager
import com.obtezo.market.activity.mine.InstallManageActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.base.BaseVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.data.DeeplinkPage
import com.obtezo.market.databinding.ZyActivityMainNewBinding
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.dialog.common.OsCheckUpdateDialogFragment
import com.obtezo.market.listener.BottomTabIconListener
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.livebus.XEventBus
import com.obtezo.market.network.MarketConfigManager
import com.obtezo.market.reserve.ReserveOperationManager
import com.obtezo.market.setting.config.SelectModeConfig
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.MarketExitUtil
import com.obtezo.market.utils.PagePathUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.ViewUtil
import com.obtezo.market.utils.manage.MainInterstitialAdManager
import com.obtezo.market.utils.manage.MarketFrameInfoManager
import com.obtezo.market.utils.manage.OneKeyInstallManager
import com.obtezo.market.viewModel.MainViewModel
import com.obtezo.market.widget.MarketWidgetReqManager
import com.obtezo.ui.activity.baseactivity.DownloadBaseActivity
import com.obtezo.ui.fragment.MainMenuFragment
import com.obtezo.ui.fragment.MainWebFragment
import com.obtezo.ui.fragment.MarketManageFragment
import com.obtezo.ui.fragment.basefragment.NavigateFragment
import java.lang.ref.WeakReference
import eventbus.EventBusManager
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.json.JSONObject
import statistics.StatisticsManager
import displaymode.DisplayModeManager
import usertask.UserInfoTask
import account.UserAccountManager

class MainActivity : DownloadBaseActivity<ZyActivityMainNewBinding>(), DownloadCallBackInterface, BottomTabIconListener, View.OnClickListener {

    /**
     * Built from pageList in the same order, so a fragment's index is also its page index and its
     * tab index. setMarketFrameData makes the last entry a MarketManageFragment. Every lookup by
     * mClickIndex or lastFragmentPosition checks bounds first, because the list is empty until the
     * frame loads.
     */
    private val mFragmentList = ArrayList<Fragment>()
    /**
     * Created in initTabView and null until the frame has loaded; the switch-home broadcast checks
     * it before acting, and every other call site uses a safe call.
     */
    private var mFragmentContainerHelper: FragmentContainerHelper? = null
    /**
     * Index of the fragment that is attached and visible. switchFragment hides this one before
     * showing the new one, and onSaveInstanceState persists it so onCreate can restore the same
     * tab.
     */
    private var lastFragmentPosition = 0
    private var uninstallExitDialog: CommonDialogFragment? = null
    private var getUserInfoTask: UserInfoTask? = null
    /**
     * Stored only on pad builds by setRlCommonSearchView, so onConfigurationChanged can reapply
     * the last toolbar request after rotation.
     */
    private var isNeedShowTitle = false
    /**
     * Set once registerSplashReceiver has registered the receiver; onDestroy unregisters only when
     * this is true, then clears it along with the receiver reference.
     */
    private var isRegistered = false
    private var isActivityFocusable = false//当前Activity是否获取有焦点
    private var isActivityVisible = false//Activity是否可见
    /**
     * Turned on by the show_interstitial_ad broadcast, or by requestOneKeyInstall when no one-key
     * install data is needed. Tab clicks, onResume and focus gain show an interstitial only while
     * this is true.
     */
    private var enableShowInterstitial = false //是否展示插屏广告,初始不展示
    /**
     * Becomes true when one-key install is skipped or its finish broadcast arrives; onResume
     * checks it before running a self-update check.
     */
    private var isOneKeyInstallFinish = false
    /**
     * Tab the user chose most recently. Click handlers compare against it before overwriting it,
     * to detect a repeated tap; fragment-routing helpers read mFragmentList at this index.
     */
    private var mClickIndex = 0
    private var mViewModel: MainViewModel? = null
    private val REFRESH_ICON_DRAWABLE = R.drawable.ic_tab_home_refresh
    private var REFRESH_STR = R.string.zy_refresh_btn_text
    /**
     * This field and the next four cache the first tab's image, its two drawables, its label view
     * and its original text. loadBottomView fills them only when no remote tab icons exist, so the
     * refresh-icon swap can later restore the home look.
     */
    private var mFirstTabImageView: ImageView? = null
    private var mFirstTabSelectDrawable = 0
    private var mFirstTabUnSelectDrawable = 0
    private var mFirstTabTextView : TextView? = null
    private var mFirstTabStr : String?  = null
    /**
     * Whether the first tab currently shows the refresh icon and text; updateBottomTabIcon returns
     * early when the requested state already matches.
     */
    private var mIsShowingGiftIcon = false
    /**
     * Parsed frame. Its pageList drives fragment creation, tab count, tab icons, the update badge
     * position and deeplink path lookup.
     */
    internal var mMarkerFrameBto: MarkerFrameBto? = null
    /**
     * Side tab views for landscape, in index order. Side tab 4 is added only when the app-id check
     * in initView passes, so without it side tab 5 lands at index 3.
     */
    private val tabList : MutableList<View> = ArrayList()
    /**
     * Snapshot taken on each back press; the exit dialog's right-hand button reads it.
     */
    private var unInstallList: List<DownloadEventInfo> = ArrayList()
    /**
     * Deeplink page read from the launch intent. It is applied only after processLocalFrameInfo
     * has built the tabs, because path lookup needs pageList.
     */
    private var mTargetPageInfo : DeeplinkPage? = null

    /**
     * Menu fragments get zero margins and draw under the toolbar and navigator. Any other fragment
     * is inset by the toolbar height when the toolbar is visible and by the navigator height when
     * the navigator is visible. Example: with a 120px toolbar and a 150px navigator both visible,
     * a ClassificationFragment gets topMargin 120 and bottomMargin 150; in landscape the navigator
     * is gone, so bottomMargin is 0.
     */
    private fun adapterFragmentMargin(index: Int) {
        val fragment: Fragment = mFragmentList[index]
        val layoutParams: ViewGroup.LayoutParams = binding.zyFlContainer.layoutParams
        if (fragment is MainMenuFragment) {
            (layoutParams as FrameLayout.LayoutParams).topMargin = 0
            layoutParams.bottomMargin = 0
            binding.zyFlContainer.layoutParams = layoutParams
        } else {
            if (binding.rlToolbarLayout.visibility != View.VISIBLE) {
                (layoutParams as FrameLayout.LayoutParams).topMargin = 0
            } else {
                (layoutParams as FrameLayout.LayoutParams).topMargin = binding?.rlToolbarLayout?.layoutParams?.height ?: 0
            }
            if (binding.zyMagicMain.visibility != View.VISIBLE) {
                layoutParams.bottomMargin = 0
            } else {
                layoutParams.bottomMargin = binding?.zyMagicMain?.layoutParams?.height ?: 0
            }
            binding.zyFlContainer.layoutParams = layoutParams
        }
    }

    /**
     * Runs after rotation and acts only when the shown fragment is the manage page. Its bottom
     * margin follows the navigator height in portrait and drops to 0 in landscape, where the side
     * column replaces the navigator.
     */
    private fun adapterMineMargin() {
        if (mFragmentList.getOrNull(lastFragmentPosition) is MarketManageFragment) {
            val layoutParams: ViewGroup.LayoutParams = binding.zyFlContainer.layoutParams
            if (AppUtils.isPortrait()) {
                (layoutParams as FrameLayout.LayoutParams).bottomMargin = binding.zyMagicMain.layoutParams.height
            } else {
                (layoutParams as FrameLayout.LayoutParams).bottomMargin = 0
            }
            binding.zyFlContainer.layoutParams = layoutParams
        }
    }

    /**
     * Swaps between the bottom navigator and the side column, then refreshes the update badge,
     * because setUpdateCount picks its badge view from whichever of the two matches the current
     * orientation.
     */
    @SuppressLint("NewApi")
    private fun changeTabMenuView(isLandscape: Boolean) {
        if (isLandscape) {//横屏隐藏底部menu
            binding?.zyMagicMain.gone()
            binding?.zyLlSide.visible()
            setUpdateCount()
        } else {
            binding?.zyMagicMain.visible()
            binding?.zyLlSide.gone()
            setUpdateCount()
        }
    }

    /**
     * Scrolls the current menu fragment back to the top only on a second tap of the tab that was
     * already selected. Callers must compute isRepetition before they update mClickIndex,
     * otherwise every tap would look like a repeat.
     */
    private fun clickMenuPageScrollTop(isRepetition: Boolean) {
        try {
            if (!isRepetition) {
                MarketLog.errorWithTag(TAG, "clickMenuPageScrollTop Not Repetition Click")
                return
            }
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MainMenuFragment) {
                fragment.clickMenuPageScrollTop()
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "pauseVideo Exception = " + ex.message)
        }
    }

    /**
     * The reported index comes from mClickIndex, so callers update mClickIndex before calling this
     * to report the newly chosen tab.
     */
    private fun clickReport(title : String) {
        val map: MutableMap<String, String> = HashMap()
        map["index"] = "$mClickIndex"
        map["title"] = title
        StatisticsManager.getInstance().trackEvent("click_tab", title, map)
    }

    /**
     * Called from onCreate after super.onCreate, which can restore dialog fragments from saved
     * state. Both dialogs are looked up by tag and dismissed with state loss allowed, so a
     * restored exit or update dialog does not reappear.
     */
    private fun dismissShowingDialog() {
        //dismiss uninstall exit dialog
        var dialogFragment = supportFragmentManager.findFragmentByTag(Constants.TAG_UNINSTALL_EXIT)
        if (dialogFragment is CommonDialogFragment) {
            dialogFragment.dismissAllowingStateLoss()
        }
        //dismiss cool pad self update dialog
        dialogFragment = supportFragmentManager.findFragmentByTag(OsCheckUpdateDialogFragment::class.java.simpleName)
        if (dialogFragment is OsCheckUpdateDialogFragment) {
            dialogFragment.dismissAllowingStateLoss()
        }
    }

    /**
     * Resolves the deeplink's pageId to a list of page ids through the frame's pageList, records
     * the source as Constants.saveDeeplinkSelfPkgName, and then walks that list. It returns
     * quietly when the frame is not loaded or no path exists, so a deeplink that arrives early is
     * dropped here.
     */
    private fun doPageNavigate(page: DeeplinkPage?) {
        if (page == null) return

        MarketLog.logInfo("MainActivity.doNavigate: targetPageInfo=$page")

        val pageIdList = getTargetPagePathNodeList(page.pageId)

        MarketLog.logError("MainActivity.doNavigate: pageIdList=$pageIdList")

        if (null == pageIdList || pageIdList.isEmpty()) return

        val fromPkg = page.fromPkg
        val fromScene = page.fromScene

        // Example: fromPkg "a.b" with fromScene "push" gives "a.b_push"; only one of them present
        // gives just that value; neither gives "", which the check below skips, leaving the
        // previously stored value in place.
        val fromSelfPkg: String? = when {
            !fromPkg.isNullOrEmpty() && !fromScene.isNullOrEmpty() -> {
                page.fromPkg.toString() + "_" + page.fromScene
            }

            !fromPkg.isNullOrEmpty() -> page.fromPkg.toString()

            !fromScene.isNullOrEmpty() -> page.fromScene.toString()

            else -> ""
        }

        if (!fromSelfPkg.isNullOrEmpty()) {
            Constants.saveDeeplinkSelfPkgName = fromSelfPkg
        }

        doPageNavigateImpl(pageIdList, page)
    }

    /**
     * removeAt(0) consumes the first node to pick a top-level tab, so the list handed on to a
     * NavigateFragment holds only the deeper nodes. Every page whose pageId matches is selected in
     * turn; if an id appears twice, the last match is the one left on screen.
     */
    private fun doPageNavigateImpl(nodeList: MutableList<String>?, page: DeeplinkPage) {
        if (nodeList.isNullOrEmpty()) return

        MarketLog.infoWithTag(TAG, "MainActivity.doPageNavigateImpl: nodeList=$nodeList")

        val curPageId = nodeList.removeAt(0)

        val pageInfo = mMarkerFrameBto?.pageList ?: return

        val iterableValues = pageInfo
            .withIndex()
            .filter {
                it.value.pageId == curPageId
            }

        iterableValues.forEach { select: IndexedValue<PageInfoBto> ->
            MarketLog.infoWithTag(TAG, "MainActivity.doPageNavigateImpl: curPageId=$curPageId, curIndex=${select.index}, nextNodeList=$nodeList")
            // Compared before mClickIndex is overwritten, so a deeplink to the tab already shown
            // scrolls that page to the top.
            val isRepetition = mClickIndex == select.index
            mClickIndex = select.index

            mFragmentContainerHelper?.handlePageSelected(select.index)
            switchFragment(select.index, false)
            val pageName: String? = mMarkerFrameBto?.pageList?.get(select.index)?.pageName
            if (pageName != null) {
                clickReport(pageName)
            }
            clickMenuPageScrollTop(isRepetition)

            val fragment = mFragmentList.getOrNull(select.index)
            if (fragment is NavigateFragment)  {
                fragment.doPageNavigate(nodeList, page)
            }
        }
    }

    /**
     * delete the stored install package name
     */
    private fun getFirstInstallPackageName() {
        // Removes the installPackageName entry when it exists; nothing is read or returned.
        val preferencesCommon = PreferenceManager.getInstance()
        val key = "installPackageName"
        if (preferencesCommon.contains(key)) {
            preferencesCommon.remove(key)
        }
    }

    /**
     * Observed with the activity as lifecycle owner, so it runs once per emitted config result
     * while the activity is started. Each emission pushes hot-search words to the title view and
     * the pad menu fragments, requests update checks, continues with the update dialog or one-key
     * install step, and stores the fixed value 2169 under versioname.
     */
    private fun getMarketConfigResult() {
        val liveData = MarketConfigManager.getMarketConfigResultLiveData()
        liveData?.observe(this) { strings ->
            MarketLog.errorWithTag(TAG,"getMarketConfig getMarketConfigResult...")
            // An empty or null list leaves the previous hot-search words in place; the steps after
            // this block still run.
            if (!strings.isNullOrEmpty()) {
                binding?.zyCommonTitle?.setHotSearchList(strings)
                Constants.hotSearchList = strings
                setScrollKeyword()
            }

            AppUpdateManager.get().requestUpdateApps(this@MainActivity, true, false)
            if (isShowCoolPadCheckUpdateDialog()) {
                showCoolPadCheckUpdateDialog()
            } else {
                requestOneKeyInstall()
            }
            PreferenceManager.getInstance().putString("versioname", "2169", true)
        }
    }

    /**
     * Returns the inner page position reported by the current menu fragment, or -1 when the
     * current tab is not a menu fragment or the lookup throws. resetBottomTabIcon shows the
     * refresh icon only when this is 0.
     */
    private fun getMenuPagePosition(): Int {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return -1
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MainMenuFragment) {
                return fragment.getMenuPagePosition()
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "getMenuPagePosition Exception = " + ex.message)
        }
        return -1
    }

    /**
     * Returns null when the frame has not loaded; doPageNavigate treats null and an empty list
     * alike and stops.
     */
    private fun getTargetPagePathNodeList(pageId: String?): MutableList<String>? {

        val pageList = mMarkerFrameBto?.pageList
        return if (pageList != null) {
            PagePathUtil.findPathNodes(pageList, pageId)
        } else {
            null
        }
    }

    /**
     * Only a menu fragment on the current tab receives connectivity changes; other tab types
     * ignore them.
     */
    private fun handleNetChanged() {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MainMenuFragment) {
                fragment.handleNetChanged()
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "pauseVideo Exception = " + ex.message)
        }
    }

    /**
     * Acts only in portrait; in landscape the navigator stays hidden, because changeTabMenuView
     * controls it there.
     */
    private fun hideOrShowIndicator(visible: Boolean) {
        if (AppUtils.isPortrait()) {
            binding.zyMagicMain.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Binds one side tab. Tabs beyond the page count are hidden. The index is stored as the view's
     * tag, so the click listener reads its position from the clicked view. isFirstLoad is false
     * here, so the first-tab cache is filled from the bottom navigator's views instead.
     */
    @SuppressLint("NewApi")
    private fun initSideBottomView(view: View, index: Int) {
        if (index >= mMarkerFrameBto?.pageList?.size!!) {
            view.gone()
            return
        }
        view.tag = index
        val imageView = view.findViewById<ImageView>(R.id.zy_img_indicator)
        ViewUtil.setWidthAndHeight(imageView, ResourcesUtil.getDimensionPixelSize(this, R.dimen.dp_28), ResourcesUtil.getDimensionPixelSize(this, R.dimen.dp_28))
        val params = imageView.layoutParams
        (params as RelativeLayout.LayoutParams).bottomMargin = ResourcesUtil.getDimensionPixelSize(this, R.dimen.dp_2)
        val loadUpdateCount : TextView = view.findViewById(R.id.zy_update_count)
        val loadTextView = view.findViewById<TextView>(R.id.zy_txt_indicator)
        loadBottomView(mMarkerFrameBto, imageView, loadUpdateCount, loadTextView, index, true, index == 0, false)
        // Same order as a navigator click: isRepetition is captured first, onTabSelect repaints
        // the side tabs while lastFragmentPosition still holds the old tab, and only then does
        // switchFragment move to the new one.
        view.setOnClickListener { v ->
            val position = v.tag as Int
            val isRepetition = mClickIndex == position
            onTabSelect(position)
            if (mClickIndex != position) {
                mClickIndex = position
            }
            mFragmentContainerHelper?.handlePageSelected(position)
            switchFragment(position, false)
            val pageName = mMarkerFrameBto?.pageList?.get(position)?.pageName
            if (pageName != null) {
                clickReport(pageName)
            }
            manualShowInterstitialAd()
            clickMenuPageScrollTop(isRepetition)
        }
    }

    /**
     * Shows the navigator or the side column to match the current orientation, then builds the
     * bottom navigator, whose count is the page count. Each title view paints itself on selection
     * changes and, on click, runs the same sequence as a side tab click.
     * handlePageSelected(lastFragmentPosition, false) restores the selection without smooth
     * scrolling, which matters after recreation.
     */
    private fun initTabView() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.zyMagicMain.gone()
            binding.zyLlSide.visible()
        } else {
            binding.zyMagicMain.visible()
            binding.zyLlSide.gone()
        }
        mFragmentContainerHelper = FragmentContainerHelper()
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mMarkerFrameBto?.pageList?.size!!
            }

            // Every title is first drawn in the selected style with isNeedReset true; the
            // navigator's onSelected and onDeselected callbacks then repaint each one in its real
            // state.
            @SuppressLint("InflateParams")
            @RequiresApi(api = Build.VERSION_CODES.M)
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // 加载指示器布局
                val commonPagerTitleView = CommonPagerTitleView(context)
                val customLayout = LayoutInflater.from(context).inflate(R.layout.zy_main_tab_indicator, null)
                val imageView = customLayout.findViewById<ImageView>(R.id.zy_img_indicator)
                val textView = customLayout.findViewById<TextView>(R.id.zy_txt_indicator)
                val tvUpdateCount : TextView = customLayout.findViewById(R.id.zy_update_count)
                loadBottomView(mMarkerFrameBto, imageView, tvUpdateCount, textView, index, true, true)
                commonPagerTitleView.setContentView(customLayout)
                commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(index: Int, totalCount: Int) {
                        // isNeedReset is false, so loadBottomView skips the repaint when the newly
                        // selected index already equals lastFragmentPosition.
                        loadBottomView(mMarkerFrameBto, imageView, tvUpdateCount, textView, index, false, true)
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        loadBottomView(mMarkerFrameBto, imageView, tvUpdateCount, textView, index, false, false)
                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
                })
                commonPagerTitleView.setOnClickListener {
                    val isRepetition = mClickIndex == index
                    mClickIndex = index
                    mFragmentContainerHelper?.handlePageSelected(index)
                    onTabSelect(index)
                    switchFragment(index, false)
                    val pageName = mMarkerFrameBto?.pageList?.get(index)?.pageName
                    if (pageName != null) {
                        clickReport(pageName)
                    }
                    manualShowInterstitialAd()
                    clickMenuPageScrollTop(isRepetition)
                }
                return commonPagerTitleView
            }

            // Returning null means no indicator line is drawn under the tabs; selection shows only
            // through icon and text colour.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        })
        binding?.zyMagicMain?.setNavigator(commonNavigator)
        mFragmentContainerHelper?.attachMagicIndicator(binding?.zyMagicMain)
        mFragmentContainerHelper?.handlePageSelected(lastFragmentPosition, false)
        for ((index, child) in tabList.withIndex()) {
            initSideBottomView(child, index)
        }
    }

    /**
     * Both paths log and return false.
     */
    private fun isShowCoolPadCheckUpdateDialog(): Boolean {
        if (!AppUtils.isCoolpadApp()) {
            MarketLog.errorWithTag(TAG, "isShowCoolPadCheckUpdateDialog is not coolpad")
            return false
        }
        MarketLog.errorWithTag(TAG, "isShowCoolPadCheckUpdateDialog is cloud os")
        return false
    }

    /**
     * 设置bottom tab view
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    internal fun loadBottomView(bto: MarkerFrameBto?, imageView: ImageView?, tvUpdateCount : TextView?, textView: TextView?, index: Int, isNeedReset: Boolean, isSelect: Boolean, isFirstLoad: Boolean = true) {
        // Paints one tab's icon, label and badge. It skips when any view is missing, or when asked
        // to select the tab already shown without a reset. Teenager and care modes use local
        // drawables chosen by pageType, with the app logo as fallback. Otherwise those drawables
        // become placeholders for remote icons from Constants.tabIconUrls, matched by scene ==
        // index + 1. Example: index 2 uses the entry with scene 3, and once remote icons exist the
        // placeholder is always the app logo.
        if (imageView == null || tvUpdateCount == null || textView == null) {
            MarketLog.errorWithTag(TAG, "loadBottomView view is null index = $index")
            return
        }
        if (isSelect) {
            if (lastFragmentPosition == index && !isNeedReset) {
                return
            }
        }
        val pageList = bto?.pageList
        if (ListUtil.isIndexOutOfBounds(pageList, index)) {
            return
        }
        val pageInfo = pageList?.get(index) ?: return
        imageView.visible()
        textView.visible()
        // The badge is hidden first, and only pageType 2 shows it again when UpdateIgnoreManager
        // reports updates, so no other tab keeps a stale badge.
        tvUpdateCount.gone()
        textView.text = pageInfo.pageName
        textView.setTextColor(resources.getColor(if (isSelect) R.color.zy_common_color_0B5BFB else R.color.zy_common_color_585A5F))
        textView.typeface = Typeface.defaultFromStyle(if (isSelect) Typeface.BOLD else Typeface.NORMAL)
        val resDrawableMap: MutableMap<Int, Int> = HashMap()
        val tabIconUrls: List<TabIconUrlsInfo>? = Constants.tabIconUrls
        val isRequestTabIcons = !ListUtil.isEmpty(tabIconUrls)
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isCareVersion()) {
            when (pageInfo.pageType) {
                1 -> resDrawableMap[index] = if (isSelect) R.drawable.ic_tee_tab_classification_selected else R.drawable.ic_tee_tab__classification_normal
                2 -> {
                    resDrawableMap[index] = if (isSelect) R.drawable.ic_tab_mine_selected else R.drawable.ic_tab_mine_normal
                    if (UpdateIgnoreManager.getUpdateCount() > 0) {
                        tvUpdateCount.visible()
                    }
                }
                5 -> resDrawableMap[index] = if (isSelect) R.drawable.ic_tab_home_selected else R.drawable.ic_tab_home_normal
            }
            imageView.setImageResource(if (resDrawableMap[index] != null) resDrawableMap[index]!! else R.drawable.ic_app_logo_round)
        } else {
            when (pageInfo.pageType) {
                5 -> resDrawableMap[index] = if (isSelect) R.drawable.ic_tab_home_selected else R.drawable.ic_tab_home_normal
                6 -> resDrawableMap[index] = if (isSelect) R.drawable.ic_tab_game_selected else R.drawable.ic_tab_game_normal
                400 -> resDrawableMap[index] = if (isSelect) R.drawable.ic_tab_mini_game_selected else R.drawable.ic_tab_mini_game_normal
                4 -> resDrawableMap[index] = if (isSelect) R.drawable.ic_tab_ranking_selected else R.drawable.ic_tab_ranking_normal
                2 -> {
                    resDrawableMap[index] = if (isSelect) R.drawable.ic_tab_mine_selected else R.drawable.ic_tab_mine_normal
                    if (UpdateIgnoreManager.getUpdateCount() > 0) {
                        tvUpdateCount.visible()
                    }
                }
            }
            // Without remote icons the url stays empty and the pageType drawable is passed to
            // ImageLoader as the placeholder; a pageType not listed above falls back to the app
            // logo.
            var url = ""
            if (isRequestTabIcons) {
                val findIconUrl = tabIconUrls?.firstOrNull{ it.scene == index + 1}
                url = if (findIconUrl != null) {
                    if (isSelect) findIconUrl.selectedIconUrl else findIconUrl.iconUrl
                } else {
                    ""
                } ?: ""
            }
            val placeholderRes = if (!isRequestTabIcons) resDrawableMap[index] ?: R.drawable.ic_app_logo_round else R.drawable.ic_app_logo_round
            ImageLoader.getInstance().loadImage(this, imageView, url, 0, 0, placeholderRes)
        }
        // The cache is filled only for the first tab, only on first load and only without remote
        // icons. The home drawables are stored whatever the first page's type, because
        // resetBottomTabIcon and updateBottomTabIcon always toggle between home and refresh icons.
        if (index == 0 && isFirstLoad && !isRequestTabIcons) {
            mFirstTabImageView = imageView
            mFirstTabSelectDrawable = R.drawable.ic_tab_home_selected
            mFirstTabUnSelectDrawable = R.drawable.ic_tab_home_normal
            mFirstTabTextView = textView
            mFirstTabStr = pageList?.getOrNull(0)?.pageName
        }
    }

    /**
     * Interstitials on tab clicks need both a visible activity and prior enabling by a broadcast
     * or by requestOneKeyInstall.
     */
    private fun manualShowInterstitialAd() {
        if (!isActivityVisible || !enableShowInterstitial) {
            return
        }
        MarketLog.errorWithTag(TAG, "show interstitial: tab click!")
        MainInterstitialAdManager.get().showInterstitialAd(this)
    }

    /**
     * Routes a package-level change to the current tab only when it is a menu, classification or
     * manage fragment; any other fragment type ignores it. A bad index or a throwing fragment is
     * logged and swallowed.
     */
    private fun notifyFragment(md5: String?) {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MainMenuFragment) {
                fragment.notifyDataSetChanged(md5)
            } else if (fragment is ClassificationFragment) {
                fragment.notifyDataSetChanged(md5)
            } else if (fragment is MarketManageFragment) {
                fragment.notifyDataSetChanged(md5)
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "notifyFragment Exception = " + ex.message)
        }
    }

    /**
     * Uses getOrNull, so an empty list or an out-of-range index simply does nothing.
     */
    private fun notifySecondFloor() {
        val fragment: Fragment? = mFragmentList.getOrNull(mClickIndex)
        if (fragment is MainMenuFragment) {
            fragment.notifySecondFloor()
        }
    }

    /**
     * Repaints every visible side tab, in the selected style for position and the normal style for
     * the rest. isNeedReset is false, so a tap on the tab already at lastFragmentPosition leaves
     * it as painted. Tabs beyond the page count are skipped.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun onTabSelect(position: Int) {
        val pageList = mMarkerFrameBto?.pageList
        if (ListUtil.isEmpty(pageList)) {
            return
        }
        if (ListUtil.isIndexOutOfBounds(pageList, position)) {
            return
        }
        for ((index, child) in tabList.withIndex()) {
            if (child.visibility != View.GONE) {
                if (ListUtil.isIndexOutOfBounds(pageList, index)) {
                    continue
                }
                loadBottomView(mMarkerFrameBto, child.findViewById(R.id.zy_img_indicator), child.findViewById(R.id.zy_update_count), child.findViewById(R.id.zy_txt_indicator), index, false, index == position, false)
            }
        }
    }

    /**
     * Only a menu fragment stops its banner and video and reports browsing time; other tab types
     * get nothing on pause.
     */
    private fun pause() {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MainMenuFragment) {
                fragment.stopBanner()
                fragment.pauseVideo()
                fragment.reportBrowsingTime()
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "pauseVideo Exception = " + ex.message)
        }
    }

    /**
     * Shows the loading layout and reads the stored frame JSON through a callback. It then shows
     * the empty page when the frame or its pages are missing, or builds the fragments and applies
     * the deeplink, the badge and the observers, in that order, since navigation needs the tabs
     * setMarketFrameData created. The empty page's refresh button calls this again.
     */
    private fun processLocalFrameInfo() {
        binding.zySlLayout.visible()
        MarketLog.errorWithTag(TAG, "processLocalFrameInfo loadLocalFrameInfo")
        MarketFrameInfoManager.loadLocalFrameInfo { result: String? ->
            binding.zySlLayout.gone()
            // Gson returns null for null or empty JSON, which lands in the empty-page branch
            // below.
            mMarkerFrameBto = Gson().fromJson(result, MarkerFrameBto::class.java)
            if (mMarkerFrameBto == null || ListUtil.isEmpty(mMarkerFrameBto?.pageList)) {
                binding.zySortEmptyPage.root.visible()
            } else {
                binding.zySortEmptyPage.root.gone()
                setMarketFrameData()
                doPageNavigate(mTargetPageInfo)
                setUpdateCount()
                visibleObserve()
            }
        }
    }

    /**
     * Refreshes the update section only when the current tab is the manage fragment; it is driven
     * by the update-refresh broadcast.
     */
    private fun refreshManageUpdate() {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MarketManageFragment) {
                fragment.initUpdateView()
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "refreshManageUpdate Exception = " + ex.message)
        }
    }

    /**
     * Same routing as refreshManageUpdate, but for the clean and uninstall tip of the manage
     * fragment.
     */
    private fun refreshMineCleanAndUnInstallTip() {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MarketManageFragment) {
                fragment.initUninstallCleanTip()
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "refreshManageUpdate Exception = " + ex.message)
        }
    }

    /**
     * Runs only for a logged-in user. UserInfoTask fetches account flags, and the result copies
     * is_frozen, tip_avatar, tip_selfedit and tip_brief into the stored user response. An empty
     * body or a non-zero result leaves stored data untouched. The task reference is cleared on
     * cancel and on completion, and onDestroy cancels the task while it is running.
     */
    private fun refreshUserInfo() {
        if (!UserAccountManager.getInstance().isLoggedIn(this)) {
            return
        }
        getUserInfoTask = UserInfoTask(this, UserAccountManager.getInstance().getToken(),
                UserAccountManager.getInstance().getUserId(),  object : AsyncTaskCallback{
            override fun onTaskPreExecute() {}
            override fun onTaskRunning() {}
            override fun onTaskCanceled() {
                getUserInfoTask = null
            }

            override fun onTaskPostExecute(imei: String?) {
                // A task cancelled by onDestroy must not write account data after the activity is
                // gone.
                if (getUserInfoTask?.isCancelled!!) {
                    return
                }
                try {
                    if (TextUtils.isEmpty(imei)) {
                        return
                    }
                    val result = JSONObject(imei).getInt("result")
                    if (result != 0) {
                        return
                    }
                    // optInt yields 0 for a missing key, so a flag absent from the response counts
                    // as false and is stored as 0.
                    val isFrozen = JSONObject(imei).optInt("is_frozen") == 1
                    val tipAvatar = JSONObject(imei).optInt("tip_avatar") == 1
                    val tipSelfedit = JSONObject(imei).optInt("tip_selfedit") == 1
                    val tipBrief = JSONObject(imei).optInt("tip_brief") == 1
                    MarketLog.errorWithTag(TAG, "Account Info Warn (Home)>>>>>frozen=$isFrozen>>>avatar=$tipAvatar>>>name=$tipSelfedit>>>desc=$tipBrief")
                    val resp = UserAccountManager.getInstance().getUserResp()
                    val userInfo = resp.getUserinfo()
                    userInfo.is_frozen = JSONObject(imei).optInt("is_frozen")
                    userInfo.tip_avatar = JSONObject(imei).optInt("tip_avatar")
                    userInfo.tip_selfedit = JSONObject(imei).optInt("tip_selfedit")
                    userInfo.tip_brief = JSONObject(imei).optInt("tip_brief")
                    UserAccountManager.getInstance().saveUserResp(resp)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                getUserInfoTask = null
            }
        })
        getUserInfoTask!!.execute()
    }

    /**
     * Registers the receiver for six actions and subscribes the activity to EventBusManager;
     * onDestroy undoes both, guarded by isRegistered.
     */
    private fun registerSplashReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.market.update.refresh")
        intentFilter.addAction("com.obtezo.market.show_interstitial_ad")
        intentFilter.addAction("com.obtezo.market.switch_market_home.action")
        intentFilter.addAction("com.obtezo.market.ACTION_MAIN_MENU_PAGE_SELECT")
        intentFilter.addAction("com.obtezo.market.ACTION_IS_ONE_KEY_INSTALL_FINISH")
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(receiver, intentFilter)
        isRegistered = true

        EventBusManager.getInstance().register(this)
    }

    /**
     * Compares the stored last_vcode with the fixed value 2169. Example: a stored 2100 reports an
     * install-complete event from 2100 to 2169 and then stores 2169; a stored 0 or below stores
     * 2169 without reporting; a stored 2169 or more changes nothing.
     */
    private fun reportSelfUpdateSuccess() {
        val lastVcode: Int = PreferenceManager.getInstance().getInt("last_vcode")
        if (lastVcode <= 0 || (lastVcode > 0 && 2169 > lastVcode)) {
            if (lastVcode > 0 && 2169 > lastVcode) {
                StatisticsReporter.getInstance().reportSelfUpdateOperation("event_self_update_install_complete", lastVcode.toLong(), 2169, null)
            }
            PreferenceManager.getInstance().putInt("last_vcode", 2169)
        }
    }

    /**
     * When one-key install data is needed, its fetch runs now, and the
     * ACTION_IS_ONE_KEY_INSTALL_FINISH broadcast later marks it finished and may request a
     * self-update. Otherwise interstitials are enabled and a self-update check runs right away.
     */
    private fun requestOneKeyInstall() {
        val oneKeyInstallManager = OneKeyInstallManager
        if (oneKeyInstallManager.isReqOneKeyInstall()) {
            oneKeyInstallManager.getOneKeyInstallData(this)
        } else {
            MarketLog.errorWithTag(TAG, "interstitial enable2")
            isOneKeyInstallFinish = true
            enableShowInterstitial = true
            MainInterstitialAdManager.get().setEnableShowInterstitial(enableShowInterstitial)
            SelfUpdateManager(this).checkSelfUpdate("splash.resume")
        }
    }

    /**
     * Restarts banner and video for a menu fragment or resumes a web fragment; other tab types are
     * left alone.
     */
    private fun resume() {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MainMenuFragment) {
                fragment.startBanner()
                fragment.resumeVideo()
            } else if (fragment is MainWebFragment) {
                fragment.resume()
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "resumeVideo Exception = " + ex.message)
        }
    }

    /**
     * Rebuilds mFragmentList from pageList. The last page becomes a MarketManageFragment whatever
     * its type, pageType 1 a ClassificationFragment, and any other type a MainMenuFragment with a
     * statistics scene and page path. Example: four pages of types 5, 6, 1 and 2 give menu, menu,
     * classification, manage. The tabs are then rebuilt, and switchFragment runs with isDataChange
     * so earlier attached fragments are removed first.
     */
    private fun setMarketFrameData() {
        try {
            binding.zySortEmptyPage.root.gone()

            if (mFragmentList.size > 0) {
                mFragmentList.clear()
            }
            // Removing type-400 pages changes mMarkerFrameBto.pageList itself, so tab counts,
            // icons and deeplink indexes all use the filtered list. The same app-id check decides
            // whether side tab 4 exists.
            if (TextUtils.isEmpty("YOUR_WECHAT_APP_ID")) {
                val iterator = mMarkerFrameBto?.pageList?.iterator()!!
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.pageType == 400) {
                        iterator.remove()
                    }
                }
            }
            for (i in mMarkerFrameBto?.pageList?.indices!!) {
                if (i == mMarkerFrameBto?.pageList?.size!! - 1) {
                    val fragment = MarketManageFragment.newInstance()
                    fragment.setDownloadCallBackInterface(this)
                    mFragmentList.add(fragment)
                    continue
                }
                // Stays empty for page types not listed below; MainMenuFragment receives it as is.
                var scene:String ? = ""
                when(mMarkerFrameBto?.pageList?.get(i)?.pageType) {
                    5 -> {
                        scene =   UnifyReportUtil.getTitleScene(null, "首页", null, 0, null, true)
                    }
                    6 -> {
                        scene =   UnifyReportUtil.getTitleScene(null, "游戏", null, 1, null, true)
                    }
                    4 -> {
                        scene =  UnifyReportUtil.getTitleScene(null, "榜单", null, 2, null, true)
                    }
                    400 -> {
                        scene =  UnifyReportUtil.getTitleScene(null, "小游戏", null, 3, null, true)
                    }
                    1 -> {
                        scene =  UnifyReportUtil.getTitleScene(null, "分类", null, 1, null, true)
                    }
                }
                if (mMarkerFrameBto?.pageList?.get(i)?.pageType == 1) {
                    val fragment = ClassificationFragment.newInstance(-1, loadPagePath(mMarkerFrameBto?.pageList?.get(i)?.pageType!!), scene)
                    fragment.setDownloadCallBackInterface(this)
                    mFragmentList.add(fragment)
                } else {
                    val fragment = MainMenuFragment.newInstance(mMarkerFrameBto?.pageList?.get(i), loadPagePath(mMarkerFrameBto?.pageList?.get(i)?.pageType!!), scene)
                    fragment.setDownloadCallBackInterface(this)
                    fragment.setBottomTabIconUpdateListener(this)
                    mFragmentList.add(fragment)
                }
            }


            // An exception anywhere in this block is only logged, which can leave the fragment
            // list partly built and the tabs not rebuilt.
            initTabView()
            switchFragment(lastFragmentPosition, true)
            MarketLog.errorWithTag(TAG, "switchFragment lastFragmentPosition = $lastFragmentPosition")
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "setMarketFrameData Exception = " + ex.message)
        }
    }

    /**
     * On pad builds in landscape the toolbar is hidden and the request is only remembered.
     * Otherwise the toolbar is made VISIBLE or INVISIBLE, with top padding equal to the status bar
     * plus dp_8 and a height of dp_46 plus that padding, or 0. Example: a 24px status bar, with
     * dp_8 at 8px and dp_46 at 46px, gives padding 32 and height 78. adapterFragmentMargin reads
     * that height as the top inset.
     */
    private fun setRlCommonSearchView(isNeedShowTitle: Boolean) {
        if (AppUtils.isPadApp()) {
            this.isNeedShowTitle = isNeedShowTitle
            val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val fragment: Fragment? = mFragmentList.getOrNull(mClickIndex)
            if (fragment is MainMenuFragment) {
                fragment.setSearchViewVisible(isLandscape)
            }
            if (isLandscape) {
                binding?.rlToolbarLayout?.visibility = View.GONE
                return
            }
        }
        try {
            binding?.rlToolbarLayout?.visibility = if (isNeedShowTitle) View.VISIBLE else View.INVISIBLE
            val params = binding?.rlToolbarLayout?.layoutParams as FrameLayout.LayoutParams
            val toolbarMarTop: Int =
                DimenUtil.getStatusBarHeight(this) + ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_8)
            binding.rlToolbarLayout.setPadding(0, if (isNeedShowTitle) toolbarMarTop else 0, 0, 0)
            params.height = if (isNeedShowTitle) ResourcesUtil.getDimensionPixelOffset(this, R.dimen.dp_46) + toolbarMarTop else 0
            binding?.rlToolbarLayout?.layoutParams = params
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "setRlCommonSearchView Exception = " + ex.message)
        }
    }

    /**
     * Only pad builds push the scrolling keywords, and they go to every menu fragment rather than
     * just the current one.
     */
    private fun setScrollKeyword() {
        try {
            if (ListUtil.isEmpty(mFragmentList)) {
                return
            }
            if (AppUtils.isPadApp()) {
                val size = mFragmentList.size
                for (i in 0 until size) {
                    val fragment: Fragment = mFragmentList[i]
                    if (fragment is MainMenuFragment) {
                        fragment.setScrollKeyword()
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "setScrollKeyword Exception = " + ex.message)
        }
    }

    /**
     * Every path, whichever button is pressed, a dismiss or a failure to show, continues with
     * requestOneKeyInstall so the startup chain goes on.
     */
    private fun showCoolPadCheckUpdateDialog() {
        try {
            val fragment = OsCheckUpdateDialogFragment.Builder()
                .setOnClickListener(object : OsCheckUpdateDialogFragment.DialogListener {
                    override fun onBottomClick() {
                        requestOneKeyInstall()
                    }

                    override fun onTopClick() {
                        AppUtils.openYulongOta(this@MainActivity)
                        requestOneKeyInstall()
                    }

                    override fun onDialogDismiss() {
                        requestOneKeyInstall()
                    }
                }).build()
            val fragmentManager = supportFragmentManager
            fragment.show(fragmentManager, OsCheckUpdateDialogFragment::class.java.simpleName)
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "showCoolPadCheckUpdateDialog Exception = " + ex.message)
            requestOneKeyInstall()
        }
    }

    /**
     * Skips when nothing changes and isDataChange is false, and when either index is out of
     * bounds. Otherwise it hides the shown fragment and shows or adds the target in one commitNow
     * transaction, then updates the toolbar, status bar, margins and second-floor state.
     */
    private fun switchFragment(position: Int, isDataChange: Boolean) {
        if (!isDataChange && lastFragmentPosition == position) {
            return
        }
        if (ListUtil.isIndexOutOfBounds(mFragmentList, lastFragmentPosition)) {
            return
        }
        if (ListUtil.isIndexOutOfBounds(mFragmentList, position)) {
            return
        }
        if (isDataChange) {
            // Clears fragments left from a previous frame or restored by the system, so they do
            // not stack under the rebuilt ones.
            val transaction = supportFragmentManager.beginTransaction()
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                // Glide's request-manager fragment is kept so Glide's lifecycle tracking for this
                // activity stays attached.
                if (fragment !is SupportRequestManagerFragment) {
                    transaction.remove(fragment)
                }
            }
            transaction.commitNowAllowingStateLoss()
        }
        val transaction = supportFragmentManager.beginTransaction()
        val lastFragment = mFragmentList[lastFragmentPosition]
        if (lastFragment.isAdded) {
            transaction.hide(lastFragment)
        }
        val fragment = mFragmentList[position]
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            //R.id.zy_fl_container为要填充fragment的父布局id
            transaction.add(R.id.zy_fl_container, fragment)
        }
        transaction.commitNowAllowingStateLoss()
        // resetBottomTabIcon receives true only for the first tab, the only one that can show the
        // refresh icon.
        resetBottomTabIcon(position == 0)
        if (mMarkerFrameBto != null && !ListUtil.isEmpty(mMarkerFrameBto?.pageList)) {

            // Pages of type 2 get no search toolbar; every other page gets it. Both branches make
            // the status bar transparent.
            val isMinePosition = mMarkerFrameBto?.pageList?.get(position)?.pageType == 2
            if (isMinePosition) {
                setRlCommonSearchView(false)
                ImmersionBarUtil.transparentStatusBar(this)
            } else {
                setRlCommonSearchView(true)
                ImmersionBarUtil.transparentStatusBar(this)
            }
        }
        // Updated before the margin and second-floor steps below so that later reads of
        // lastFragmentPosition see the new tab.
        lastFragmentPosition = position
        adapterFragmentMargin(position)
        // The second floor is enabled only on tab 0, in full mode, outside teenager and care
        // modes, and only when the app-id check passes; any other tab that is a menu fragment has
        // it disabled.
        if (position == 0 && DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE
            && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion() && !TextUtils.isEmpty("YOUR_WECHAT_APP_ID")) {
            (mFragmentList[position] as MainMenuFragment).setSecondFloorAvailable(true)
        } else if (position == 0) {
            (mFragmentList[position] as MainMenuFragment).setSecondFloorAvailable(false)
        } else {
            if (mFragmentList[position] is MainMenuFragment) {
                (mFragmentList[position] as MainMenuFragment).setSecondFloorAvailable(false)
            }
        }
        // The first fragment's second floor is closed on every switch, including when switching
        // back to tab 0.
        if (mFragmentList[0] is MainMenuFragment) {
            (mFragmentList[0] as MainMenuFragment).finishTwoLevel()
        }
    }

    /**
     * Resumes a download paused for teenager mode in whichever of the three fragment types is
     * current; onDownloadServiceBind triggers it.
     */
    private fun teenagerContinueDownload() {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MainMenuFragment) {
                fragment.teenagerContinueDownload()
            } else if (fragment is ClassificationFragment) {
                fragment.teenagerContinueDownload()
            } else if (fragment is MarketManageFragment) {
                fragment.teenagerContinueDownload()
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "teenagerContinueDownload Exception = " + ex.message)
        }
    }

    /**
     * The toolbar fades with the ViewModel's alpha: 0.2 or less hides it, anything above shows it,
     * and the alpha is applied either way. A null value resets it to fully visible, and pad
     * landscape always hides it. Example: 0.5 shows it half transparent; 0.1 hides it. Navigator
     * visibility is forwarded to hideOrShowIndicator, which applies it only in portrait.
     */
    private fun visibleObserve() {
        mViewModel?.isTitleVisible?.observe(this) {
            if (AppUtils.isPadApp() && !AppUtils.isPortrait()) {
                binding.rlToolbarLayout.gone()
            } else if (it != null) {
                if (it <= 0.2) {
                    binding.rlToolbarLayout.gone()
                } else {
                    binding.rlToolbarLayout.visible()
                    MarketLog.infoWithTag(TAG, "setTitleVisibility alpha = " + it)
                }
                binding.rlToolbarLayout.alpha = it
            } else {
                binding.rlToolbarLayout.visible()
                binding.rlToolbarLayout.alpha = 1f
                MarketLog.infoWithTag(TAG, "setTitleVisibility222")
            }
        }
        mViewModel?.isNavigatorVisible?.observe(this) {
            it?.let {
                hideOrShowIndicator(it)
            }
        }
    }

    /**
     * Acts on the first fragment, not the current one; onClick calls it after opening the install
     * manager.
     */
    fun closeHeader() {
        if (ListUtil.isEmpty(mFragmentList)) {
            return
        }
        val fragment: Fragment = mFragmentList[0]
        if (fragment is MainMenuFragment) {
            fragment.closeRefreshHeader()
        }
    }

    /**
     * Returns false when the download service call fails, so the caller sees the pause as not
     * done.
     */
    override fun downloadPause(md5: String?, versionCode: Long): Boolean {
        return try {
            pauseDownloadApk(md5, versionCode)
        } catch (ex: RemoteException) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * The splash counter is decremented but not below 0, and the image loader is released before
     * the activity finishes.
     */
    override fun finish() {
        if (MarketApplication.splashCount>0){
            MarketApplication.splashCount = MarketApplication.splashCount -1
        }
        ImageLoader.getInstance().unbind(this)
        ImageLoader.getInstance().release()
        super.finish()
    }

    /**
     * No base top bar; this screen manages its own toolbar through setRlCommonSearchView.
     */
    override val topbarStyle: BaseVBActivity.TOPBAR_STYLE get() {
        return BaseVBActivity.TOPBAR_STYLE.NONE
    }

    override fun initData() {
        MarketLog.errorWithTag(TAG,"initData...")
        mViewModel = ViewModelProvider(this).get(
            MainViewModel::class.java
        )
        // Receivers and the download entrance are registered before the frame loads, so broadcasts
        // sent while loading still reach the activity.
        registerSplashReceiver()
        registerDownChangeReceiver()
        reqMarketWidgetData()
        getFirstInstallPackageName()
        processLocalFrameInfo()
        refreshUserInfo()
        reportSelfUpdateSuccess()
        MainInterstitialAdManager.get().preloadInterstitialAd(this)
        getMarketConfigResult()
        //预约应用上报
        ReserveOperationManager.get().getReservedDowApp(this);
    }

    /**
     * 初始化intent
     */
    override fun initIntent(): Boolean {
        // Only stored here; processLocalFrameInfo applies it once tabs exist.
        mTargetPageInfo = intent?.getParcelableExtra("navigate_page_info")
        MarketLog.logInfo("MainActivity.initIntent: targetPageInfo=$mTargetPageInfo")
        return super.initIntent()
    }

    override fun initStatusBarAfter() {
    }

    override fun initStatusBarBefore() {
        ImmersionBarUtil.whiteStatusBar(this)
    }

    override fun initView() {
        MarketLog.errorWithTag(TAG,"initView...")
        binding.zyCommonDownloadEntranceView.setOnClickListener(this)
        binding.zySortEmptyPage.tvNoNetRefresh.setOnClickListener(this)
        // Side tabs are added in order, so their index in tabList must match page indexes used by
        // initSideBottomView and onTabSelect.
        tabList.add(binding.zyLlSideTab1.root)
        tabList.add(binding.zyLlSideTab2.root)
        tabList.add(binding.zyLlSideTab3.root)
        if (!TextUtils.isEmpty("YOUR_WECHAT_APP_ID")) {
            tabList.add(binding.zyLlSideTab4.root)
            binding.zyLlSideTab4.root.visible()
        } else {
            binding.zyLlSideTab4.root.gone()
        }
        tabList.add(binding.zyLlSideTab5.root)
        // Only Int payloads are forwarded, and they reach the Int overload of notifyFragment;
        // anything else is logged and dropped.
        XEventBus.observe(this, "refresh_list_reserve_status", false, object : Observer<Any> {
            override fun onChanged(t: Any) {
                MarketLog.errorWithTag(TAG, "initView onChanged notifyFragment $t")
                if (t is Int) {
                    notifyFragment(t)
                }
            }
        })
        XEventBus.observe(this, "refresh_home_recommend_status", false, object : Observer<String> {
            override fun onChanged(md5: String) {
                // null resolves to the String? overload, which refreshes the current fragment with
                // no package name.
                notifyFragment(null)
            }
        })
    }

    /**
     * Only request 10001 with RESULT_OK refreshes, and only when the shown fragment is a menu
     * fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (mFragmentList[lastFragmentPosition] is MainMenuFragment) {
                (mFragmentList[lastFragmentPosition] as MainMenuFragment).refreshIfNeed()
            }
        }
    }

    override fun onApkDownloading(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    /**
     * Back first closes the home second floor when it is open on tab 0. Otherwise it snapshots the
     * uninstalled downloads for the exit dialog's uninstall button and leaves the exit decision to
     * MarketExitUtil.
     */
    override fun onBackPressed() {
        val value = mViewModel?.isSecondFloor?.value == true
        if (value && mClickIndex == 0 && mFragmentList[mClickIndex] is MainMenuFragment) {
            (mFragmentList[mClickIndex] as MainMenuFragment).finishTwoLevel()
            return
        }
        unInstallList = DownloadManager.getInstance().getUninstalledList(this)
        MarketExitUtil.onBackClick(WeakReference(this), uninstallExitDialog, uninstallExitDialogListener)
    }

    /**
     * The download entrance does nothing until the frame has pages. The tracking call reads the
     * page at mClickIndex inside try, so a bad index only logs. The empty-page refresh button
     * reloads the frame.
     */
    @SuppressLint("NonConstantResourceId")
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.zy_common_download_entrance_view -> {
                mMarkerFrameBto  ?: return
                if (ListUtil.isEmpty(mMarkerFrameBto?.pageList)) {
                    return
                }

                InstallManageActivity.startFromAnyContext(this)
                closeHeader()

                try {
                    val map: MutableMap<String, String> = HashMap()
                    map["title"] = "下载管理"
                    StatisticsManager.getInstance().trackEvent("click_menu", mMarkerFrameBto?.pageList?.get(mClickIndex)?.pageName, map)
                } catch (ex: Exception) {
                    MarketLog.errorWithTag(TAG, "onClick Exception = " + ex.message)
                }
            }

            R.id.tv_no_net_refresh -> {
                processLocalFrameInfo()
            }
        }
    }

    /**
     * The toolbar is reapplied before the tab views are swapped; adapterMineMargin then reads the
     * navigator height for the manage page, and the current fragment and second floor are
     * refreshed for the new layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        setRlCommonSearchView(isNeedShowTitle)
        changeTabMenuView(isLandscape)
        adapterMineMargin()
        notifyFragment(null)
        notifySecondFloor()
    }

    /**
     * Both indices are restored before super.onCreate, so anything the base class runs from
     * onCreate already sees the saved tab. On recreation the market config is requested again,
     * which feeds getMarketConfigResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        MarketLog.errorWithTag(TAG,"onCreate...")
        if (savedInstanceState != null) {
            lastFragmentPosition = savedInstanceState.getInt("lastFragmentPosition", 0)
            mClickIndex = lastFragmentPosition
            MarketLog.errorWithTag(TAG, "savedInstanceState lastFragmentPosition = $lastFragmentPosition")
            MarketLog.errorWithTag(TAG,"onCreate getMarketConfig")
            MarketConfigManager.getMarketConfig(this)
        }
        super.onCreate(savedInstanceState)

        Constants.isDirectToDetailFromScheme = false
        dismissShowingDialog()
    }

    /**
     * Clears ad caches and resets shared Constants flags, so a new instance starts from its
     * first-load state. A running UserInfoTask is cancelled. The receiver is unregistered and
     * nulled so it cannot be unregistered twice. A pending market self-update starts only when
     * install permission is granted.
     */
    override fun onDestroy() {
        try {
            HomeRecommendBiddingUtil.clearCacheAdList()
            SearchPreBiddingUtil.clearCacheAdList()
            SearchResultBiddingUtil.clearCacheAdList()
            SearchRecommendBiddingUtil.clearCacheAdList()
            Constants.isPreReqHomeFirstData = false
            Constants.isReqHomeFirstData = false
            Constants.isPreReqHomeFirstAd = false
            Constants.isPreReqHomeWnjxManualAdAd = false
            Constants.isPreReqHomeSecendManualAdAd = false
            Constants.lastStopTime = 0
            Constants.autoRefreshIntervalTime = 0
            if (getUserInfoTask != null && !getUserInfoTask!!.isCancelled) {
                if (getUserInfoTask!!.status == AsyncTask.Status.RUNNING) {
                    getUserInfoTask!!.cancel(true)
                    getUserInfoTask = null
                }
            }
            super.onDestroy()
            AssociateMemberManager.get().unBinderService(this)
            Constants.scrollAdResponseMap.clear()
            Constants.scrollAdIndexMap.clear()
            Constants.isFirstGetOaid = true
            unRegisterDownStatusReceiverAndRelease()
            binding?.zyCommonTitle?.release()
            AdManager.destroyInterstitialAd()
            OneKeyInstallManager.release()
            if (isRegistered && receiver != null) {
                unregisterReceiver(receiver)
                isRegistered = false
                receiver = null
            }
            SelfUpdateManager(this).release()
            EventBusManager.getInstance().unregister(this)
            val isUpdateMarket = PreferenceManager.getInstance().getBoolean("is_update_market")
            if (isUpdateMarket) {
                if (AppUtils.hasInstallPermission(this)) {
                    Constants.IS_SCREEN_OFF = false
                    SelfUpdateLauncher.startAutoUpdateIfReady(MarketApplication.getRootContext())
                }
            }
            MarketApplication.getInstance().unregisterHomePressedReceiver()
            Jzvd.releaseAllVideos()
            Jzvd.backPress()
            Constants.LASTCLICK_TIME = 0;
            MarketLog.infoWithTag(TAG,"onDestory")
        } catch (ex: Exception) {
            MarketLog.infoWithTag(TAG, "onDestory Exception = " + ex.message)
            ex.printStackTrace()
        }
    }

    override fun onDownloadComplete(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    override fun onDownloadHttpError(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    override fun onDownloadPaused(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    override fun onDownloadProgressUpdate(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    /**
     * The base flag is consumed once, so a later rebind does not resume the same download again.
     */
    override fun onDownloadServiceBind() {
        if (teenagerAutoDownload) {
            teenagerAutoDownload = false
            teenagerContinueDownload()
        }
    }

    override fun onFileNotFound(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    override fun onFileNotMatch(bto: DownloadEventInfo) {
        super.onFileNotMatch(bto)
        notifyFragment(bto.pkgName)
    }

    override fun onFileNotUsable(bto: DownloadEventInfo) {
        super.onFileNotUsable(bto)
        notifyFragment(bto.pkgName)
    }

    override fun onInstallFailed(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    override fun onInstallSuccess(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    override fun onInstalling(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    /**
     * setIntent replaces the stored intent so later getIntent calls see this one. Navigation runs
     * at once; before the frame loads, doPageNavigate finds no path and drops it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        val targetPageInfo = intent?.getParcelableExtra<DeeplinkPage>("navigate_page_info")
        if (targetPageInfo != null) {
            MarketLog.errorWithTag(TAG, "MainActivity.onNewIntent: targetPageId=$targetPageInfo")
            doPageNavigate(targetPageInfo)
        }
    }


    override fun onNoEnoughSpace(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    /**
     * Visibility is cleared before pausing the fragment, so no interstitial is shown from a tab
     * click while paused.
     */
    override fun onPause() {
        super.onPause()
        isActivityVisible = false
        MainInterstitialAdManager.get().setIsActivityVisible(isActivityVisible)
        pause()
    }

    /**
     * When the ignore-tip preference is set in full mode, resuming may show an interstitial of
     * type 16 or 17. It also runs the self-update check when onCreate did not run one and one-key
     * install has finished.
     */
    override fun onResume() {
        super.onResume()
        isActivityVisible = true
        MainInterstitialAdManager.get().setIsActivityVisible(isActivityVisible)
        notifyFragment(null)
        resume()
        var isIgnoreTip1 = false
        if (DisplayModeManager.getSelectMode() == SelectModeConfig.FULL_MODE) {
            isIgnoreTip1 = PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP")
        }
        if (isIgnoreTip1) {
            if (enableShowInterstitial) {
                if (Constants.INTERSTITIAL_TYPE == 16 || Constants.INTERSTITIAL_TYPE == 17) {
                    MarketLog.errorWithTag(TAG, "show interstitial onresume!")
                    MainInterstitialAdManager.get().showInterstitialAd(this)
                }
            }
            if (!Constants.mSelfUpdateOnCreate && isOneKeyInstallFinish) {
                MarketLog.errorWithTag(TAG, "One Key Install>>>>>get self update when home page is visible")
                SelfUpdateManager(this).checkSelfUpdate("splash.resume")
            }
        }
    }

    /**
     * Saves lastFragmentPosition, which onCreate reads back into both indices.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("lastFragmentPosition", lastFragmentPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onSdcardLost(bto: DownloadEventInfo) {
        notifyFragment(bto.pkgName)
    }

    /**
     * Focus is passed on to the ad manager. Regaining focus can show an interstitial of type 16 or
     * 17, and the download entrance refreshes on gain and stops its animation on loss.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        isActivityFocusable = hasFocus
        MainInterstitialAdManager.get().setIsActivityFocusable(isActivityFocusable)
        if (hasFocus && enableShowInterstitial) {
            if (Constants.INTERSTITIAL_TYPE == 16 || Constants.INTERSTITIAL_TYPE == 17) {
                MarketLog.errorWithTag(TAG, "show interstitial onWindowFocusChanged!")
                MainInterstitialAdManager.get().showInterstitialAd(this)
            }
        }
        if (hasFocus) {
            binding?.zyCommonDownloadEntranceView?.setDownloadStatusView()
        } else {
            binding?.zyCommonDownloadEntranceView?.stopDownloadingAnim()
        }
    }

    /**
     * Paired with unRegisterDownStatusReceiverAndRelease in onDestroy.
     */
    fun registerDownChangeReceiver() {
        binding?.zyCommonDownloadEntranceView?.registeredReceiver()
    }

    fun reqMarketWidgetData() {
        MarketWidgetReqManager.getMarketWidgetData(this)
    }

    /**
     * Does nothing when remote tab icons exist. Otherwise the refresh icon and text are chosen
     * only when the menu page position is 0, isShowFreshTab is true and the gift flag is set; in
     * every other case the home drawable follows mClickIndex. Example: with mClickIndex 2 the
     * first tab gets the normal drawable and its original label; a cached drawable of 0 falls back
     * to the built-in home drawables.
     */
    override fun resetBottomTabIcon(isShowFreshTab: Boolean) {
        try {
            if (!ListUtil.isEmpty(Constants.tabIconUrls)) {
                MarketLog.errorWithTag(TAG, "resetBottomTabIcon return")
                return
            }
            val menuPagePosition: Int = getMenuPagePosition()
            // 配置本地图片的地址，实现的效果，点击前后的tab图片多的切换
            if (mFirstTabImageView != null) {
                MarketLog.errorWithTag(
                    TAG, "resetBottomTabIcon menuPagePosition = " + menuPagePosition + " isShowFreshTab = "
                            + isShowFreshTab + " mIsShowingGiftIcon = " + mIsShowingGiftIcon + " mClickIndex = " + mClickIndex
                )
                val drawableRes =
                    if (menuPagePosition == 0 && isShowFreshTab && mIsShowingGiftIcon) REFRESH_ICON_DRAWABLE else if (mClickIndex == 0) mFirstTabSelectDrawable.takeIf { it != 0 }
                        ?: R.drawable.ic_tab_home_selected
                    else mFirstTabUnSelectDrawable.takeIf { it != 0 } ?: R.drawable.ic_tab_home_normal
                mFirstTabImageView?.let {
                    ImageLoader.getInstance().loadImage(this, it, "", 0, 0, drawableRes)
                }
            }
            // tab 文本
            mFirstTabTextView?.text = if (menuPagePosition == 0 && isShowFreshTab && mIsShowingGiftIcon) getString(
                REFRESH_STR
            ) else mFirstTabStr
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "resetBottomTabIcon Exception = " + ex.message)
        }
    }


    /**
     * The badge belongs to the last page, which must be pageType 2. Landscape uses side tab 5, and
     * portrait uses the navigator's last title view; nothing happens before the navigator is set.
     * Example: 5 shows "5" on a round dot, 42 shows "42" on a rectangle, 150 shows "99+" on a
     * rectangle, and 0 hides the badge.
     */
    fun setUpdateCount() {
        val commonNavigator = binding?.zyMagicMain?.navigator ?: return
        val navigator = binding.zyMagicMain.navigator as CommonNavigator
        val pageList = mMarkerFrameBto?.pageList
        if (pageList.isNullOrEmpty()) {
            return
        }
        val updateCountIndex = pageList.size - 1
        if (ListUtil.isIndexOutOfBounds(pageList, updateCountIndex)) {
            return
        }
        if (pageList[updateCountIndex].pageType != 2) {
            MarketLog.errorWithTag(TAG, "setUpdateCount>>>> Error index")
            return
        }
        val updateCountView: TextView?
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateCountView =  binding?.zyLlSideTab5?.zyUpdateCount
        } else {
            val pagerTitleView = navigator.getPagerTitleView(updateCountIndex) ?: return

            updateCountView = (pagerTitleView as CommonPagerTitleView).findViewById(R.id.zy_update_count)
        }
        if (updateCountView == null) {
            return
        }
        val updateCount: Int = UpdateIgnoreManager.getUpdateCount()
        MarketLog.errorWithTag(TAG, "setUpdateCount $updateCount")
        if (updateCount > 0) {
            updateCountView.text = if (updateCount > 99) "99+" else updateCount.toString()
            updateCountView.setBackgroundResource(if (updateCount > 9) R.drawable.bg_red_rectangle_dot else R.drawable.bg_red_dot)
        }
        updateCountView.visibility = if (updateCount <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Queues the download through the base without a notification, then refreshes the current
     * fragment for that package; a RemoteException skips the refresh.
     */
    override fun startDownloadApp(
        packageName: String?,
        appName: String?,
        path: String?,
        url: String?,
        md5: String?,
        deltaUrl: String?,
        fileSize: Long,
        versionCode: Int,
        deltaSize: Long,
        statusUrl: String?,
        searchId: Int,
        tagId: String?,
        inputType: Int,
        needCache: Int,
        recommendId: Int,
        tabId: String?,
        subTabId: String?,
        channelId: String?,
        topicId: String?,
        floorId: String?,
        iconType: Int,
        token: String?,
        actionUrl: String?,
        appType: String?,
        downloadExt: String?,
        extendedInfo: String?
    ) {
        try {
            addDownloadApkWithoutNotify(
                packageName,
                appName,
                url,
                md5,
                deltaUrl,
                fileSize,
                versionCode,
                deltaSize,
                statusUrl,
                searchId,
                tagId,
                inputType,
                needCache,
                recommendId,
                tabId,
                subTabId,
                channelId,
                topicId,
                floorId,
                iconType,
                token,
                actionUrl,
                appType,
                downloadExt,
                extendedInfo
            )
            notifyFragment(packageName)
        } catch (ex: RemoteException) {
            ex.printStackTrace()
        }
    }

    /**
     * Undoes registerDownChangeReceiver and frees the entrance view's resources.
     */
    fun unRegisterDownStatusReceiverAndRelease() {
        binding?.zyCommonDownloadEntranceView?.unRegisteredReceiver()
        binding?.zyCommonDownloadEntranceView?.release()
    }

    /**
     * Menu fragments call this through the listener set in setMarketFrameData. Unlike
     * resetBottomTabIcon, the gift flag alone picks the refresh icon, and a repeated request with
     * the same value is ignored.
     */
    override fun updateBottomTabIcon(isShowGiftIcon: Boolean) {
        MarketLog.errorWithTag(
            TAG, "updateBottomTabIcon mIsShowingGiftIcon = " + mIsShowingGiftIcon +
                    " showGiftIcon = " + isShowGiftIcon + " mClickIndex = " + mClickIndex
        )
        try {
            if (mIsShowingGiftIcon == isShowGiftIcon) {
                return
            }
            mIsShowingGiftIcon = isShowGiftIcon
            mFirstTabImageView?.let {
                val drawableRes =
                    if (isShowGiftIcon) REFRESH_ICON_DRAWABLE else if (mClickIndex == 0) mFirstTabSelectDrawable.takeIf { it != 0 }
                        ?: R.drawable.ic_tab_home_selected
                    else mFirstTabUnSelectDrawable.takeIf { it != 0 } ?: R.drawable.ic_tab_home_normal
                ImageLoader.getInstance().loadImage(this, it, "", 0, 0, drawableRes)
            }
            mFirstTabTextView?.text = if (isShowGiftIcon) getString(
                REFRESH_STR
            ) else mFirstTabStr
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "updateBottomTabIcon Exception = " + ex.message)
        }
    }

    /**
     * Same dispatch as the String? overload, but with a status value instead of a package name.
     */
    private fun notifyFragment(status: Int) {
        try {
            if (ListUtil.isIndexOutOfBounds(mFragmentList, mClickIndex)) {
                return
            }
            val fragment: Fragment = mFragmentList[mClickIndex]
            if (fragment is MainMenuFragment) {
                fragment.notifyDataSetChanged(status)
            } else if (fragment is ClassificationFragment) {
                fragment.notifyDataSetChanged(status)
            } else if (fragment is MarketManageFragment) {
                fragment.notifyDataSetChanged(status)
            }
        } catch (ex: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "notifyFragment Exception = " + ex.message)
        }
    }


    /**
     * Maps page types to path names; any other type, including 2, yields null.
     */
    private fun loadPagePath(pageType: Int):String? {
        var pagePath:String? = null
        when (pageType) {
            1 -> pagePath = "Classification"
            5 -> pagePath = "Home"
            6 -> pagePath = "Game"
            400 -> pagePath = "MiniGame"
            4 -> pagePath = "Ranking"
            3 -> pagePath = "webH5"
        }
        return pagePath
    }



    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        // Dispatches by action string. Update refresh redraws the badge and the manage page.
        // show_interstitial_ad enables ads and can show one at once. switch_market_home returns to
        // tab 0 once tabs exist. The page-select action tries an interstitial. One-key finish
        // marks completion and may check for self-update. Connectivity changes go to the current
        // menu fragment.
        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            if ("com.market.update.refresh" == action) {
                setUpdateCount()
                refreshManageUpdate()
            } else if ("com.obtezo.market.show_interstitial_ad" == action) {
                MarketLog.errorWithTag(TAG, "interstitial enable1")
                enableShowInterstitial = true
                MainInterstitialAdManager.get().setEnableShowInterstitial(enableShowInterstitial)
                // The ad shows immediately only when showNow is set, the activity is visible and
                // the interstitial type is 16 or 17.
                if (intent.getBooleanExtra("showNow", false) && isActivityVisible) {
                    if (Constants.INTERSTITIAL_TYPE == 16 || Constants.INTERSTITIAL_TYPE == 17) {
                        MarketLog.errorWithTag(TAG, "show interstitial no oneKeyInstall!")
                        MainInterstitialAdManager.get().showInterstitialAd(this@MainActivity)
                    }
                }
            } else if ("com.obtezo.market.switch_market_home.action" == action) {
                if (mFragmentContainerHelper != null) {
                    // mClickIndex is set after switchFragment here, unlike in the click handlers.
                    mFragmentContainerHelper?.handlePageSelected(0)
                    switchFragment(0, false)
                    mClickIndex = 0
                }
            } else if ("com.obtezo.market.ACTION_MAIN_MENU_PAGE_SELECT" == action) {
                manualShowInterstitialAd()
            } else if ("com.obtezo.market.ACTION_IS_ONE_KEY_INSTALL_FINISH" == action) {
                MarketLog.errorWithTag(TAG, "receiver com.obtezo.market.ACTION_IS_ONE_KEY_INSTALL_FINISH")
                isOneKeyInstallFinish = true
                if (intent.getBooleanExtra("intent_request_self_update", false)) {
                    MarketLog.errorWithTag(TAG, "receiver com.obtezo.market.ACTION_IS_ONE_KEY_INSTALL_FINISH req selfupdate")
                    SelfUpdateManager(this@MainActivity).checkSelfUpdate("splash.resume")
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE" == action) {
                handleNetChanged()
            } else if ("android.intent.action.PACKAGE_ADDED" == action || "android.intent.action.PACKAGE_REMOVED" == action) {
                // 可清理uninstall tip提示使用, 添加和卸载更新数据
                refreshMineCleanAndUnInstallTip()
            }
        }
    }


    /**
     * The left button exits the application and finishes the activity. The right button passes at
     * most 8 entries from the back-press snapshot to AppUtils.handleDownloadComplete. Example: 12
     * entries handle the first 8; 3 entries handle all 3.
     */
    private val uninstallExitDialogListener = object : CommonDialogFragment.DialogListener {
        override fun onSingleClick() {
        }

        override fun onLeftClick() {//退出
            MarketApplication.getInstance().applicationExit()
            MarketExitUtil.finishActivity()
        }

        override fun onRightClick() {//卸载
            val total = unInstallList.size
            val count = minOf(8, total)
            for (index in 0 until count) {
                AppUtils.handleDownloadComplete(this@MainActivity, unInstallList[index])
            }
        }

        override fun onDialogDismiss() {}
    }

}
