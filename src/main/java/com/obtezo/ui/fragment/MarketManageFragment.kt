/*
 * Drives a tab screen that shows the signed-in user, pending app updates, download and uninstall
 * hints, a fixed ad-and-app list, a native template ad and shortcuts to other screens. init()
 * binds views, registers a download-refresh broadcast receiver and an event-bus subscriber for
 * login changes, starts the ad list and, outside teenager and simple modes, the associated-member
 * lookups; onDestroyView releases these again. onResume and onHiddenChanged(false) refresh the
 * update grid, download badge and uninstall tip each time the tab comes back. The update grid is
 * built only once the GridLayout is shown and has a width, and a cached list, size and width let
 * repeated refreshes skip rebuilding identical icons. Member login and VIP results are written to
 * shared Constants fields that updateUser() then reads.
 */
package com.obtezo.ui.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.droi.unionvipfusionclientlib.data.LoginInfo
import com.droi.unionvipfusionclientlib.data.MealExpire
import com.google.gson.Gson
import com.market.account.user.UserBean
import com.market.account.user.UserResp
import com.market.download.updates.UpdateAppInfo
import com.market.download.updates.UpdateIgnoreManager
import com.market.statistics.unify.UnifyReportUtil
import com.obtezo.appstore.R
import com.obtezo.common.adapter.HorizontalMoreDataAdapter
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.account.manage.AssociateMemberManager
import com.obtezo.market.activity.home.HorizontalMoreDataActivity
import com.obtezo.market.activity.mine.InstallManageActivity
import com.obtezo.market.activity.mine.MyGiftPackActivity
import com.obtezo.market.activity.mine.MyReserveActivity
import com.obtezo.market.activity.mine.PersonalInfoActivity
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.ad.AdManager
import com.obtezo.market.appManage.AliCloudFeedBacktManager
import com.obtezo.market.appManage.update.MarketUpdateActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.dialog.common.CommonDialogFragment
import com.obtezo.market.freemeSecureguard.FreemeSecureguardManager
import com.obtezo.market.listener.DownloadCallBackInterface
import com.obtezo.market.listener.OnFixDataGetListener
import com.obtezo.market.setting.SettingActivity
import com.obtezo.market.uninstall.AppUninstallActivity
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.utils.manage.FixedPageAdAppVerticalManager
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.market.utils.terminal.DeviceUtils
import com.obtezo.market.view.cutsom.BounceNestedScrollView
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity
import com.obtezo.ui.fragment.basefragment.BaseFragment
import imageloader.ImageLoader
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import account.UserAccountManager
import bus.BusSubscribe
import accountcache.LocalAccountCache
import eventbus.EventBusManager
import login.LoginAction
import statistics.StatisticsManager
import download.DownloadManager

/**
 * Acts as the click listener for every bound entry; onClick dispatches by view id.
 */
class MarketManageFragment : BaseFragment(), View.OnClickListener {

    companion object {

        val TAG: String = MarketManageFragment::class.java.simpleName

        /**
         * Creates the fragment with an empty argument bundle; the shown code reads no arguments
         * from it.
         */
        fun newInstance(): MarketManageFragment {
            val bundle = Bundle()
            val fragment = MarketManageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Values from the last successful grid build. An empty list and -1 mean nothing is cached,
     * which forces the next performRealUpdate to rebuild.
     */
    private var mOldMaxSize = -1
    private var mOldGridWidth = -1
    private var mOldUpdateList: ArrayList<UpdateAppInfo>? = null
    override val layout: Int get() {
        return R.layout.zy_mine_layout
    }


    /**
     * View references bound in initViews; each stays null if its id is missing from the inflated
     * layout.
     */
    private var tvUserName: TextView? = null
    private var ivUserAvatar: ImageView? = null
    private var llWarn: LinearLayoutCompat? = null
    /**
     * Account warning flags taken from the user bean in setUserInfo; onResume reuses them to show
     * or hide the warning row without refetching the account.
     */
    private var isFrozen = false
    private var isAvatarWarn = false
    private var isNameWarn = false
    private var isDescWarn = false
    private var rlUser: RelativeLayout? = null
    private var mUpdateLayout: RelativeLayout? = null
    private var tvUpdateEmptyTip: AppCompatTextView? = null

    private var rlOnekeyUpdate: RelativeLayout? = null
    private var tvUpdateCount: AppCompatTextView? = null
    private var updateGrid: GridLayout? = null
    /**
     * Main-looper handler; cancelUpdateGridSchedule removes updateGridRunnable from it together
     * with the pending layout listener.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val updateGridRunnable = Runnable { performRealUpdate() }
    /**
     * Holds the pending layout listener so it can be removed before a new one is added or when the
     * view is destroyed.
     */
    private var updateGridLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    internal var tvUnstallTimeTip: AppCompatTextView? = null
    internal var tvUninstallStartTip: AppCompatTextView? = null

    private var fixManager: FixedPageAdAppVerticalManager? = null
    private var mVMeDownloadManage: LinearLayout? = null
    private var tvDownCount: AppCompatTextView? = null
    private var accountInfoWarnDialog: CommonDialogFragment? = null
    private var mVMeClean: RelativeLayout? = null
    private var mVMeUnInstall: RelativeLayout? = null
    private var mVMeReserve: View? = null
    private var mVMeGiftBag: View? = null

    private var flAppList: FrameLayout? = null

    private var horizontalMoreDataAdapter: HorizontalMoreDataAdapter? = null
    private var mIvSetting: View? = null
    private var mIvHelp: View? = null
    private var mIvSearch: View? = null
    private var mRlOpenVip: RelativeLayout? = null
    /**
     * JSON of the last applied member data; an equal JSON on a later callback means nothing
     * changed and the save is skipped.
     */
    private var lastMealExpireInfoStr: String? = null
    private var lastLoginInfoStr: String? = null
    private var clAppManageLayout: ConstraintLayout? = null
    private var rlTeenagerInstallManageLayout: RelativeLayout? = null
    private var adView: CardView? = null
    private var mIvFastPlayRecord: AppCompatImageView? = null
    private var mTvFastPlayRecord: AppCompatTextView? = null
    private var mVFastPlayRecord: View? = null
    private var flAd: FrameLayout? = null
    /**
     * Scroll container whose scroll events trigger exposure reporting for the fixed list.
     */
    private var sv: BounceNestedScrollView? = null
    override fun lazyLoad() {

    }

    /**
     * Views are bound before getFix, which returns early while flAppList is still null, and before
     * loadAdView, which needs flAd.
     */
    override fun init() {
        super.init()
        registeredReceiver()
        initViews()
        initDatas()
        getFix()
        loadAdView()
        // Member features are skipped in teenager and simple modes; the switch tip is processed
        // whenever the mode allows, the member lookup only when the manager reports HMS and VIP
        // support.
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isSimpleMode()) {
            disposeAssociateMemberSwitch()
            if (AssociateMemberManager.get().supportHmsAndVip()) {
                getAssociateMember()
            }
        }
        val ivFullModeBottomWatermark = getView<View>(R.id.iv_full_mode_bottom_watermark)
        val ivOtherModeBottomWatermark = getView<View>(R.id.iv_other_mode_bottom_watermark)
        // Both watermarks hide when watermarks are disabled; otherwise simple or teenager mode
        // shows the other-mode one and normal mode the full-mode one.
        if (AppUtils.isWatermarkHidden()) {
            ivFullModeBottomWatermark.gone()
            ivOtherModeBottomWatermark.gone()
        } else if (AppUtils.isSimpleMode() || AppUtils.isTeenagerModeEnabled()) {
            ivFullModeBottomWatermark.gone()
            ivOtherModeBottomWatermark.visible()
        } else {
            ivFullModeBottomWatermark.visible()
            ivOtherModeBottomWatermark.gone()
        }
        // Closes an account-warning dialog still attached under its tag from an earlier view and
        // resets the member switch tip state.
        dismissShowingDialog()
    }

    private fun initViews() {
        // Each scroll re-reports exposure of the fixed list, so items that scroll into view are
        // counted.
        sv = getView(R.id.sv_mine_layout) as BounceNestedScrollView?

        sv?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            reportShowFixWhenVisible()
        })

