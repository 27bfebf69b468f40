/*
 * Runs the app's splash screen: it chooses between a FENVEZO splash ad, the app's own start-page
 * image with a skip countdown, or going straight home. The activity first calls initStartupLayout
 * and then showFenvezoSplash. If the ad fails, updateStartUpImage fetches start-page data.
 * onHandlerStartupImage then picks the rotation position and saveAdData filters and caches the
 * list. displayAd loads the image with Glide and startCountDownTimer shows it and counts down.
 * Timers armed by splashAdTimeOut race the async callbacks through the shared flags
 * isSplashAdResult and isSplashAdTimeOutCompelGoHome. The ad rotation state lives in
 * PreferenceManager keys and in the CacheStore object "startUpAdInfo".
 */
package com.market.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.market.net.data.AppInfoBto
import com.market.net.data.TerminalInfo
import com.market.net.request.BaseReq
import com.market.net.response.GetStartPageResp
import com.market.statistics.OtherReportUtil
import com.market.statistics.unify.UnifyReportManager
import com.market.statistics.unify.UnifyReportUtil
import com.market.updateSelf.SelfUpdateManager
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.InterfaceTimingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.market.Splash
import com.obtezo.market.ad.AdManager
import com.obtezo.market.ad.base.api.ISplashAd
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.cache.CacheStore
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.market.viewModel.SplashViewModel
import com.obtezo.ui.activity.main.MainActivity

import java.io.PrintWriter
import java.io.StringWriter

import account.UserAccountManager

/**
 * Does nothing until initStartupLayout binds the activity, view model and child views, so that
 * call must come before any other method here.
 */
class StartUpLayout : RelativeLayout {
    private var mContext: Context? = null
    private var mActivity: Splash? = null
    private var mViewModel: SplashViewModel? = null
    private var mTimerHandler: Handler? = null
    private var mSkip: TextView? = null
    private var flBackground: RelativeLayout? = null
    private var rlSkip:RelativeLayout? = null
    private var rlSplashAnim: RelativeLayout? = null
    private var lavSplashAnim: LottieAnimationView? = null
    private var ivSelfAd: SwipeableImageView? = null
    /**
     * Seconds left on the own-image countdown. Each tick shows the value and then decrements it:
     * 3, 2 and 1 are shown at 0 s, 1 s and 2 s, and the tick at 3 s sees 0 and closes. releaseRes
     * sets it back to 3.
     */
    private var count = 3
    private var startUpBitmap: Bitmap? = null
    /**
     * Becomes true once any ad, image or failure result has arrived. Pending timeouts return early
     * when it is set, and the ad failure callbacks use it to choose between fetching the start
     * page and closing.
     */
    private var isSplashAdResult = false
    /**
     * Set only by the timeout, and never cleared in this class. Late results check it and skip
     * showing anything.
     */
    private var isSplashAdTimeOutCompelGoHome = false
    /**
     * Set by onAdLoaded and onAdShow. It is one of the three conditions jumpImmediately needs.
     */
    private var mIsResultFenvezoAd = false
    private var mTimingUtil: InterfaceTimingUtil? = null
    private var mSelfUpdateManager: SelfUpdateManager? = null
    /**
     * Set by the activity through setCanJumpImmediately and read only by jumpImmediately.
     */
    private var mCanJumpImmediately = false
    /**
     * Set through setIsActivityVisible. onAdClose leaves the splash open while this is false.
     */
    private var mIsActivityVisible = false

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Only stores the context; the child views are not inflated until initStartupLayout.
     */
    private fun init(context: Context?) {
        mContext = context
    }

    /**
     * 初始化视图布局
     */
    fun initStartupLayout(activity: Splash, mViewModel: SplashViewModel?, timingUtil: InterfaceTimingUtil) {
        // Without a context the layout stays unbound, and the activity, view model and views all
        // remain null.
        if (mContext == null) return
        mTimingUtil = timingUtil
        mActivity = activity
        this.mViewModel = mViewModel
        // Created once and reused. It holds the next allowed show times for the
        // "fenvezo_splash_advertising_show" and "splash_advertising" keys.
        if (mSelfUpdateManager == null) {
            mSelfUpdateManager = SelfUpdateManager(MarketApplication.getRootContext())
        }
        // Passing this as the root attaches the inflated children directly to this layout.
        val inflate = inflate(mActivity, R.layout.zy_main_welcome_view, this)
        flBackground = inflate.findViewById(R.id.fl_other_ad)
        ivSelfAd = inflate.findViewById(R.id.iv_self_ad)
        rlSplashAnim = inflate.findViewById(R.id.rl_splash_anim)
        lavSplashAnim = inflate.findViewById(R.id.lav_splash_anim)
        rlSkip = inflate.findViewById(R.id.rl_skip)
        mSkip = inflate.findViewById(R.id.zy_skip)
        rlSkip!!.setOnClickListener { closeSplash() }
        // Starts with every container hidden until an ad or image result picks a state.
        showSplashStatus(SPLASH_STATUS_BG)
        initSelfSplashAnim()

        // Swipe and click both go to clickSelfAd; only the reported type string differs.
        ivSelfAd?.setOnSwipeListener {
            MarketLog.infoWithTag("startActivityFromStartUpAd", "slide self ad")
            clickSelfAd("slide")
        }
        ivSelfAd?.setOnClickListener {
            MarketLog.infoWithTag("startActivityFromStartUpAd", "click self ad")
            clickSelfAd("click")
        }
    }

