package com.market.account.login.view

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.market.download.util.SlientDownloadUtils
import com.market.net.response.AppDetailResp
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.Splash
import com.obtezo.market.base.activity.BaseTitleVBActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.isNullEmptyOrBlank
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ZyHotWebLayoutBinding
import com.obtezo.market.dialog.detail.AppDetailIntroduceDialogFragment
import com.obtezo.market.literom.LiteRomManager
import com.obtezo.market.reserve.ReserveOperationManager
import com.obtezo.market.utils.ClickUtil
import com.obtezo.market.utils.terminal.DeviceInfoCache
import com.obtezo.ui.activity.detailactivity.PermissionDetailActivity
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity

import account.UserAccountManager

import bus.BusSubscribe

import eventbus.EventBusManager

import login.LoginAction


import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts one web page named by the launching intent and switches between a loading spinner, an
 * error view with a retry button and the page itself. It exposes itself to page scripts so they
 * can read account data, ask for login and run an app download or reservation flow. The app's
 * download status is pushed back into the page.
 */
class X5WebActivity : BaseTitleVBActivity<ZyHotWebLayoutBinding>(), View.OnClickListener {
    /**
     * Scene label from the intent. It goes to every report call and, through a non-null assertion,
     * to the download button handler, so clickAppButton needs the launching intent to supply it.
     */
    private var scene: String? = null
    private var mTitle: String? = null
    /**
     * Address read from the "wbUrl" extra. initIntent rejects an empty value, and loadUrl,
     * getAppDetailData and onBackPressed all read it.
     */
    private var mUrl: String? = null
    /**
     * Copied from mUrl in initData before the first load. Its host is the reference that get_token
     * and get_openid compare the current page against.
     */
    private var firstUrl: String? = null

    /**
     * LOADING:true
     */
    private var mIsLoading = false

    /**
     * Becomes true when progress first reaches 100 and false again after a main-frame load error.
     */
    private var mLoadSucceeded = false //是否加载成功

    // 加载状态
    private var LOADING_STATUS = 0

    //网络错误
    private val NO_NET_STATUS = 1

    //网页显示
    private val WEBVIEW_STATUS = 2

    /**
     * True only during the 200 ms delay after a back press. While it is set, onProgressChanged
     * does not switch to the page view.
     */
    private var mIsLoadBackUrl = false

    //是否通过深度链接打开
    private var isDeepLinkOpen = false

    //深度链接自身的包名
    private var deeplinkSelfPkgName: String? = null

    /**
     * Set only by a getAppDetailData lookup that returned detail info. Until then, the
     * download-status callbacks return early and the introduction, permission and privacy methods
     * show a toast.
     */
    private var appDetailResp: AppDetailResp? = null

    /**
     * Created with the constructing thread's looper, so the delayed back action in onBackPressed
     * runs on that thread.
     */
    public var mHandler: Handler = Handler()

    /**
     * Written in onPageStarted on the UI thread but read by bridge methods, which WebView calls on
     * a separate background thread. The volatile modifier keeps those reads current.
     */
    @Volatile
    private var currentPageUrl: String? = null