        rlUser = getView(R.id.rl_mine_user) as RelativeLayout?
        ivUserAvatar = getView(R.id.zy_manage_user_avatar) as ImageView?
        llWarn = getView(R.id.ll_warn) as LinearLayoutCompat?
        tvUserName = getView(R.id.tv_user_name) as TextView?
        mUpdateLayout = getView(R.id.rl_update_layout) as RelativeLayout?
        tvUpdateEmptyTip = getView(R.id.tv_app_update_empty_tip) as AppCompatTextView?
        rlOnekeyUpdate = getView(R.id.rl_onekey_update) as RelativeLayout?
        tvUpdateCount = getView(R.id.tv_update_count) as AppCompatTextView?
        updateGrid = getView(R.id.gl_update_icons) as GridLayout?
        tvUnstallTimeTip = getView(R.id.tv_unstall_time_tip) as AppCompatTextView?
        tvUninstallStartTip = getView(R.id.tv_uninstall_start_tip) as AppCompatTextView?
        mVMeDownloadManage = getView(R.id.v_install_layout) as LinearLayout?
        tvDownCount = getView(R.id.tv_down_count) as AppCompatTextView?
        mVMeClean = getView(R.id.rl_clean_layout) as RelativeLayout?
        mVMeUnInstall = getView(R.id.rl_uninstall_layout) as RelativeLayout?
        mVMeReserve = getView(R.id.v_my_reserve)
        mVMeGiftBag = getView(R.id.v_my_gift_bag)
        mVFastPlayRecord = getView(R.id.v_fast_play_record)
        mIvFastPlayRecord = getView(R.id.iv_fast_play_record) as AppCompatImageView?
        mTvFastPlayRecord = getView(R.id.tv_fast_play_record) as AppCompatTextView?
        clAppManageLayout = getView(R.id.cl_app_manage_layout) as ConstraintLayout?
        rlTeenagerInstallManageLayout = getView(R.id.rl_teenager_install_manage_layout) as RelativeLayout?
        mIvSetting = getView(R.id.iv_mine_setting)
        mIvHelp = getView(R.id.iv_mine_help)
        mIvSearch = getView(R.id.iv_mine_search)
        flAppList = getView(R.id.fl_app_list) as FrameLayout?
        mRlOpenVip = getView(R.id.zy_rl_open_vip) as RelativeLayout?
        adView = getView(R.id.zy_mine_ad) as CardView?
        flAd = getView(R.id.fl_ad) as FrameLayout?
        mRlOpenVip?.setOnClickListener(this)
        rlUser?.setOnClickListener(this)
        llWarn?.setOnClickListener(this)
        mIvSetting?.setOnClickListener(this)
        mIvHelp?.setOnClickListener(this)
        mIvSearch?.setOnClickListener(this)
        mUpdateLayout?.setOnClickListener(this)
        rlOnekeyUpdate?.setOnClickListener(this)
        mVMeDownloadManage?.setOnClickListener(this)
        mVMeClean?.setOnClickListener(this)
        mVMeUnInstall?.setOnClickListener(this)
        mVMeReserve?.setOnClickListener(this)
        mVMeGiftBag?.setOnClickListener(this)
        rlTeenagerInstallManageLayout?.setOnClickListener(this)
        // Counts the shortcut entries hidden below. The first two depend on a non-empty Android
        // ID, so without one the count is 2, which still keeps the full layout; only a count of 3
        // switches to the compact layout.
        var hasGoneItemCount = 0
        if (!TextUtils.isEmpty(DeviceInfoCache.getAndroidId())) {
            mVMeGiftBag.visible()
        } else {
            mVMeGiftBag.gone()
            hasGoneItemCount++
        }
        if (!TextUtils.isEmpty(DeviceInfoCache.getAndroidId())) {
            mVMeReserve.visible()
        } else {
            mVMeReserve.gone()
            hasGoneItemCount++
        }
        if (!TextUtils.isEmpty("YOUR_WECHAT_APP_ID")) {
            mVFastPlayRecord.visible()
        } else {
            mVFastPlayRecord.gone()
            hasGoneItemCount++
        }