    /**
     * Opens the ad behind the shown start-page image. It reads the list cached by saveAdData and
     * the index stored in "ad_info_position", which is the index displayAd last showed from that
     * same filtered list. Nothing happens when the cache is missing or empty, and any exception
     * inside the try is printed and swallowed.
     */
    private fun clickSelfAd(type:String){
        val startUpAdInfo = CacheStore.readObject("startUpAdInfo") as GetStartPageResp?
        if (startUpAdInfo != null && !ListUtil.isEmpty(startUpAdInfo.appList)) {
            val position =
                PreferenceManager.getInstance().getString("ad_info_position", null)
            val intPosition = position.toInt()
            val appInfo =
                startUpAdInfo.appList[intPosition]
            if (mActivity != null && appInfo != null) {
                try {
                    // MainActivity is started first, so the ad target opened afterwards sits above
                    // it in the back stack.
                    mActivity?.startActivity(
                        Intent(
                            mContext,
                            MainActivity::class.java
                        )
                    )
                    val titleScene = UnifyReportUtil.getTitleScene(null, "启动页开屏", null, -1, null, true)
                    val appScene: String
                    // resType 1 is reported as an app scene at that index; any other value is
                    // reported as a topic scene keyed by appId. For example, position 2 with
                    // resType 1 gives getAppScene(titleScene, 2, null).
                    if (appInfo.resType == 1) {
                        appScene = UnifyReportUtil.getAppScene(titleScene, intPosition, null)
                    } else {
                        appScene = UnifyReportUtil.getTopicScene(titleScene, appInfo.appId, intPosition)
                    }
                    // The install flag is 1 when the installed version of the package is older
                    // than appInfo.versionCode, otherwise 0.
                    UnifyReportManager.get().reportApp(type, appScene, appInfo.trackData, if (AppUtils.isInstalledVersionOlder(mActivity, appInfo.packageName, appInfo.versionCode)) 1 else 0, "", -1, null, null)
                    AppUtils.startActivityFromStartUpAd(
                        mActivity,
                        appInfo,
                        "Welcome",
                        true,
                        appInfo.trackUrl,
                        appScene,
                        true
                    )
                    // After handing off to the ad target, the activity closes its ad and leaves
                    // full screen.
                    mActivity?.closeAd()
                    AppUtils.setFullScreen(mActivity, false)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                MarketLog.infoWithTag("startActivityFromStartUpAd", "Click appInfo is null")
            }
        }
    }
    /**
     * 初始化自己的开屏动画
     */
    private fun initSelfSplashAnim() {
        // loop(true) keeps the animation repeating until stopSelfSplashAnim pauses it.
        lavSplashAnim?.setAnimation(R.raw.selfsplashanim)
        lavSplashAnim?.loop(true)
    }

    /**
     * 开始播放展示自己的开屏动画
     */
    fun startSelfSplashAnim() {
        // Skips playAnimation while the animation is already running, so repeated calls do not
        // restart it.
        if (!lavSplashAnim?.isAnimating!!) {
            lavSplashAnim?.playAnimation()
        }

    }

    /**
     * 停止播放展示自己的开屏动画
     */
    fun stopSelfSplashAnim() {
        if (lavSplashAnim?.isAnimating!!) {
            lavSplashAnim?.pauseAnimation()
        }

    }

    /**
     * 关闭启动页
     */
    private fun closeSplash() {
        // Closes without preloading the home ad. It is used where preHomeAd has already run
        // (onAdShow, startCountDownTimer), or where nothing should load (skip, no consent,
        // countdown end).
        mActivity?.onStartUpClosed()
        stopSelfSplashAnim()
    }

    /**
     * 关闭启动页并预加载下个页面的广告
     */
    private fun closeSplashAndPreHomeAd() {
        // Preloads the home ad before closing. It is used by timeouts, empty data, disabled
        // intervals and failure paths, where nothing else has called preHomeAd.
        mActivity?.preHomeAd()
        mActivity?.onStartUpClosed()
        stopSelfSplashAnim()
    }

    /**
     * 释放资源
     */
    fun releaseRes(){
        // Drops the bitmap reference, cancels pending countdown ticks and resets count, so a later
        // startCountDownTimer counts from 3 again. The result flags are left as they are.
        try {
            if (startUpBitmap != null) {
                startUpBitmap = null
            }
            if (mTimerHandler != null) {
                MarketLog.errorWithTag(TAG, "releaseRes mTimerHandler!!.removeCallbacksAndMessages")
                // A null token removes every pending message and callback on this handler,
                // including the what=100 ticks.
                mTimerHandler!!.removeCallbacksAndMessages(null)
                mTimerHandler = null
            }
            count = 3
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置能否立即跳转
     */
    fun setCanJumpImmediately(mCanJumpImmediately: Boolean){
        this.mCanJumpImmediately = mCanJumpImmediately
    }
    fun setIsActivityVisible(mIsActivityVisible: Boolean){
        this.mIsActivityVisible = mIsActivityVisible
    }
    /**
     * 立即跳转
     */
    fun jumpImmediately(){
        MarketLog.errorWithTag(TAG, "jumpImmediately mCanJumpImmediately = $mCanJumpImmediately  mIsResultFenvezoAd = $mIsResultFenvezoAd")
        // All three must hold: the activity allowed the jump, consent was given, and an FENVEZO ad
        // was loaded or shown.
        if (mCanJumpImmediately && PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP") && mIsResultFenvezoAd){
            closeSplash()

        }
    }

    /**
     * The safe call makes this a no-op when AdManager holds no splash ad.
     */
    fun onDestroy(){
        AdManager.getISplashAd()?.destroy()
    }


    /**
     * 根据ADROI状态展示加载样式
     */
    fun showSplashStatus(type: Int) {
        // One container is visible per state. BG hides all; FENVEZO shows only the third-party
        // container. Any other value shows the own image, skip button and Lottie animation.
        when (type) {
            // The state used at init, so nothing shows before a result arrives.
            SPLASH_STATUS_BG -> {
                flBackground?.visibility = GONE
                ivSelfAd?.visibility = GONE
                rlSkip?.visibility = GONE
                rlSplashAnim?.visibility = GONE
            }
            SPLASH_STATUS_FENVEZO_AD -> {
                flBackground?.visibility = VISIBLE
                ivSelfAd?.visibility = GONE
                rlSkip?.visibility = GONE
                rlSplashAnim?.visibility = GONE
            }
            else -> {
                // Reached by SPLASH_STATUS_SELF_AD from startCountDownTimer.
                flBackground?.visibility = GONE
                ivSelfAd?.visibility = VISIBLE
                rlSkip?.visibility = VISIBLE
                rlSplashAnim?.visibility = VISIBLE
            }
        }
    }

    /**
     * 加载adroi广告超时 跳转到home
     */
    fun splashAdTimeOut(splashTimeLimit:Long){
        // Both the FENVEZO request (10 s) and the start-page request (5 s) arm this timer, so two
        // can be pending at once. Each fires only if no result has arrived by then, and the first
        // to fire marks the splash as forced home so later callbacks stop.
        CoroutinesUtil.delayUI(mActivity, splashTimeLimit) {
            // A result already arrived, so this timer has nothing to do. For example, the ad fails
            // at 3 s and sets isSplashAdResult before updateStartUpImage arms its 5 s timer; that
            // timer then fires at 8 s and returns here, as does the 10 s one.
            if (isSplashAdResult) {
                MarketLog.errorWithTag(TAG, "splashAdTimeOut return")
                return@delayUI
            }
            // From here on, onAdLoaded and onResourceReady return early and onAdShow skips its
            // later steps.
            isSplashAdTimeOutCompelGoHome = true
            MarketLog.errorWithTag(TAG, "splashAdTimeOut toHome")
            closeSplashAndPreHomeAd()
        }
    }

    /**
     * adroi开屏 广告请求
     */
    fun showFenvezoSplash(hasAdRes: Boolean) {
        // Consent is stored as "IS_IGNORE_TIP" = true. Without it, or without the update manager,
        // the splash closes at once and the home ad is not preloaded.
        if (!PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP") || mSelfUpdateManager == null) {
            MarketLog.errorWithTag("ls_fenvezo_request", "showFenvezoSplash Non-consent agreement")
            closeSplash()
            return
        }
        // The request runs only once the "fenvezo_splash_advertising_show" interval has passed. Each
        // load, show or failure pushes it forward by SPLASH_INTERVAL_TIME.
        if (mSelfUpdateManager?.isTimeIntervalPassed("fenvezo_splash_advertising_show") == true && hasAdRes && mActivity != null && flBackground != null) {
            // Armed before the request, so the splash is forced home if no result arrives within
            // 10 s.
            splashAdTimeOut(10000L)
            // Used only to log elapsed whole seconds in the failure callbacks; for example, 2700
            // ms logs as 2 s.
            val startTime = System.currentTimeMillis()
            try {
                MarketLog.errorWithTag(TAG, "showFenvezoSplash req")
                MarketLog.errorWithTag("ls_fenvezo_request", "showFenvezoSplash req splash container visibility = ${flBackground != null && flBackground ?.visibility == View.VISIBLE}")
                // The ad renders into flBackground, which becomes visible only when onAdLoaded or
                // onAdShow switches the state.
                AdManager.loadSplashAd(
                    mActivity,
                    "YOUR_FENVEZO_SPLASH_AD_ID",
                    flBackground,
                    object : AdManager.OnSplashAdRequestListener {
                        override fun onAdLoaded(splashAd: ISplashAd) {
                            // Set before the timeout check so jumpImmediately still sees that an
                            // FENVEZO ad arrived, even a late one.
                            mIsResultFenvezoAd = true
                            // A load that arrives after the timeout is neither shown nor counted
                            // against the interval.
                            if (isSplashAdTimeOutCompelGoHome){
                                return
                            }
                            MarketLog.errorWithTag(TAG, "showFenvezoSplash onAdLoaded")
                            MarketLog.errorWithTag("ls_fenvezo_request", "showFenvezoSplash onAdLoaded")
                            ImmersionBarUtil.hideStatusBarAndNavigationBar(mActivity)
                            // A successful load pushes the next allowed ad request forward by
                            // SPLASH_INTERVAL_TIME.
                            mSelfUpdateManager?.setNextShowTime("fenvezo_splash_advertising_show", Constants.SPLASH_INTERVAL_TIME)
                            showSplashStatus(SPLASH_STATUS_FENVEZO_AD)
                        }

                        override fun onAdLoadFail(msg: String?) {
                            // A failure also pushes the interval forward, so a failing ad is not
                            // retried on every launch.
                            mSelfUpdateManager?.setNextShowTime(
                                "fenvezo_splash_advertising_show",
                                Constants.SPLASH_INTERVAL_TIME
                            )
                            val time: Long = (System.currentTimeMillis() - startTime) / 1000
                            MarketLog.errorWithTag(
                                TAG,
                                "showFenvezoSplash onAdLoadFail: " + time + "s  " + msg
                            )
                            MarketLog.errorWithTag(
                                "ls_fenvezo_request",
                                "showFenvezoSplash onAdLoadFail: " + time + "s  " + msg
                            )
                            // Only the first result falls back to the start page. A second
                            // failure, or a failure after onAdShow or the catch below, closes
                            // instead of fetching again.
                            if (!isSplashAdResult) {
                                isSplashAdResult = true
                                MarketLog.errorWithTag(
                                    TAG,
                                    "showFenvezoSplash onAdLoadFail updateStartUpImage"
                                )
                                MarketLog.errorWithTag(
                                    "ls_fenvezo_request",
                                    "showFenvezoSplash onAdLoadFail updateStartUpImage"
                                )
                                // 开屏广告加载失败后，
                                // 从接口获取启动页，展示或者跳转到home
                                updateStartUpImage()
                            } else {
                                // Another result already exists, so the splash simply goes home
                                // with the preload.
                                closeSplashAndPreHomeAd()
                            }
                        }

                        override fun onAdShowFail() {
                            // Handled the same way as onAdLoadFail: the interval is pushed forward
                            // and the first result falls back to the start page.
                            mSelfUpdateManager?.setNextShowTime(
                                "fenvezo_splash_advertising_show",
                                Constants.SPLASH_INTERVAL_TIME
                            )
                            val time: Long = (System.currentTimeMillis() - startTime) / 1000
                            MarketLog.errorWithTag(
                                TAG,
                                "showFenvezoSplash onAdShowFail: " + time + "s"
                            )
                            MarketLog.errorWithTag(
                                "ls_fenvezo_request",
                                "showFenvezoSplash onAdShowFail: " + time + "s"
                            )
                            if (!isSplashAdResult) {
                                isSplashAdResult = true
                                MarketLog.errorWithTag(
                                    TAG,
                                    "showFenvezoSplash onAdShowFail updateStartUpImage"
                                )
                                MarketLog.errorWithTag(
                                    "ls_fenvezo_request",
                                    "showFenvezoSplash onAdShowFail updateStartUpImage"
                                )
                                // 开屏广告展示失败后，
                                // 从接口获取启动页，展示或者跳转到home
                                updateStartUpImage()
                            } else {
                                closeSplashAndPreHomeAd()
                            }
                        }

                        override fun onAdShow() {
                            // Records the shown ad for jumpImmediately, and marks a result so
                            // pending timeouts stand down, even if the timeout already forced
                            // home.
                            mIsResultFenvezoAd = true
                            MarketLog.errorWithTag(TAG, "showFenvezoSplash onAdShow")
                            MarketLog.errorWithTag("ls_fenvezo_request", "showFenvezoSplash onAdShow")
                            showSplashStatus(SPLASH_STATUS_FENVEZO_AD)
                            isSplashAdResult = true
                            if (isSplashAdTimeOutCompelGoHome){
                                return
                            }
                            ImmersionBarUtil.hideStatusBarAndNavigationBar(mActivity)
                            mSelfUpdateManager?.setNextShowTime("fenvezo_splash_advertising_show", Constants.SPLASH_INTERVAL_TIME)
                            // The home ad is preloaded here because the later onAdClose ends
                            // through closeSplash, which does not preload.
                            mActivity?.preHomeAd()
                        }

                        override fun onAdClick() {
                            // Clicks are only logged here.
                            MarketLog.errorWithTag(TAG, "showFenvezoSplash onAdClick")
                            MarketLog.errorWithTag("ls_fenvezo_request", "showFenvezoSplash onAdClick")
                        }

                        override fun onAdClose() {
                            MarketLog.errorWithTag(TAG, "showFenvezoSplash onAdClose")
                            MarketLog.errorWithTag("ls_fenvezo_request", "showFenvezoSplash onAdClose")
                            // When the activity is not visible the splash stays open here.
                            // jumpImmediately can close it later, once it sees an FENVEZO result and
                            // consent.
                            if (!mIsActivityVisible){
                                return
                            }
                            // With the activity visible, the ad's own close ends the splash.
                            closeSplash()
                        }
                    })
            } catch (e: Exception) {
                // The full stack trace is captured as a string so it fits into a single log entry.
                val info = StringWriter()
                e.printStackTrace(PrintWriter(info))
                MarketLog.errorWithTag(TAG, "showFenvezoSplash Exception = $info")
                MarketLog.errorWithTag("ls_fenvezo_request", "showFenvezoSplash Exception = $info")
                // Marks a result so the 10 s timer stays idle, then closes without preloading.
                isSplashAdResult = true
                closeSplash()
            }
        } else {
            // Reached when the interval has not passed, hasAdRes is false, or the activity or
            // container is missing.
            MarketLog.errorWithTag("ls_fenvezo_request", "fenvezo splash req within time")
            closeSplashAndPreHomeAd()
        }
    }

    /**
     * 从接口获取启动页数据
     */
    fun updateStartUpImage() {
        // Without a view model there is no start-page source, so the splash goes home.
        if (mViewModel == null) {
            closeSplashAndPreHomeAd()
            return
        }
        // A second timer for this request. It only takes effect if isSplashAdResult is still false
        // when it fires.
        splashAdTimeOut(5000L)
        MarketLog.errorWithTag(TAG, "Get Start Page Start")
        val req = BaseReq()
        val terminalInfo: TerminalInfo =
            DeviceInfoCache.getTerminalInfo(MarketApplication.getRootContext())
        // The terminal info from the device cache is sent with the current account's openid.
        terminalInfo.openid = UserAccountManager.getInstance().getOpenId()
        req.setTerminalInfo(terminalInfo)
        mViewModel?.getStartPage(mContext, req, { startPageResp ->
            MarketLog.errorWithTag(
                TAG,
                "updateStartUpImage onDataSuccess"
            )
            // The activity is gone, so the response is dropped without closing anything.
            if (isActivityNoOk(mActivity)) {
                return@getStartPage
            }
            // Shown only when isShow is true and appList is non-null, and when either appList or
            // popularizeAdAppList has entries. For example, an empty appList with popularize
            // entries [A installed, B not installed] ends with appList = [B].
            if (MarketApplication.getRootContext() != null && startPageResp.appList != null && (startPageResp.appList.size != 0
                            || !ListUtil.isEmpty(startPageResp.popularizeAdAppList)) && startPageResp.isShow) {
                val popularizeAdAppList = startPageResp.popularizeAdAppList
                MarketLog.errorWithTag(TAG, "updateStartUpImage insert " + popularizeAdAppList?.size)
                if (!ListUtil.isEmpty(popularizeAdAppList)) {
                    for (i in popularizeAdAppList.indices) {
                        val appInfoBto = popularizeAdAppList[i]
                        if (appInfoBto != null && !AppUtils.isPackageInstalled(
                                mContext,
                                appInfoBto
                            )
                        ) {
                            // The first uninstalled popularize app replaces the whole appList;
                            // later entries are ignored. If all of them are installed, appList
                            // stays as it came.
                            startPageResp.appList.clear()
                            startPageResp.appList.add(appInfoBto)
                            MarketLog.errorWithTag(
                                TAG,
                                "updateStartUpImage insert popularizeAdApp " + appInfoBto.name
                            )
                            break
                        }
                    }
                }
                onHandlerStartupImage(MarketApplication.getRootContext(), startPageResp)
            } else {
                MarketLog.errorWithTag(
                    TAG,
                    "updateStartUpImage data isEmpty"
                )
                closeSplashAndPreHomeAd()
            }
        }, { errorCode, errorMessage ->
            MarketLog.errorWithTag(
                TAG,
                "updateStartUpImage onDataFail errorCode = $errorCode errorMessage = $errorMessage"
            )
            if (isActivityNoOk(mActivity)) {
                return@getStartPage
            }
            // A failed fetch is treated as a result, so the 5 s timer stays idle while the splash
            // goes home.
            isSplashAdResult = true
            closeSplashAndPreHomeAd()
        })
    }

    /**
     * Decides whether and which start-page image to show. A new deploy date resets the rotation
     * and displays position 0. A missing cache resets and saves but goes home without showing
     * anything. Otherwise the "splash_advertising" interval decides whether to advance the
     * rotation and display, or to go home. Any exception goes home.
     */
    private fun onHandlerStartupImage(context: Context, result: GetStartPageResp) {
        try {
            //首先确定广告显示情况
            if (PreferenceManager.getInstance().getString("ad_deploy_time", null).isNullOrEmpty()
                || !TextUtils.equals(PreferenceManager.getInstance().getString("ad_deploy_time", null), result.date)
            ) {
                //配表时间与上次不同，保存广告信息，重头开始显示
                PreferenceManager.getInstance().putString("ad_info_position", "0", true)
                //存储广告信息
                saveAdData(context, result)
                //显示广告
                displayAd(context, result)
                return
            }

            //启动页信息 如果为空，需要重头开始读取
            val startUpAdInfo = CacheStore.readObject("startUpAdInfo") as GetStartPageResp?
            if (startUpAdInfo == null || ListUtil.isEmpty(startUpAdInfo.appList)) {
                //广告信息无法获得，重头开始显示
                PreferenceManager.getInstance().putString("ad_info_position", "0", true)
                //存储广告信息
                saveAdData(context, result)
                // The data is saved now, but the image will only show on a later launch.
                closeSplashAndPreHomeAd()
                return
            }

            if (mSelfUpdateManager?.isTimeIntervalPassed("splash_advertising") == true) {
                MarketLog.errorWithTag(TAG, "onHandlerStartupImage saveNextTime " + result.interval)
                // The server's interval sets when the next image may show. saveAdData stores the
                // same value again when consent is given.
                mSelfUpdateManager!!.setNextShowTime("splash_advertising", result.interval)
                //更新广告显示顺序
                if (PreferenceManager.getInstance().getString("ad_info_position", null).isNullOrEmpty() //没有存过数据
                    || Integer.parseInt(PreferenceManager.getInstance().getString("ad_info_position", null)) >= result.appList.size - 1 //之前广告显示到末尾了
                    || !PreferenceManager.getInstance().getBoolean("IS_IGNORE_TIP") //没同意隐私政策&协议
                    || !PreferenceManager.getInstance()
                        .getBoolean("IS_LOAD_PIC") //启动页图片未加载过
                ) {
                    //未存过数据或之前广告显示到末尾了
                    PreferenceManager.getInstance().putString("ad_info_position", "0", true)
                } else {
                    //切换到下一张广告
                    val position = PreferenceManager.getInstance().getString("ad_info_position", null).toInt() + 1
                    PreferenceManager.getInstance().putString("ad_info_position", position.toString(), true)
                }
                //存储广告信息
                saveAdData(context, result)
                //显示广告
                displayAd(context, result)
            } else {
                //启动页展示间隔未到
                MarketLog.errorWithTag(TAG, "onHandlerStartupImage splash show within time")
                closeSplashAndPreHomeAd()
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "onHandlerStartupImage Exception = " + e.message)
            closeSplashAndPreHomeAd()
        }
    }

    /**
     * Filters result.appList in place, so displayAd, called next with the same object, indexes the
     * filtered list. It then caches the result and stores the deploy date and, if consent is
     * given, the interval.
     */
    private fun saveAdData(context: Context, result: GetStartPageResp?) {
        if (result == null) {
            MarketLog.errorWithTag(TAG, "saveAdData startUpAdinfo == null")
            return
        }
        MarketLog.infoWithTag(TAG, "showSplashAd isMindInstalled = " + result.isMindInstalled)
        val packageNameList: MutableList<String> = ArrayList()
        val appInfoBtoList: MutableList<AppInfoBto> = ArrayList()
        if (!ListUtil.isEmpty(result.appList)) {
            val size = result.appList.size
            for (i in 0 until size) {
                val infoBto = result.appList[i]
                if (infoBto != null) {
                    val isPackageInstalled = AppUtils.isPackageInstalled(context, infoBto)
                    // 过滤不展示的应用及重复包名
                    if (infoBto.gift <= 0 && (isPackageInstalled || infoBto.isLaHuoApp && infoBto.adType != 3003)
                        && (!isPackageInstalled || !infoBto.isLaHuoApp && result.isMindInstalled != 0)
                        || packageNameList.contains(infoBto.packageName)) {
                        MarketLog.infoWithTag(
                            TAG,
                            "showSplashAd isHonorIntentDeeplink appName = " + infoBto.name + " isLaHuoApp = " + infoBto.isLaHuoApp
                        )
                    } else {
                        appInfoBtoList.add(infoBto)
                        // The first entry for a package wins; later duplicates hit the contains
                        // check above.
                        packageNameList.add(infoBto.packageName)
                    }
                }
            }
        }
        MarketLog.infoWithTag(TAG, "showSplashAd appInfoBtoList.size = " + appInfoBtoList.size)
        result.appList = appInfoBtoList
        CacheStore.saveObject(result, "startUpAdInfo")

        //将这次获取到的启动页配表时间保存下来
        PreferenceManager.getInstance().putString("ad_deploy_time", result.date, true)
        if (PreferenceManager.getInstance()
                .getBoolean("IS_IGNORE_TIP")
        ) {//已同意隐私政策与协议
            MarketLog.errorWithTag(TAG, "Splash save time interval>>>>>" + result.interval)
            mSelfUpdateManager?.setNextShowTime("splash_advertising", result.interval)
        }
    }

    /**
     * Picks the image at the stored position and loads it as a bitmap with Glide. Success starts
     * the countdown and reports an exposure. Failure, or a load that arrives after the timeout,
     * saves the position in "ad_load_failed" so the next launch retries the same index.
     */
    private fun displayAd(context: Context, result: GetStartPageResp) {
        try {
            //Whether the consent agreement
            if (!PreferenceManager.getInstance()
                    .getBoolean("IS_IGNORE_TIP")
            ) {//已同意隐私政策与协议时为true
                MarketLog.errorWithTag(TAG, "displayAd Non-consent agreement")
                closeSplash()
                return
            }
            if (!PreferenceManager.getInstance().getString("ad_load_failed", null).isNullOrEmpty()) {
                //上次启动页图片加载失败或未展示，继续展示该位置的启动页
                PreferenceManager.getInstance().putString("ad_info_position", PreferenceManager.getInstance().getString("ad_load_failed", null), true)
            }
            //Whether the position exceeds the list size
            val curPosition = PreferenceManager.getInstance().getString("ad_info_position", null).toInt()
            // Keeps the index inside the filtered list; for example, 4 with 3 entries becomes 0.
            if (curPosition >= result.appList.size) {
                PreferenceManager.getInstance().putString("ad_info_position", "0", true)
            }
            val appInfos = result.appList
            val position = PreferenceManager.getInstance().getString("ad_info_position", null).toInt()
            // With an empty appList this index throws, and the catch below marks a result and goes
            // home.
            val curImageUrl = appInfos[position].webUrl
            //Whether URL is available
            if (curImageUrl.isNullOrEmpty()) {
                // An empty URL is only logged; the load below still runs.
                MarketLog.errorWithTag(TAG, "displayAd curImageUrl isNullOrEmpty")
            }
            val options: RequestOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
            Glide.with(context)
                .asBitmap()
                .load(curImageUrl)
                .apply(options)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        isSplashAdResult = true
                        // Remembers the failed index for the retry at the top of displayAd.
                        PreferenceManager.getInstance().putString("ad_load_failed", PreferenceManager.getInstance().getString("ad_info_position", null), true)
                        closeSplashAndPreHomeAd()
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Marks a result so any pending timeout stays idle.
                        isSplashAdResult = true
                        startUpBitmap = resource
                        MarketLog.errorWithTag(TAG, "displayAd onResourceReady")
                        if (startUpBitmap == null || startUpBitmap!!.isRecycled) {
                            closeSplashAndPreHomeAd()
                            return
                        }
                        // 拉启动页过程中，开屏广告超过时长了 不往下执行
                        if (isSplashAdTimeOutCompelGoHome){
                            MarketLog.errorWithTag(TAG, "displayAd compelGoHome")
                            // The image was never shown, so this index is kept for retry on the
                            // next launch.
                            PreferenceManager.getInstance().putString("ad_load_failed", PreferenceManager.getInstance().getString("ad_info_position", null), true)
                            return
                        }
                        // Marks that an image has shown, which lets onHandlerStartupImage advance
                        // the rotation next time instead of resetting.
                        PreferenceManager.getInstance().putBoolean("IS_LOAD_PIC", true)
                        startCountDownTimer()
                        // Clears the retry marker once the image is actually shown.
                        PreferenceManager.getInstance().putString("ad_load_failed", "", true)
                        //Get App details
                        if (PreferenceManager.getInstance().getString("ad_info_position", null).toInt() >= result.appList.size) {
                            PreferenceManager.getInstance().putString("ad_info_position", "0", true)
                        }
                        // The same index clickSelfAd will later read for this image.
                        val position = PreferenceManager.getInstance().getString("ad_info_position", null).toInt()
                        val appInfo = result.appList[position]
                        if (null == appInfo) return
                        val titleScene = UnifyReportUtil.getTitleScene(
                            null,
                            "启动页开屏",
                            null,
                            -1,
                            null,
                            true
                        )
                        val appScene: String
                        appScene = if (appInfo.resType == 1) {
                            UnifyReportUtil.getAppScene(titleScene, position, null)
                        } else {
                            UnifyReportUtil.getTopicScene(titleScene, appInfo.appId, position)
                        }
                        OtherReportUtil.reportExposure_App(
                            mActivity,
                            appInfo,
                            "Welcome",
                            appScene
                        )
                        // Reported as "show", with the same install flag rule as the click report.
                        UnifyReportManager.get().reportApp(
                            "show",
                            appScene,
                            appInfo.trackData,
                            if (AppUtils.isInstalledVersionOlder(
                                    mActivity,
                                    appInfo.packageName,
                                    appInfo.versionCode
                                )
                            ) 1 else 0,
                            "",
                            1,
                            null,
                            null
                        )
                    }

                    // No action is taken when the target is cleared.
                    override fun onLoadCleared( placeholder: Drawable?) {}
                })
        } catch (e: Exception) {
            isSplashAdResult = true
            MarketLog.errorWithTag(TAG, "displayAd Exception = " + e.message)
            closeSplashAndPreHomeAd()
        }
    }