    /**
     * Turns load progress into the switch from spinner to page and sends requests for new windows
     * into this same WebView.
     */
    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
        }

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message,
        ): Boolean {
            // Supplies the existing WebView as the new window, so content a page opens in a new
            // window loads here instead of in a second view. Returning true tells WebView a window
            // was provided.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = binding.zyWebview
            resultMsg.sendToTarget()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            MarketLog.errorWithTag(TAG, "onProgressChanged newProgress = $newProgress")
            // Progress can report 100 more than once, and each time the page is shown and focused
            // again. A pending back press suppresses this.
            if (!mIsLoadBackUrl && newProgress >= 100) {//WebView全部内容加载完毕
                // View visibility and focus are changed on the UI thread through runOnUiThread.
                runOnUiThread {
                    showViewStatus(WEBVIEW_STATUS)
                    binding.zyWebview.requestFocus()
                }

                if (!mLoadSucceeded) {
                    mLoadSucceeded = true
                }
            }
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return super.onConsoleMessage(consoleMessage)
        }
    }

    /**
     * Keeps web links inside this view, passes other schemes to the system and records page-start
     * and main-frame error state.
     */
    inner class HelloWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String,
        ): Boolean {
            var isIntercept = false
            // For http and https the method returns false, so WebView loads the link itself. The
            // explicit loadUrl runs only when mUrl differs from firstUrl.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (mUrl != firstUrl) view.loadUrl(url)
            } else {
                // Any other scheme goes to ACTION_VIEW. If no activity handles it, the exception
                // is printed and the URL is still reported as handled, so WebView never tries to
                // load it.
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                isIntercept = true
            }
            return isIntercept
        }

        override fun onPageFinished(
            view: WebView,
            url: String,
        ) {
            super.onPageFinished(view, url)
            mIsLoading = false
        }

        override fun onPageStarted(
            view: WebView,
            url: String,
            bitmap: Bitmap?,
        ) {
            super.onPageStarted(view, url, bitmap)
            // Records each started page, including redirects and history steps, so the host check
            // always sees the page currently loading.
            currentPageUrl = url
            mIsLoading = true
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            super.onReceivedError(view, request, error)
            // Only a failure of the main document shows the error view. A failed image or script
            // leaves the page visible.
            if (request != null && request.isForMainFrame) {
                showViewStatus(NO_NET_STATUS)
                mLoadSucceeded = false
            }
        }
    }

    /**
     * 初始化视图
     */
    @SuppressLint("JavascriptInterface")
    override fun initView() {
        // Clients and bridge names are attached here, before initData starts the first load. The
        // same activity object is exposed under every name, so each @JavascriptInterface method is
        // reachable through any of them.
        super.initView()

        showBackNavBtn(false)
        showCloseNavBtn(true)
        setActivityTitle(mTitle ?: "")
        binding.zyErrorLayout.tvNoNetRefresh.setOnClickListener(this)
        binding.zyWebview.overScrollMode = View.OVER_SCROLL_ALWAYS
        binding.zyWebview.isClickable = true
        binding.zyWebview.webViewClient = HelloWebViewClient()
        binding.zyWebview.webChromeClient = MyWebChromeClient()

        //登录拦截
        binding.zyWebview.addJavascriptInterface(this, "zhuoyou_login")
        // The "ride_wind" name is registered only when neither VIP flag is set.
        if (!Constants.isAssociateVip && !LiteRomManager.get().isVip()) {
            binding.zyWebview.addJavascriptInterface(this, "ride_wind")
        }
        binding.zyWebview.addJavascriptInterface(this, "obtezo_market")
        // A dialog fragment restored under this tag would hold detail data that this new instance
        // does not have, so it is dismissed.
        dismissShowingDialog()
    }

    /**
     * 初始化参数
     */
    override fun initIntent(): Boolean {
        // Returns true only when "wbUrl" is non-empty. The title and scene may still be null.
        var result = false
        val intent = getIntent()
        if (intent != null) {
            scene = intent.getStringExtra("scene")
            mTitle = intent.getStringExtra("titleName")
            mUrl = intent.getStringExtra("wbUrl")
            if (!TextUtils.isEmpty(mUrl)) result = true // 链接不为空
        }
        return result
    }

    public fun callBackAppDownStatus() {
        // Observes with this activity as lifecycle owner, so each emitted status string reaches
        // callBackAppDownStatus only while the activity is active.
        SlientDownloadUtils.appDownStatusLiveData.observe(this) { downStatusJsonStr ->
            callBackAppDownStatus(downStatusJsonStr)
        }
    }

    override fun initData() {
        getIntent()?.let {
            isDeepLinkOpen = it.getBooleanExtra(IS_FROM_SCHEME, false)
            deeplinkSelfPkgName = it.getStringExtra(SCHEME_PARAM_SELF_PACKAGE_NAME)
            // Only a deep-link launch that carries a non-blank package name overwrites the shared
            // Constants value.
            if (isDeepLinkOpen && !deeplinkSelfPkgName.isNullEmptyOrBlank()) {
                Constants.saveDeeplinkSelfPkgName = deeplinkSelfPkgName
                MarketLog.errorWithTag(TAG, "deeplinkSelfPkgName>>>>>$deeplinkSelfPkgName")
            }

            EventBusManager.getInstance().register(this)
            // firstUrl must be set before loadUrl so that bridge calls from the first page already
            // have a reference host.
            firstUrl = mUrl
            UnifyReportManager.get().reportWeb("show", scene, 1)
            callBackAppDownStatus()
            loadUrl()
        } ?: return
    }

    private fun dismissShowingDialog() {
        val introduceDialog = supportFragmentManager.findFragmentByTag(AppDetailIntroduceDialogFragment.TAG)
        if (introduceDialog is AppDetailIntroduceDialogFragment) {
            introduceDialog.dismissAllowingStateLoss()
        }
    }

    public fun loadUrl() {
        // A network type of -1 is treated as offline: the error view is shown and WebView is not
        // touched. Otherwise the spinner is shown, old content is cleared and mUrl is loaded;
        // initIntent guaranteed it is non-empty, so the assertion holds.
        if (AppUtils.getNetworkType(this) == -1) {
            showViewStatus(NO_NET_STATUS)
        } else {
            showViewStatus(LOADING_STATUS)
            binding.zyWebview.clearView()
            binding.zyWebview.loadUrl(mUrl!!)
        }
    }

    override fun onClick(v: View?) {
        // The error view's refresh text is the only view given this listener, so every click here
        // is a retry.
        loadUrl()
    }

    public fun showViewStatus(status: Int) {
        // Exactly one of the three views ends up visible. Any other value leaves the views as they
        // were.
        if (status == LOADING_STATUS) {
            binding.zyCommAssLoading.visible()
            binding.zyErrorLayout.llCommonRefresh.gone()
            binding.zyWebview.gone()
        } else if (status == NO_NET_STATUS) {
            binding.zyCommAssLoading.gone()
            binding.zyErrorLayout.llCommonRefresh.visible()
            binding.zyWebview.gone()
        } else if (status == WEBVIEW_STATUS) {
            binding.zyCommAssLoading.gone()
            binding.zyErrorLayout.llCommonRefresh.gone()
            binding.zyWebview.visible()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // On tablets, the page reloads after a configuration change. Exceptions from the
        // superclass call or the reload are printed and swallowed.
        try {
            super.onConfigurationChanged(newConfig)
            if (AppUtils.isPadApp()) {
                loadUrl()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 用户登录
     *
     * @param event
     */
    @BusSubscribe
    public fun onUserLogin(event: LoginAction) {
        // Reloads after a successful login so the page starts again with the new account state
        // available.
        if (event.isLogin() && !TextUtils.isEmpty(mUrl)) {
            loadUrl()
        }
    }

    /**
     * get_openid
     */
    @JavascriptInterface
    public fun get_openid(): String {
        if (!isOnFirstUrlHost()) return ""
        return UserAccountManager.getInstance().openId
    }

    private fun isOnFirstUrlHost(): Boolean {
        // Falls back to mUrl when firstUrl is null. A missing URL or missing host on either side
        // gives false. Hosts compare case-insensitively, so "A.example.com" matches
        // "a.example.com".
        val host = Uri.parse(firstUrl ?: mUrl ?: return false).host ?: return false
        val pageHost = Uri.parse(currentPageUrl ?: return false).host
        return host.equals(pageHost, ignoreCase = true)
    }

    @JavascriptInterface
    public fun get_token(): String {
        // Guarded by the same host check as get_openid.
        if (!isOnFirstUrlHost()) return ""
        return UserAccountManager.getInstance().token
    }

    @JavascriptInterface
    public fun callLoginComponent(): String? {
        // Starts the login flow and returns immediately. The page sees the result through the
        // reload that onUserLogin triggers.
        UserAccountManager.getInstance().startLogin(this)
        return null
    }

    @JavascriptInterface
    public fun getUserInfo(): String? {
        // Returns null when no user response is held.
        val userInfo =
            UserAccountManager.getInstance().getUserResp() ?: return null
        // Produces {"errorCode":0,"errorMsg":…,"userInfo":"…"}, where userInfo is JSON text inside
        // a string, so the page must parse it a second time.
        val json = getJSONObject(0, getString(R.string.get_user_info_success), "userInfo", userInfo.userJson.toString())
        return json.toString()
    }

    @JavascriptInterface
    public fun isLogin(): String {
        // errorCode is 0 in both cases. The answer is carried by "isLogin" as 1 or 0.
        var json =
            if (UserAccountManager.getInstance().isLoggedIn(this)) {
                getJSONObject(0, getString(R.string.logged_in), "isLogin", 1)
            } else {
                getJSONObject(0, getString(R.string.no_logged_in), "isLogin", 0)
            }
        return json.toString()
    }

    /**
     * Builds the envelope shared by the bridge replies. An empty or null key leaves out the
     * payload. A JSONException is printed and whatever was already added is returned.
     */
    public fun getJSONObject(errorCode: Int, errorMsg: String?, key: String?, value: Any?): JSONObject {
        val json = JSONObject()
        try {
            json.put("errorCode", errorCode)
            json.put("errorMsg", errorMsg)
            if (!TextUtils.isEmpty(key)) {
                json.put(key, value)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    override fun onBackPressed() {
        // Back presses wait 200 ms, then either step back in WebView history or leave for the
        // splash screen. When mUrl equals either listed address, back always leaves instead of
        // stepping through history.
        mIsLoadBackUrl = true
        mHandler.postDelayed({
            if (binding.zyWebview.canGoBack() &&
                mUrl != "https://engine.lvehaisen.com/index/activity?appKey=APP_KEY_PLACEHOLDER&adslotId=1591" &&
                mUrl != "http://m.cudaojia.com?appKey=APP_KEY_PLACEHOLDER&appType=h5&appEntrance=3&business=money"
            ) {
                binding.zyWebview.goBack()
            } else {
                // Exits by starting the splash screen and finishing this activity.
                Splash.startSplashActivity(this)
                this.finish()
            }
            // Cleared only after the back action, so progress events fired in the meantime do not
            // reveal the page.
            mIsLoadBackUrl = false
        }, 200)
    }

    override fun onResume() {
        super.onResume()
        resume()
    }

    public fun resume() {
        // Recomputes the status for the held app and pushes it to the page. Before a detail lookup
        // succeeds, callBackAppDownStatus stops at its null check.
        val downStatusJson = SlientDownloadUtils.getDownStatusJson(this, appDetailResp)
        callBackAppDownStatus(downStatusJson)
    }

    public fun callBackAppDownStatus(downStatusJsonStr: String) {
        // Skips empty input and any state where no app detail is held.
        if (TextUtils.isEmpty(downStatusJsonStr)) return
        if (appDetailResp == null || appDetailResp!!.appDetailInfo == null) return
        val jsonObject = JSONObject(downStatusJsonStr)
        // A status string without "pName" throws JSONException out of this method.
        val pName = jsonObject.getString("pName")
        val pName1 = appDetailResp!!.appDetailInfo?.pName
        // Only the held app's package passes. Status updates for any other download are dropped
        // here.
        if (!TextUtils.equals(pName, pName1)) {
            return
        }
        // Calls the page's callBackAppDownStatus function with the JSON text as a single-quoted
        // string argument.
        binding.zyWebview.loadUrl(String.format("javascript:callBackAppDownStatus('%s')", downStatusJsonStr))
    }

    /**
     * 取apk信息
     */
    @JavascriptInterface
    public fun getAppDetailData() {
        // Parameters come from mUrl, the address originally launched, not from the page currently
        // shown.
        val uri = Uri.parse(mUrl)
        val pkgName = uri.getQueryParameter("pkgName")
        val apkId = uri.getQueryParameter("apkId")
        val resType = uri.getQueryParameter("resType")
        MarketLog.errorWithTag(TAG, "getAppDetailData pkgName = $pkgName  apkId = $apkId  resType = $resType")
        // At least one of pkgName or apkId is needed; with neither, the method logs and returns.
        if (TextUtils.isEmpty(pkgName) && TextUtils.isEmpty(apkId)) {
            MarketLog.errorWithTag(TAG, "getAppDetailData pkgName apkId isEmpty")
            return
        }
        val extJson = JSONObject()
        // Extra fields are sent only with an apkId, and resType defaults to 1. For example,
        // "?apkId=42&resType=3" gives {"apkId":"42","resType":3}.
        if (!TextUtils.isEmpty(apkId)) {
            extJson.put("apkId", apkId)
            extJson.put("resType", if (!TextUtils.isEmpty(resType)) resType?.toInt() else 1)
        }
        // An empty extra string is sent when only pkgName was present.
        SlientDownloadUtils.getAppInfo(
            this,
            pkgName,
            if (extJson.length() > 0) extJson.toString() else "",
            "H5",
            object : SlientDownloadUtils.GetAppInfoListener {
                override fun onSuccess(response: AppDetailResp) {
                    // The reply can arrive after the activity is finishing; it is then ignored.
                    if (isActivityNoOk()) return

                    val appDetailInfo = response.appDetailInfo
                    if (appDetailInfo == null) {
                        //返回空数据
                        binding.zyWebview.loadUrl(String.format("javascript:getAppDetailData('%s','%s')", null, null))
                        return
                    }

                    // Stored before the status is computed, since getDownStatusJson and later
                    // resume calls read this field.
                    appDetailResp = response
                    UnifyReportManager.get().reportApp(
                        "show",
                        scene,
                        response.appDetailInfo?.trackData,
                        if (AppUtils.isInstalledVersionOlder(this@X5WebActivity, response.appDetailInfo?.pName, response.appDetailInfo?.verCode!!)) 1 else 0,
                        "",
                        1,
                        null,
                        null,
                    )

                    //返回有数据
                    var appInfoJson = SlientDownloadUtils.getAppInfoJson(this@X5WebActivity, response.appDetailInfo)
                    var downStatusJson =
                        SlientDownloadUtils.getDownStatusJson(this@X5WebActivity, appDetailResp)
                    // quote() turns both JSON texts into string literals, so the page function
                    // gets two strings and must parse each one.
                    binding.zyWebview.evaluateJavascript(String.format("getAppDetailData(%s,%s)", JSONObject.quote(appInfoJson), JSONObject.quote(downStatusJson)), null)
                }

                override fun onError(
                    code: Int,
                    message: String?,
                ) {
                    if (isActivityNoOk()) return
                    //返回空数据
                    binding.zyWebview.loadUrl(String.format("javascript:getAppDetailData('%s','%s')", null, null))
                }
            },
        )
    }

    @JavascriptInterface
    public fun clickAppButton() {
        // Hands the click to the shared download handler, which needs scene, so the launching
        // intent must have supplied the "scene" extra.
        SlientDownloadUtils.clickAppButton(
            this,
            this,
            appDetailResp,
            scene!!,
            object : ReserveOperationManager.ReserveResultListener {
                override fun onSuccess(status: Int) {
                    val appDetailInfo = appDetailResp?.appDetailInfo
                    if (appDetailInfo != null) {
                        // Updates the order status in the held detail and in the reserve-status
                        // cache keyed by apkId. The latter requires a non-null apkId.
                        appDetailInfo.orderInfo?.status = status
                        AppDownloadUtil.putReserveStatus(appDetailInfo.apkId!!, status)
                        if (status == 2) { // 显示预约提示
                            ToastUtil.showToast(R.string.zy_subscribe_tip_content, Toast.LENGTH_LONG)
                        }
                        // Recomputes and pushes the download status so the page's button reflects
                        // the new reservation.
                        resume()
                    } else {
                        MarketLog.errorWithTag(TAG, "clickAppButton resp = null")
                    }
                }
            },
        )
    }

    @JavascriptInterface
    public fun getStatusBarHeight(): Int {
        // Always reports 0 to the page.
        return 0
    }

    override fun onDestroy() {
        // Cleanup order: unregister from the bus, stop loading, detach the WebView from its
        // container, then destroy it.
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
        binding.zyWebview.stopLoading()
        binding.container.removeView(binding.zyWebview)
        binding.zyWebview.removeAllViews()
        binding.zyWebview.destroy()
    }

    override fun onCloseNavBtnClick() {
        // The close button takes the same delayed path as back.
        onBackPressed()
    }

    /**
     * 获取市场终端信息
     *
     */
    @JavascriptInterface
    public fun zhuoyou_get_marketInfo(): String {
        // Returns an empty string when no terminal info is cached.
        var terminalInfo = DeviceInfoCache.getTerminalInfo(this)
        if (terminalInfo == null) return ""

        var reservedFields: JSONObject? = null
        try {
            // When "reserved" parses as JSON, "webFlag":1 is added; for example {"a":1} becomes
            // {"a":1,"webFlag":1}. When it does not parse, an empty object is sent instead and
            // webFlag is not added.
            reservedFields = JSONObject(terminalInfo.reserved)
            reservedFields.put("webFlag", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (reservedFields == null) {
            reservedFields = JSONObject()
        }
        var marketJSONObject = terminalInfo.toJSonObject()
        try {
            // "reserved" is sent as JSON text inside a string, and "from" is the literal text
            // "null", not a JSON null.
            marketJSONObject.put("reserved", reservedFields.toString())
            marketJSONObject.put("from", "null")
            marketJSONObject.put("topicId", -1)
            marketJSONObject.put("viewTopicId", -1)
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
        return marketJSONObject.toString()
    }

    /**
     * 应用详情介绍显示
     */
    private var introduceDialog: AppDetailIntroduceDialogFragment? = null

    @JavascriptInterface
    public fun startAppDescDialog() {
        if (appDetailResp == null || appDetailResp!!.appDetailInfo == null) {
            ToastUtil.showToast(R.string.app_not_provide_introduction)
            return
        }
        // Ignores rapid repeat requests so a double tap does not open the dialog twice.
        if (ClickUtil.isFastDoubleClick()) return

        if (introduceDialog == null) {
            introduceDialog =
                AppDetailIntroduceDialogFragment.Builder()
                    .setAppDetailInfoBto(appDetailResp?.appDetailInfo)
                    .setFrom("H5活动页")
                    .build()
        }
        // canShowDialog decides whether the dialog is shown under the tag.
        if (AppUtils.canShowDialog(this, introduceDialog, AppDetailIntroduceDialogFragment.TAG)) {
            introduceDialog!!.show(this, AppDetailIntroduceDialogFragment.TAG)
        }
    }

    @JavascriptInterface
    public fun startAppPermissionDetail() {
        if (appDetailResp == null || appDetailResp!!.appDetailInfo == null) {
            ToastUtil.showToast(R.string.app_not_provide_permission)
            return
        }
        // A toast ends the method only when both the permission URL and the permission list are
        // empty.
        if (appDetailResp?.appDetailInfo?.permissionUrl.isNullOrEmpty()) {
            if (appDetailResp?.appDetailInfo?.permission.isNullOrEmpty()) {
                ToastUtil.showToast(R.string.app_not_provide_permission)
                return
            }
        }
        val onlinePath = appDetailResp?.appDetailInfo?.permissionUrl
        // The online page takes priority. The local permission screen, which gets the permission
        // list and adType, is used only when no URL is given.
        if (!TextUtils.isEmpty(onlinePath)) {
            val title = getString(R.string.zy_app_permission_detail)
            CommonWebViewActivity.start(this, "web_action_other_privacy", title, appDetailResp?.appDetailInfo?.permissionUrl!!)
        } else {
            val intent = Intent(this, PermissionDetailActivity::class.java)
            val permission = appDetailResp?.appDetailInfo?.permission
            intent.putExtra("permission", permission)
            val adType = appDetailResp?.appDetailInfo?.adType
            intent.putExtra("adType", adType)
            startActivity(intent)
        }
    }

    @JavascriptInterface
    public fun startAppPrivacyAgreement() {
        if (appDetailResp == null || appDetailResp!!.appDetailInfo == null) {
            ToastUtil.showToast(R.string.app_not_provide_privacy_policy)
            return
        }
        // Opens the privacy page only when a non-empty address is present; otherwise the same
        // toast as the missing-detail case is shown.
        if (!appDetailResp?.appDetailInfo?.privacyAgreement.isNullOrEmpty()) {
            val title = resources.getString(R.string.zy_privacy_policy)
            val noticeWebUrl: String = appDetailResp?.appDetailInfo?.privacyAgreement!!
            CommonWebViewActivity.start(this, "web_action_other_privacy", title, noticeWebUrl)
        } else {
            ToastUtil.showToast(R.string.app_not_provide_privacy_policy)
        }
    }

    /**
     * 是否没有抖音
     */
    @JavascriptInterface
    public fun isNoDouYin(): Int {
        // Returns 1 when either VIP flag is set, even if the package is installed. Returns 0 only
        // for a non-VIP device with the package installed.
        return if (Constants.isAssociateVip || LiteRomManager.get().isVip() ||
            !AppUtils.hasPackage(MarketApplication.getRootContext(), "com.ss.android.ugc.aweme")
        ) {
            1
        } else {
            0
        }
    }

    /**
     * Intent extra keys read in initData to detect a deep-link launch and its package name.
     */
    companion object {
        //是否通过深度链接打开
        private const val IS_FROM_SCHEME = "IS_FROM_SCHEME"

        //深度链接自身的包名
        private const val SCHEME_PARAM_SELF_PACKAGE_NAME = "SCHEME_PARAM_SELF_PACKAGE_NAME"
    }
}