        // The full grid needs normal mode and at least one visible shortcut; otherwise the single
        // install-manage row replaces it.
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isSimpleMode() && hasGoneItemCount <= 2) {
            clAppManageLayout.visible()
            rlTeenagerInstallManageLayout.gone()
        } else {
            clAppManageLayout.gone()
            rlTeenagerInstallManageLayout.visible()
        }

        mVFastPlayRecord?.setOnClickListener(this)

        // Adds the status bar height to the root's top padding while keeping the other paddings,
        // so content starts below the bar. The !! throws if the container id is missing, and
        // running this twice on the same root would add the height twice.
        val rootLayout = getView<View>(R.id.zy_mine_frame_container)!!
        val paddingLeft = rootLayout.paddingLeft
        val paddingTop = rootLayout.paddingTop
        val paddingRight = rootLayout.paddingRight
        val paddingBottom = rootLayout.paddingBottom
        rootLayout.setPadding(paddingLeft,
            paddingTop + DimenUtil.getStatusBarHeight(requireActivity()), paddingRight, paddingBottom)
        // The user header is hidden in teenager and simple modes, matching the mode checks in
        // onUserLogin and onResume.
        rlUser?.visibility =
            if (AppUtils.isTeenagerModeEnabled() || AppUtils.isSimpleMode()) View.GONE else View.VISIBLE
    }

    /**
     * Registers two listeners with the member manager, passing the activity and this fragment;
     * each callback stores its value and redraws the header, so whichever arrives first already
     * updates the screen.
     */
    private fun getAssociateMember() {
        MarketLog.errorWithTag(TAG, "manage mealExpireInfo req")
        AssociateMemberManager.get().getMealExpireInfoLiveData(activity, this,
            object : AssociateMemberManager.MealExpireChangeListener {
                override fun notifyMealExpire(mealExpire: MealExpire?) {
                    MarketLog.errorWithTag(TAG, "manage notifyMealExpire...")
                    saveMealExpireInfo(mealExpire)
                    updateUser()
                }
            })
        MarketLog.errorWithTag(TAG, "manage loginInfo req")
        AssociateMemberManager.get().getLoginInfoLiveData(activity, this,
            object : AssociateMemberManager.LoginInfoChangeListener {
                override fun notifyLoginInfo(loginInfo: LoginInfo?) {
                    MarketLog.errorWithTag(TAG, "manage notifyLoginInfo...")
                    saveMealExpireLoginInfo(loginInfo)
                    updateUser()
                }
            })
    }

    /**
     * Stores a member login result. A null result or the same JSON as last time returns early.
     * Otherwise the shared Constants are updated, and when the openID is non-empty and differs
     * from the one saved in preferences the account is synced; the new openID is then saved, so
     * the sync runs once per changed account.
     */
    fun saveMealExpireLoginInfo(loginInfo: LoginInfo?) {
        if (loginInfo == null) {
            return
        }
        // Comparing Gson JSON compares the serialized field values instead of relying on LoginInfo
        // equality.
        if (TextUtils.equals(lastLoginInfoStr, Gson().toJson(loginInfo))) {
            MarketLog.errorWithTag(TAG, "manage loginInfo no change")
            return
        }
        lastLoginInfoStr = Gson().toJson(loginInfo)
        Constants.associateLoginInfo = loginInfo
        Constants.isAssociateLogin = AssociateMemberManager.get().isLogin()

        if (!TextUtils.isEmpty(loginInfo.openID)
            && !TextUtils.equals(loginInfo.openID, PreferenceManager.getInstance()
                .getString("associateMemberOpenId"))
        ) {
            //不相等说明登录的账号与上次不同，需要账号合并
            AssociateMemberManager.get().synLoginInfo(activity, loginInfo.openID)
        }
        // Runs even when no sync happened, keeping the stored openID equal to the latest login.
        PreferenceManager.getInstance().putString(
            "associateMemberOpenId",
            loginInfo.openID
        )
    }

    /**
     * Stores a member plan result. isAssociateLogin is refreshed before the duplicate check, so it
     * stays current even when the plan data is unchanged; the login-tip preference and the VIP
     * flag are rewritten only when the JSON differs.
     */
    fun saveMealExpireInfo(mealExpire: MealExpire?) {
        if (mealExpire == null) {
            return
        }
        Constants.isAssociateLogin = AssociateMemberManager.get().isLogin()
        if (TextUtils.equals(lastMealExpireInfoStr, Gson().toJson(mealExpire))) {
            MarketLog.errorWithTag(TAG, "manage mealExpireInfo no change")
            return
        }
        lastMealExpireInfoStr = Gson().toJson(mealExpire)

        MarketLog.errorWithTag(TAG, "manage notifyMealExpire isAssociateLogin = " + Constants.isAssociateLogin)
        PreferenceManager.getInstance().putBoolean(
            "associatememberAccountLoginTip",
            Constants.isAssociateLogin
        )
        // VIP status is derived from the plan data by the manager and read later by
        // showAssociateVip.
        Constants.isAssociateVip = AssociateMemberManager.get().isVip(mealExpire)
        MarketLog.errorWithTag(TAG, "manage notifyMealExpire isVipType = " + Constants.isAssociateVip)
    }

    private fun initDatas() {
        EventBusManager.getInstance().register(this)
    }

    /**
     * Sets the update badge and switches between the icon grid and the empty tip. For example 7
     * updates shows "7" on a round dot, 12 shows "12" on a rectangular one and 150 shows "99+".
     * With zero updates, or if reading the count throws, the grid is cleared, the cache reset so
     * the next non-zero count rebuilds, and the empty tip shown.
     */
    fun initUpdateView() {
        try {
            val updateCount = UpdateIgnoreManager.getUpdateCount()
            MarketLog.errorWithTag(TAG, "setUpdateCount $updateCount")
            MarketLog.errorWithTag(TAG, "initUpdateView updateCount = $updateCount")
            if (updateCount > 0) {
                tvUpdateCount?.text = if (updateCount > 99) "99+" else updateCount.toString()
                tvUpdateCount?.setBackgroundResource(if (updateCount > 9) R.drawable.bg_red_rectangle_dot else R.drawable.bg_red_dot)
                rlOnekeyUpdate?.visible()
                tvUpdateEmptyTip?.gone()
                updateGrid?.visible()
                // The build waits for layout through scheduleUpdateGrid instead of running here,
                // since the grid may have just turned visible and still have zero width.
                scheduleUpdateGrid()
            } else {
                cancelUpdateGridSchedule()
                updateGrid?.removeAllViews()
                mOldUpdateList = ArrayList(0)
                mOldMaxSize = -1
                mOldGridWidth = -1
                updateGrid?.gone()
                rlOnekeyUpdate?.gone()
                tvUpdateEmptyTip?.visible()
            }
        } catch (e: Exception) {
            cancelUpdateGridSchedule()
            updateGrid?.removeAllViews()
            mOldUpdateList = ArrayList(0)
            mOldMaxSize = -1
            mOldGridWidth = -1
            updateGrid?.gone()
            rlOnekeyUpdate?.gone()
            tvUpdateEmptyTip?.visible()
            MarketLog.errorWithTag(TAG, "initUpdateView Exception = " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Reads usage data on the IO dispatcher in GlobalScope and updates the two tip texts on Main
     * in two steps: a fallback text when no usage stats exist, then text based on the count of
     * unused user apps. The second step always runs, so it overwrites the first. isAdded guards
     * each getString, which throws once the fragment is detached. The try covers only launching
     * the coroutine.
     */
    fun initUninstallCleanTip() {
        try {
            MarketLog.infoWithTag(TAG, "initUninstallCleanTip...")
            GlobalScope.launch(Dispatchers.IO) {
                val packageUsageStatsList = DeviceUtils.getPackageUsageStats()
                MarketLog.infoWithTag(TAG, "initUninstallCleanTip initPackageUsageStats")

                withContext(Dispatchers.Main) {
                    MarketLog.infoWithTag(TAG, "initUninstallCleanTip packageUsageStatsList = " + packageUsageStatsList.size)
                    if (ListUtil.isEmpty(packageUsageStatsList)) {
                        if (isAdded()) {
                            tvUnstallTimeTip?.text =
                                getString(R.string.zy_uninstall_time_tip2)
                            tvUninstallStartTip?.text = getString(R.string.zy_notify_click_to_read)
                        } else {
                            MarketLog.infoWithTag(TAG, "initUninstallCleanTip packageUsageStatsList isNotEmpty isAdded is false")
                        }

                    }
                }

                MarketLog.infoWithTag(TAG, "initUninstallCleanTip getUnInstallStatusCount")
                val oneMonthsNoStartCount = DeviceUtils.countUnusedUserApps()
                MarketLog.infoWithTag(TAG, "initUninstallCleanTip oneMonthsNoStartCount...")
                withContext(Dispatchers.Main) {
                    MarketLog.infoWithTag(TAG, "initUninstallCleanTip oneMonthsNoStartCount = $oneMonthsNoStartCount")
                    // For example a count of 3 formats zy_uninstall_time_tip with 3 and sets the
                    // go-to text; a count of 0 falls back to the same texts as the empty-stats
                    // case.
                    if (oneMonthsNoStartCount > 0) {
                        if (isAdded()) {
                            tvUnstallTimeTip?.text =
                                getString(R.string.zy_uninstall_time_tip, oneMonthsNoStartCount)
                            tvUninstallStartTip?.text = getString(R.string.zy_trash_go)
                        } else {
                            MarketLog.infoWithTag(TAG, "initUninstallCleanTip oneMonthsNoStartCount > 0 isAdded is false")
                        }
                    } else {
                        if (isAdded()) {
                            tvUnstallTimeTip?.text =
                                getString(R.string.zy_uninstall_time_tip2)
                            tvUninstallStartTip?.text = getString(R.string.zy_notify_click_to_read)
                        } else {
                            MarketLog.infoWithTag(TAG, "initUninstallCleanTip oneMonthsNoStartCount <= 0 isAdded is false")
                        }
                    }
                }
            }

        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "initUninstallCleanTip Exception = " + e.message)
            e.printStackTrace()
        }

    }

    private fun initUpdateData() {
        initUpdateView()
        UpdateIgnoreManager.init()
    }

    /**
     * Chooses the header source in priority order: the associated member account when supported,
     * allowed by the mode, logged in and with login info present; otherwise the market account;
     * otherwise the logged-out placeholder. The VIP badge and open-VIP row are refreshed in every
     * case.
     */
    protected fun updateUser() {
        val associateLoginInfo = Constants.associateLoginInfo
        if (AssociateMemberManager.get()
                .supportHmsAndVip() && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isSimpleMode()
            && Constants.isAssociateLogin && associateLoginInfo != null
        ) {
            // An empty display name falls back to the user-center title.
            tvUserName?.text = if (TextUtils.isEmpty(associateLoginInfo.displayName)) getString(
                R.string.zy_user_center
            ) else Constants.associateLoginInfo!!.displayName
            ImageLoader.getInstance().loadImage(
                activity, ivUserAvatar, Constants.associateLoginInfo!!.headPictureUrl, 0, 0,
                R.drawable.zy_usercenter_unlogin_logo
            )
        } else if (UserAccountManager.getInstance().isLoggedIn(activity)) {
            setUserInfo(null)
        } else {
            setUserLogoutInfo()
        }
        showAssociateVip()
        showOpenVipView()
    }


    /**
     * Uses the given response or, when null, the account manager's stored one, and returns
     * unchanged if neither exists or it has no userinfo. Flags equal to 1 mark the frozen or
     * warning states, and any of the three warning flags shows the warning row. Name and avatar
     * come from the account manager first, falling back to the bean's values when empty. When not
     * logged in, it shows the logged-out header instead.
     */
    protected fun setUserInfo(resp: UserResp?) {
        if (UserAccountManager.getInstance().isLoggedIn(activity)) {
            var userResp = resp
            if (userResp == null) {
                userResp = UserAccountManager.getInstance().getUserResp()
            }
            if (userResp == null) {
                return
            }
            val userBean: UserBean = userResp.userinfo ?: return
            isFrozen = userBean.is_frozen == 1
            isAvatarWarn = userBean.tip_avatar == 1
            isNameWarn = userBean.tip_selfedit == 1
            isDescWarn = userBean.tip_brief == 1
            setLlExpandWarnView(isAvatarWarn || isNameWarn || isDescWarn)
            MarketLog.errorWithTag(
                TAG,
                "Account Info Warn (Mine)>>>>>frozen=" + isFrozen + ">>>avatar=" + isAvatarWarn + ">>>name=" + isNameWarn + ">>>desc=" + isDescWarn
            )
            try {
                var userName = UserAccountManager.getNickName()
                val userPicUrl = UserAccountManager.getAvatarUrl()
                if (TextUtils.isEmpty(userName)) {
                    userName = userBean.nickname
                }
                tvUserName?.text = userName

                val avatar =
                    if (TextUtils.isEmpty(userPicUrl)) userBean.avatar else userPicUrl
                ImageLoader.getInstance().loadImage(
                    activity, ivUserAvatar, avatar, 0, 0,
                    R.drawable.zy_usercenter_unlogin_logo
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            setUserLogoutInfo()
        }
    }

    /**
     * Resets the header to the placeholder avatar and user-center title, clears the local account
     * cache and hides the warning row.
     */
    fun setUserLogoutInfo() {
        ImageLoader.getInstance()
            .loadImage(activity, ivUserAvatar, "", 0, 0, R.drawable.zy_usercenter_unlogin_logo)
        tvUserName?.setText(R.string.zy_user_center)
        LocalAccountCache.clear()
        llWarn?.gone()
    }

    private fun setLlExpandWarnView(show: Boolean) {
        llWarn?.visibility = (if (show) View.VISIBLE else View.GONE)
    }

    /**
     * Both overloads forward a position to the fixed-list manager for the shared adapter; nothing
     * happens before getFix has created the manager.
     */
    fun notifyDataSetChanged(pos: String?) {
        fixManager?.notifyData(horizontalMoreDataAdapter, pos)
    }

    fun notifyDataSetChanged(pos: Int) {
        fixManager?.notifyData(horizontalMoreDataAdapter, pos)
    }

    /**
     * Builds the fixed ad-and-app list into flAppList under slot id "101AWL001", the same id
     * removed in onDestroyView. The adapter takes mCallBackInterface as it is at this moment. The
     * container is shown only after a successful load and hidden on failure.
     */
    private fun getFix() {
        if (flAppList == null) {
            return
        }

        val beizi1 = "应用广告混合"
        val scene = getFixScene(beizi1, "101AWL001", 0)

        horizontalMoreDataAdapter =
            HorizontalMoreDataAdapter(activity, "101AWL001", "", null, false, mCallBackInterface)
        fixManager = FixedPageAdAppVerticalManager()
        fixManager!!.getData(activity, flAppList, "101AWL001", getString(R.string.my_manage_title_ad),
            "from_me_ad_app_scroll", horizontalMoreDataAdapter, 0,
            scene, null, object : OnFixDataGetListener {
                override fun loadSuccess(success: Boolean) {
                    flAppList?.visibility = if (success) View.VISIBLE else View.GONE
                }

                override fun loadFail(pos: Int, message: String) {
                    flAppList?.gone()
                }

                override fun getRootView(localView: View) {
                }

                override fun getAllRecommendPkgList(): List<String>? {
                    return null
                }
            })
    }

    /**
     * Builds the report scene string from a title scene plus the module labels; the !! throws if
     * getModuleScene returns null.
     */
    private fun getFixScene(beizi1: String, beizi2: String, clickPos: Int): String {
        return UnifyReportUtil.getModuleScene(
            UnifyReportUtil.getTitleScene(null, "我的", null, -1, null, true),
            beizi1, beizi2, clickPos, null
        )!!
    }

    /**
     * Shows the download badge only with at least one task, a non-empty Android ID and a screen
     * that is not large. For example 5 tasks shows "5" on an oval, 23 on a rectangle and 120 as
     * "99+". An exception is only logged and leaves the badge as it was.
     */
    private fun initDownCount() {
        try {
            val tasks =
                    DownloadManager.getInstance().getDownloadTasks(activity)
            val taskCount: Int = tasks.size
            if (taskCount > 0 && !TextUtils.isEmpty(DeviceInfoCache.getAndroidId()) && !AppUtils.isLargeScreen()) {
                tvDownCount?.visibility = View.VISIBLE
                tvDownCount?.text = if (taskCount > 99) "99+" else taskCount.toString()
                tvDownCount?.setBackgroundResource(if (taskCount > 9) R.drawable.bg_rectangle_dow_red_dot else R.drawable.bg_oval_dow_red_dot)
            } else {
                tvDownCount?.visibility = View.GONE
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "initDownCount exception = " + e.message)
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onClick(view: View) {
        // Most menu entries report a "click_menu" event under "Manager" with the entry title
        // before navigating.
        if (view.id == R.id.rl_mine_user) {
            onClickUserAvatar()
        } else if (view.id == R.id.rl_update_layout) {
            val maps = HashMap<String?, String?>()
            maps["title"] = "应用升级"
            StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

            activity?.let { MarketUpdateActivity.start(it) }
        } else if (view.id == R.id.rl_onekey_update) {
            val maps = HashMap<String?, String?>()
            maps["title"] = "应用升级"
            StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

            activity?.let { MarketUpdateActivity.oneKeyUpdateStart(it) }
        } else if (view.id == R.id.v_install_layout || view.id == R.id.rl_teenager_install_manage_layout) {
            val maps = HashMap<String?, String?>()
            maps["title"] = "下载管理"
            StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

            activity?.let { InstallManageActivity.start(it) }
        } else if (view.id == R.id.rl_uninstall_layout) {
            val maps = HashMap<String?, String?>()
            maps["title"] = "应用卸载"
            StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

            startActivity(AppUninstallActivity::class.java)
        } else if (view.id == R.id.rl_clean_layout) {
            val maps = HashMap<String?, String?>()
            maps["title"] = "垃圾清理"
            StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

            // If the secure-guard page cannot be opened, a toast is shown instead.
            if (!FreemeSecureguardManager.get()
                    .startSecureguardPage(activity, 0)
            ) {
                ToastUtil.showToast(R.string.zy_clean_click_tip)
            }
        } else if (view.id == R.id.ll_warn) {
            // The dialog is built once and reused; its dismiss callback clears this field, so the
            // next click builds a fresh one.
            if (accountInfoWarnDialog == null) {
                accountInfoWarnDialog = CommonDialogFragment.Builder().setClickContainer(true)
                    .setTitle(getString(R.string.account_info_warn_dialog_title))
                    .setContent(getString(R.string.account_info_warn_dialog_content))
                    .setShowClose(true)
                    .setSingleBtnText(getString(R.string.account_info_warn_dialog_button))
                    .setOnClickListener(accountInfoWarnDialogListener).build()
            }
            if (AppUtils.canShowDialog(activity, accountInfoWarnDialog, Constants.TAG_ACCOUNT_INFO_WARN)) {
                accountInfoWarnDialog!!.show(activity!!, Constants.TAG_ACCOUNT_INFO_WARN)
            }
        } else if (view.id == R.id.zy_rl_open_vip) {
            context?.let { AssociateMemberManager.get().intentOpenVip(it) }
        } else if (view.id == R.id.v_my_reserve) {
            activity?.let { MyReserveActivity.start(it) }
        } else if (view.id == R.id.v_my_gift_bag) {
            activity?.let { MyGiftPackActivity.start(it) }
        } else if (view.id == R.id.v_fast_play_record) {
            // Opens the generic list screen for the fast-play record with its fixed slot id and a
            // title scene built for reporting.
            activity?.let {
                HorizontalMoreDataActivity.start(
                        it,
                    it.getString(R.string.fast_play_record),
                    "101GWN100",
                    "fastPlayRecord",
                    UnifyReportUtil.getTitleScene(null, "秒玩记录", "101GWN100", -1, null, true),
                    "",
                    true,
                    true,
                    null
                )
            }
        } else if (view.id == R.id.iv_mine_setting) {
            onClickSetting()
        } else if (view.id == R.id.iv_mine_help) {
            onClickFeedback()
        } else if (view.id == R.id.iv_mine_search) {
            onClickSearch()
        }
    }

    fun onClickSearch() {
        val maps: MutableMap<String?, String?> = HashMap()
        maps["title"] = getString(R.string.search)
        StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

        context?.let {
            SearchActivity.start(it)
        }
    }

    /**
     * Reports the click, opens the help page in the in-app web view, then initialises the feedback
     * manager.
     */
    fun onClickFeedback() {
        val maps: MutableMap<String?, String?> = HashMap()
        maps["title"] = getString(R.string.help_and_customer_service)
        StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

        context?.let {
            CommonWebViewActivity.start(
                it,
                "web_action_help",
                getString(R.string.help_and_customer_service), "https://feedback-h5.example/?projectName=YOUR_PROJECT_NAME"
            )
        }

        AliCloudFeedBacktManager.get().init()
    }

    fun onClickSetting() {
        val maps = HashMap<String?, String?>()
        maps["title"] = "设置"
        StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

        startActivity(SettingActivity::class.java)
    }

    fun onClickUserAvatar() {
        goToLoginOrPersonalInfo()
    }

    /**
     * Becoming visible again refreshes the same counters as onResume, since hiding and showing a
     * fragment does not call onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initUpdateData()
            initDownCount()
            initUninstallCleanTip()
        }
    }

    /**
     * Releases the fixed list, its ad data, the event-bus subscription and the receiver from init.
     * All steps share one try, so an exception skips the remaining ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            cancelUpdateGridSchedule()
            fixManager?.onDestroy(horizontalMoreDataAdapter)
            fixManager?.removeAdMapData("101AWL001")
            EventBusManager.getInstance().unregister(this)
            unRegisteredReceiver()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts an activity with NEW_TASK and CLEAR_TOP and no transition animation; does nothing
     * while the fragment has no activity.
     */
    private fun startActivity(activity: Class<*>) {
        val activityInstance = getActivity()
        if (activityInstance != null) {
            val intent = Intent(activityInstance, activity)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activityInstance.startActivity(intent)
            activityInstance.overridePendingTransition(0, 0)
        }
    }

    /**
     * On large screens a configuration change can change the grid width; initUpdateView
     * reschedules the build, and the width part of the cache check lets it rebuild.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (AppUtils.isLargeScreen()) {
            initUpdateView()
        }
    }


    @BusSubscribe
    fun onUserLogin(loginAction: LoginAction) {
        if (AppUtils.isTeenagerModeEnabled() || AppUtils.isSimpleMode()) {
            return
        }
        try {
            if (loginAction.isLogin()) {
                val userResp = loginAction.getUserResp()
                setUserInfo(userResp)
            } else {
                setUserLogoutInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the single button acts, sending the user to login or the profile; dismissal frees the
     * cached dialog.
     */
    private val accountInfoWarnDialogListener: CommonDialogFragment.DialogListener = object : CommonDialogFragment.DialogListener {
        override fun onLeftClick() {
        }

        override fun onSingleClick() {
            goToLoginOrPersonalInfo()
        }

        override fun onRightClick() {
        }

        override fun onDialogDismiss() {
            accountInfoWarnDialog = null
        }
    }

    /**
     * With member support outside teenager and simple modes, routes to member login or the member
     * account page depending on Constants.isAssociateLogin. Otherwise it starts the market account
     * login, or when logged in opens personal info, showing a no-network toast instead when the
     * network type is -1.
     */
    private fun goToLoginOrPersonalInfo() {
        if (AssociateMemberManager.get().supportHmsAndVip() && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isSimpleMode()) {
            if (!Constants.isAssociateLogin) {
                activity?.let { AssociateMemberManager.get().intentLogin(it) }
            } else {
                AssociateMemberManager.get().intentAssociateMemberAccount()
            }
        } else {
            if (!UserAccountManager.getInstance().isLoggedIn(activity)) {
                val maps: MutableMap<String?, String?> = HashMap()
                maps["title"] = "登录注册"
                StatisticsManager.getInstance().reportEvent("click_menu", "Manager", maps)

                UserAccountManager.getInstance()
                    .startLogin(activity)
            } else {
                if (AppUtils.getNetworkType(activity) == -1) {
                    ToastUtil.showToast(R.string.zy_no_network_error)
                } else {
                    startActivity(PersonalInfoActivity::class.java)
                }
            }
        }
    }

    /**
     * Registers against the hosting activity; onDestroyView unregisters the same receiver object.
     */
    fun registeredReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.obtezo.market.action_all_download_task_refresh.action")
        activity?.registerReceiver(mReceiver, filter)
    }

    /**
     * Recounts download tasks whenever the all-tasks refresh broadcast arrives.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.obtezo.market.action_all_download_task_refresh.action") {
                initDownCount()
            }
        }
    }

    fun unRegisteredReceiver() {
        activity?.unregisterReceiver(mReceiver)
    }

    /**
     * Builds up to maxSize update icons in a two-row grid: 4 icons in 2 columns on phones, 6 in 3
     * columns on fold screens and 10 in 5 columns on other large screens. An empty list clears the
     * grid, and a hidden or zero-width grid waits for layout instead. Any exception hides the
     * grid, shows the empty tip and resets the cache.
     */
    private fun performRealUpdate() {
        try {
            if (activity == null) return
            var maxSize = 4
            if (AppUtils.isLargeScreen()) {
                if (AppUtils.isFoldScreen()) {
                    maxSize = 6
                } else {
                    maxSize = 10
                }
            }

            // columns is at least 2 for each of these sizes, so columns - 1 in the gap formula is
            // never zero.
            val columns = (maxSize / 2).coerceAtLeast(1)
            val updateInfos = UpdateIgnoreManager.getUpdateList()
            if (updateInfos.isNullOrEmpty()) {
                MarketLog.errorWithTag(TAG, "performRealUpdate remove all update view is null")
                updateGrid?.removeAllViews()
                mOldUpdateList = ArrayList()
                return
            }
            // isShown is false when the grid or any ancestor is not visible, and width stays 0
            // before the first layout pass.
            val gridWidth = updateGrid?.width ?: 0
            if (updateGrid?.isShown != true || gridWidth <= 0) {
                scheduleUpdateGrid()
                return
            }

            // The same list, icon count and width return early, so repeated refreshes keep the
            // existing icon views.
            if (isSameList(updateInfos, mOldUpdateList) && maxSize == mOldMaxSize && gridWidth == mOldGridWidth) {
                MarketLog.errorWithTag(TAG, "performRealUpdate same update list no replace will return")
                return
            }
            updateGrid?.removeAllViews()
            MarketLog.errorWithTag(TAG, "performRealUpdate start remove all views")

            updateGrid?.columnCount = columns
            updateGrid?.rowCount = 2
            val itemSize = DimenUtil.dp2px(50f)
            // Spreads the leftover width over the gaps between columns. For example a 600 px grid
            // with 2 columns and 150 px icons gives (600 - 300) / 1 = 300 px, and a grid narrower
            // than its icons gives 0.
            val gapX = ((gridWidth - itemSize * columns) / (columns - 1)).coerceAtLeast(0)

            // Only the first maxSize entries are drawn; since maxSize is 2 × columns, row is
            // always 0 or 1.
            val updateList = updateInfos.subList(0, updateInfos.size.coerceAtMost(maxSize))
            for (index in updateList.indices) {
                val info = updateList[index]
                val row = index / columns
                val col = index % columns
                val ivIcon = ImageView(activity)
                ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
                if(row < 2) {
                    val params = GridLayout.LayoutParams()
                    params.width = itemSize
                    params.height = itemSize
                    // The first column gets no left margin and later columns the gap; row 0 has 5
                    // dp below and row 1 has 5 dp above, giving 10 dp between rows.
                    params.setMargins(if (col == 0) 0 else gapX, if (row == 0) 0 else DimenUtil.dp2px(5f), 0, if (row == 0) DimenUtil.dp2px(5f) else 0)
                    updateGrid?.addView(ivIcon, params)
                    MarketLog.errorWithTag(TAG, "performRealUpdate start add image view")
                    ImageLoader.getInstance()
                        .loadRoundImage(activity, ivIcon, info.iconUrl, 0, 0, ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_12), R.drawable.ic_app_logo)
                }
            }
            // Caches the full list, not the truncated one, so a change beyond the shown icons
            // still triggers a rebuild next time.
            mOldUpdateList = ArrayList(updateInfos)
            mOldMaxSize = maxSize
            mOldGridWidth = gridWidth

        } catch (e: Exception) {
            updateGrid?.removeAllViews()
            updateGrid?.gone()
            rlOnekeyUpdate?.gone()
            tvUpdateEmptyTip?.visible()
            mOldUpdateList = ArrayList(0)
            mOldMaxSize = -1
            mOldGridWidth = -1
            MarketLog.errorWithTag(TAG, "update icon error " + e.message)
        }
    }

    /**
     * Loads the native template ad into flAd; the card wrapper is shown when the ad displays and
     * hidden when it is closed.
     */
    fun loadAdView() {
        AdManager.loadNativeTemplateAd(
            activity, Constants.MY_TEMPLATE_AD_SWITCH, Constants.MY_TEMPLATE_AD_ID,
            "我的", flAd, object : AdManager.OnNativeTemplateListener {
                override fun onAdShow() {
                    adView?.visible()
                }

                override fun onAdClose() {
                    adView?.gone()
                }
            })
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showAssociateVip() {
        tvUserName?.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            if (Constants.isAssociateVip)
                resources.getDrawable(R.drawable.zy_ic_top_vip) else null, null
        )
    }

    /**
     * The open-VIP row shows only with member support outside teenager and simple modes.
     */
    private fun showOpenVipView() {
        if (mRlOpenVip == null) {
            return
        }
        val supportHmsAndVip: Boolean = AssociateMemberManager.get().supportHmsAndVip()
        MarketLog.errorWithTag(TAG, "showOpenVipView supportHmsAndVip = $supportHmsAndVip")
        mRlOpenVip?.visibility =
            if (supportHmsAndVip && !AppUtils.isTeenagerModeEnabled() && !AppUtils.isSimpleMode()) View.VISIBLE else View.GONE
    }

    /**
     * Read once in getFix when the adapter is created, so it must be set before init for the
     * adapter to receive it.
     */
    private var mCallBackInterface: DownloadCallBackInterface? = null
    fun setDownloadCallBackInterface(mCallBack: DownloadCallBackInterface?) {
        mCallBackInterface = mCallBack
    }

    /**
     * Outside teenager and simple modes, restores the warning row from the saved flags and, with
     * member support, applies cached member data when both caches exist or requests it again
     * otherwise; then redraws the header. Counters and the fixed list refresh in every mode.
     */
    override fun onResume() {
        super.onResume()
        if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isSimpleMode()) {
            setLlExpandWarnView(isAvatarWarn || isNameWarn || isDescWarn)
            if (AssociateMemberManager.get().supportHmsAndVip()) {
                val cachedMealExpireInfo = AssociateMemberManager.get().getMealExpireInfoCache(activity)
                val cachedLoginInfo = AssociateMemberManager.get().getLoginInfoCache(activity)
                if (cachedMealExpireInfo != null && cachedLoginInfo != null) {
                    MarketLog.errorWithTag(TAG, "onResume saveMealExpireInfo")
                    saveMealExpireInfo(cachedMealExpireInfo)
                    saveMealExpireLoginInfo(cachedLoginInfo)
                } else {
                    getAssociateMember()
                    MarketLog.errorWithTag(TAG, "onResume associateMember")
                }
            }
            updateUser()
        }

        initUpdateData()
        initDownCount()
        fixManager?.onResume(horizontalMoreDataAdapter)
        initUninstallCleanTip()

    }

    /**
     * Removes any queued runnable and the pending layout listener; with no listener pending it
     * stops after the handler call.
     */
    private fun cancelUpdateGridSchedule() {
        mHandler.removeCallbacks(updateGridRunnable)
        val listener = updateGridLayoutListener ?: return
        updateGrid?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        updateGridLayoutListener = null
    }

    /**
     * Keeps at most one layout listener pending. The listener ignores layout passes while the grid
     * is hidden or zero-width, then removes itself and builds once; requestLayout asks for a pass
     * so it need not wait for some other change.
     */
    private fun scheduleUpdateGrid() {
        val grid = updateGrid ?: return
        cancelUpdateGridSchedule()
        // Wait until the grid is laid out and has a width before building the icons
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val currentGrid = updateGrid ?: return
                if (!currentGrid.isShown || currentGrid.width <= 0) {
                    return
                }
                // Removed before building, so the layout passes caused by adding icons do not call
                // back into performRealUpdate.
                currentGrid.viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateGridLayoutListener = null
                performRealUpdate()
            }
        }
        updateGridLayoutListener = listener
        grid.viewTreeObserver.addOnGlobalLayoutListener(listener)
        grid.requestLayout()
    }

    /**
     * A type of -1 returns without showing anything; otherwise the tip dialog shows after a 1000
     * ms delay if the fragment still has an activity.
     */
    private fun disposeAssociateMemberSwitch() {
        val type = AssociateMemberManager.get().associateMemberSwitchTipType
        MarketLog.errorWithTag(TAG, "disposeAssociateMemberSwitch type = $type")
        if (type == -1) {
            return
        }
        CoroutinesUtil.delayUI(activity, 1000) {
            activity?.let {
                AssociateMemberManager.get().showAssociateMemberSwitchTipDialog(it, type)
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun dismissShowingDialog() {
        // Looks up the dialog by tag in the activity's fragment manager, where onClick shows it.
        if (activity != null) {
            val fragment: Fragment? =
                activity!!.supportFragmentManager.findFragmentByTag(Constants.TAG_ACCOUNT_INFO_WARN)
            if (fragment is CommonDialogFragment) {
                fragment.dismissAllowingStateLoss()
            }
        }
        AssociateMemberManager.get().resetAssociateMemberSwitchTipDialog()
    }

    /**
     * Lists match only with the same size and, index by index, the same package name, icon URL and
     * version code; order matters, and a null on either side counts as different.
     */
    private fun isSameList(
        appList: List<UpdateAppInfo>?, tempAppList: List<UpdateAppInfo>
        ?
    ): Boolean {
        if (appList == null) return false
        if (tempAppList == null) return false
        if (tempAppList.size != appList.size) return false
        for (i in appList.indices) {
            val info = tempAppList[i]
            val tempInfo = appList[i]
            if (info.packageName != tempInfo.packageName ||
                info.iconUrl != tempInfo.iconUrl ||
                info.versionCode != tempInfo.versionCode
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Forwards the continue-download request to the fixed-list manager for its adapter.
     */
    fun teenagerContinueDownload() {
        fixManager?.teenagerContinueDownload(horizontalMoreDataAdapter)
    }

    /**
     * Looks up the RecyclerView with id rv inside the fixed-list container, null if absent or of
     * another type, and reports vertical exposure with the same scene used when the list was
     * built.
     */
    private fun reportShowFixWhenVisible() {
        val recyclerView = flAppList?.findViewById<View>(R.id.rv) as? RecyclerView

        val beizi1 = "应用广告混合"
        val scene = getFixScene(beizi1, "101AWL001", 0)
        fixManager?.reportShowVertical(
            recyclerView, activity,
            0, "from_me_ad_app_scroll", horizontalMoreDataAdapter, scene
        )
    }
}