    /**
     * Start the countdown timer
     */
    @SuppressLint("HandlerLeak")
    fun startCountDownTimer() {
        // Without a usable bitmap there is nothing to count down over, so the splash goes home.
        if (startUpBitmap == null || startUpBitmap!!.isRecycled) {
            closeSplashAndPreHomeAd()
            return
        }
        ImmersionBarUtil.hideStatusBarAndNavigationBar(mActivity)
        showSplashStatus(SPLASH_STATUS_SELF_AD)
        ivSelfAd?.setImageBitmap(startUpBitmap)
        // 展示自己的广告时，停止启动页耗时统计
        mTimingUtil?.reqEnd()
        mTimingUtil?.logDuration("SplashTime","reqStart","reqEnd")
        startSelfSplashAnim()
        // Handler() binds to the calling thread's Looper. This runs from Glide's onResourceReady,
        // which Glide delivers on the main thread.
        mTimerHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 100 is the only tick message. Each tick reschedules itself one second later
                // until count reaches 0.
                if (msg.what == 100) {
                    try {
                        if (count > 0) {
                            mSkip?.text = mContext!!.getString(R.string.skip_space) + count
                            count--
                            mTimerHandler?.sendEmptyMessageDelayed(100, 1 * 1000.toLong())
                        } else if (count == 0) {
                            closeSplash()
                        }
                    } catch (e: Exception) {
                        MarketLog.errorWithTag(
                            TAG,
                            "startCountDownTimer Exception = " + e.message
                        )
                        closeSplash()
                    }
                }
            }
        }
        // The first tick runs at once, so "skip 3" appears together with the image.
        mTimerHandler!!.sendEmptyMessageDelayed(100, 0)
        mActivity?.preHomeAd() //保证在自己的启动页展示之后预加载首页广告
    }

    companion object {
        /**
         * SPLASH_STATUS_BG is the only state constant visible outside the class; the other two are
         * set only from inside it.
         */
        private val TAG: String = StartUpLayout::class.java.simpleName
        // 显示启动页背景
        const val SPLASH_STATUS_BG: Int = 0;
        // 显示adroi开屏广告
        private const val SPLASH_STATUS_FENVEZO_AD: Int = 1;
        // 显示自定义开屏
        private const val SPLASH_STATUS_SELF_AD: Int = 2;
    }
}
