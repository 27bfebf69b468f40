/*
 * Shows one web page inside a fragment and connects it to the app-detail, reservation and download
 * features. The arguments from newInstance are read in onCreate. init then binds the views,
 * configures the WebView, subscribes to download-status updates and starts the load, while
 * showViewStatus switches between the loading, retry and page views. Script in the page calls the
 * JavascriptInterface methods on this fragment. getAppDetailData stores the fetched detail in
 * appDetailResp, and the other bridge methods and the status callback read that field. Download
 * state flows back to the page through callBackAppDownStatus, both from the observed LiveData and
 * from resume.
 */
package com.obtezo.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.market.download.util.SlientDownloadUtils
import com.market.net.response.AppDetailResp
import com.market.statistics.unify.UnifyReportManager
import com.market.view.SearchLoadingLayout
import com.obtezo.appstore.R
import com.obtezo.common.util.AppDownloadUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.ToastUtil
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk
import com.obtezo.market.base.extension.visible
import com.obtezo.market.dialog.detail.AppDetailIntroduceDialogFragment
import com.obtezo.market.reserve.ReserveOperationManager
import com.obtezo.market.utils.ClickUtil
import com.obtezo.market.utils.DimenUtil
import com.obtezo.ui.activity.detailactivity.PermissionDetailActivity
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity
import com.obtezo.ui.fragment.basefragment.BaseFragment
import org.json.JSONObject

class MainWebFragment : BaseFragment(), View.OnClickListener {
    /**
     * The three status codes are compared one after another in showViewStatus, so they must stay
     * distinct.
     */
    private val NO_NET_STATUS = 1
    private val WEBVIEW_STATUS = 2
    private var LOADING_STATUS = 0

    /*DataLoadingLayout*/
    private var mDataLoadingView: SearchLoadingLayout? = null
    private var mClickToRefreshView: LinearLayout? = null
    private var mRefreshButton: TextView? = null

    /*webView*/
    private var zyAppCommonWebview: WebView? = null
    /**
     * The host of this URL decides which links stay inside the WebView, and its query parameters
     * are what getAppDetailData reads.
     */
    private var webUrl: String? = null

    private var scene: String? = null
    /**
     * Built lazily in startAppDescDialog, or recovered from the fragment manager in onCreate, and
     * then reused on later calls.
     */
    private var introduceDialog: AppDetailIntroduceDialogFragment? = null
    /**
     * Stays null until getAppDetailData succeeds with a detail. Until then the bridge methods show
     * a toast or return early, and the status callback drops every update.
     */
    private var appDetailResp: AppDetailResp? = null



    companion object {
        private val TAG = MainWebFragment::class.java.simpleName

        /**
         * The keys "scene" and "wbUrl" must match the ones onCreate reads back.
         */
        fun newInstance(
            scene: String?,
            webUrl: String
        ): MainWebFragment {
            val fragment =
                MainWebFragment()
            val bundle = Bundle()
            bundle.putString("scene", scene)
            bundle.putString("wbUrl", webUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val layout: Int get() {
        return R.layout.zy_common_webview_activity
    }

    override fun lazyLoad() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // Without arguments, scene and webUrl stay null and the dialog lookup is skipped. loadUrl
        // then shows the loading view but loads nothing.
        if (bundle == null) return
        scene = bundle.getString("scene")
        webUrl = bundle.getString("wbUrl")
        dismissShowingDialog()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun dismissShowingDialog() {
        if (activity != null) {
            val fragment = activity!!.supportFragmentManager.findFragmentByTag(
                AppDetailIntroduceDialogFragment.TAG
            )
            if (fragment is AppDetailIntroduceDialogFragment) {
                introduceDialog = fragment
            }
        }
    }

    override fun init() {
        super.init()
        // The order matters. Views are bound before initWebView dereferences the WebView, and the
        // status observer is registered before the first load starts.
        val rootView = requireView()
        initView(rootView)
        initWebView()
        callBackAppDownStatus()
        loadUrl()
    }

    @SuppressLint("JavascriptInterface")
    private fun initView(rootView: View) {
        zyAppCommonWebview = rootView.findViewById(R.id.zy_app_common_webview)
        mDataLoadingView = rootView.findViewById(R.id.zy_comm_ass_loading)
        mClickToRefreshView = rootView.findViewById(R.id.zy_comm_ass_refresh)
        mRefreshButton = rootView.findViewById(R.id.tv_no_net_refresh)
        mRefreshButton?.setOnClickListener(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // The layout must contain this WebView; otherwise the non-null assertion throws.
        val settings = zyAppCommonWebview!!.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        settings.displayZoomControls = false
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        settings.setSupportMultipleWindows(false);
        zyAppCommonWebview?.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                MarketLog.errorWithTag(TAG, "onProgressChanged newProgress = $newProgress")
                // Only full progress switches to the page view. The call is posted to the UI
                // thread and skipped once the fragment is detached.
                if (newProgress >= 100) {
                    if (activity != null) {
                        activity!!.runOnUiThread {
                            showViewStatus(WEBVIEW_STATUS)
                            zyAppCommonWebview?.requestFocus()
                        }
                    }
                }
            }

            // A new-window request gets this same WebView through the transport, so the target
            // page replaces the current one instead of opening a new view.
            override fun onCreateWindow (view: WebView?, isDialog: Boolean, isUserGesture:Boolean, resultMsg:Message): Boolean {
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = zyAppCommonWebview
                resultMsg.sendToTarget()
                return true
            }
        })
        // Registers this fragment as the page's bridge object; only methods marked with
        // JavascriptInterface are callable from script.
        zyAppCommonWebview?.addJavascriptInterface(this, "obtezo_market")
        zyAppCommonWebview?.setWebViewClient(
            object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Only a failure of the main document switches to the retry view, so a broken
                    // image or script inside the page leaves it visible.
                    if (request != null && request.isForMainFrame) {
                        showViewStatus(NO_NET_STATUS)
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    // There are three cases. A non-http(s) scheme, such as an intent or store
                    // link, goes to ACTION_VIEW. An http(s) link on a host other than webUrl's
                    // also leaves the app. A link on the same host is loaded in place.
                    var filter = false
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                            // If no activity can handle the link, the exception is only printed,
                            // but the link is still reported as handled.
                            e.printStackTrace()
                        }
                        filter = true
                    }else if (!TextUtils.equals(Uri.parse(url).host, Uri.parse(webUrl ?: "").host)) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        filter = true
                    }else{
                        view.loadUrl(url)
                    }

                    return filter
                }
            })
    }

    fun callBackAppDownStatus() {
        // Observing with this fragment as the lifecycle owner stops delivery once the fragment is
        // destroyed. Each emitted JSON string goes to the string overload, which filters it.
        SlientDownloadUtils.getAppDownStatusLiveData().observe(this) { downStatusJson -> callBackAppDownStatus(downStatusJsonStr = downStatusJson) }
    }

    //显示
    fun showViewStatus(status: Int) {
        // Exactly one of the three views is visible afterwards; any other status value changes
        // nothing.
        if (status == LOADING_STATUS) {
            mDataLoadingView?.visible()
            mClickToRefreshView?.gone()
            zyAppCommonWebview?.gone()
        } else if (status == NO_NET_STATUS) {
            mDataLoadingView?.gone()
            mClickToRefreshView?.visible()
            zyAppCommonWebview?.gone()
        } else if (status == WEBVIEW_STATUS) {
            mDataLoadingView?.gone()
            mClickToRefreshView?.gone()
            zyAppCommonWebview?.visible()
        }
    }

    fun loadUrl() {
        // A network type of -1 is treated as offline and shows the retry view without touching the
        // WebView.
        if (AppUtils.getNetworkType(context) == -1) {
            showViewStatus(NO_NET_STATUS)
        } else {
            showViewStatus(LOADING_STATUS)
            // The old content is cleared before reloading, so a retry does not flash the previous
            // page.
            zyAppCommonWebview?.clearView()
            if (webUrl != null) {
                zyAppCommonWebview?.loadUrl(webUrl!!)
            }
        }
    }

    override fun onClick(v: View?) {
        // The retry button is the only view with this listener, so any click means reload.
        loadUrl()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Loading is stopped and the chrome client is detached before destroy, so no progress
        // callbacks reach this fragment during teardown.
        zyAppCommonWebview?.stopLoading()
        zyAppCommonWebview?.removeAllViews()
        zyAppCommonWebview?.setWebChromeClient(null)
        zyAppCommonWebview?.destroy()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The current download status is sent again each time the fragment becomes visible.
        if (!hidden){
            resume()
        }
    }

    fun resume(){
        // The status is built from the stored detail. The string overload drops it when it is
        // empty or when no detail has been loaded yet.
        val downStatusJson = SlientDownloadUtils.getDownStatusJson(activity, appDetailResp)
        callBackAppDownStatus(downStatusJson)
    }


    /**
     * 获取APP 详情数据
     */
    @JavascriptInterface
    fun getAppDetailData() {
        // The parameters come from the fragment's own URL, not from the script call, so every page
        // call fetches the same app.
        val url = Uri.parse(webUrl)
        val pkgName = url.getQueryParameter("pkgName")
        val apkId = url.getQueryParameter("apkId")
        val resType = url.getQueryParameter("resType")
        MarketLog.errorWithTag(TAG, "getAppDetailData pkgName = $pkgName  apkId = $apkId  resType = $resType")
        // At least one of pkgName and apkId is needed. With neither present, the page never gets a
        // reply.
        if (TextUtils.isEmpty(pkgName) && TextUtils.isEmpty(apkId)){
            MarketLog.errorWithTag(TAG,"getAppDetailData pkgName apkId isEmpty")
            return
        }
        val params = JSONObject()
        // resType defaults to 1 only when apkId is present. For example, apkId=42 without resType
        // gives {"apkId":"42","resType":1}. If only pkgName is present, params stays empty and an
        // empty string is passed.
        if (!TextUtils.isEmpty(apkId)){
            params.put("apkId",apkId)
            params.put("resType",if(!TextUtils.isEmpty(resType)){resType?.toInt()}else{1})
        }
        SlientDownloadUtils.getAppInfo(activity, pkgName, if (params.length() > 0) params.toString() else "","H5", object : SlientDownloadUtils.GetAppInfoListener {
            override fun onSuccess(resp: AppDetailResp) {
                if (isActivityNoOk(activity)){
                    return
                }
                // Formatting null with %s yields the text null, so the page receives the quoted
                // string 'null' for both arguments.
                if (resp.appDetailInfo == null) {
                    if (zyAppCommonWebview != null) {
                        zyAppCommonWebview?.loadUrl(java.lang.String.format("javascript:getAppDetailData('%s','%s')", null, null))
                    }
                    return
                }
                // Stored before the status JSON is built, because getDownStatusJson and every
                // later bridge call read this field.
                this@MainWebFragment.appDetailResp = resp
                // The install flag reported is 1 when the installed version is older than the
                // fetched verCode, and 0 otherwise.
                UnifyReportManager.get().reportApp("show", scene, resp.appDetailInfo?.trackData, if (AppUtils.isInstalledVersionOlder(activity, resp.appDetailInfo?.pName, resp.appDetailInfo?.verCode!!)) 1 else 0, "", 1, null, null)
                val getAppInfoJson = SlientDownloadUtils.getAppInfoJson(context, resp.appDetailInfo)
                val downStatusJson = SlientDownloadUtils.getDownStatusJson(activity, this@MainWebFragment.appDetailResp)
                if (zyAppCommonWebview != null) {
                    // JSONObject.quote turns each JSON string into a JavaScript string literal, so
                    // the page receives two strings that it must parse itself.
                    zyAppCommonWebview?.evaluateJavascript(java.lang.String.format("getAppDetailData(%s,%s)", JSONObject.quote(getAppInfoJson), JSONObject.quote(downStatusJson)), null)
                }
            }

            override fun onError(errorCode: Int, errMsg: String?) {
                if (isActivityNoOk(activity)){
                    return
                }
                if (zyAppCommonWebview != null) {
                    // On failure the page gets the same two 'null' strings as when the detail is
                    // missing.
                    zyAppCommonWebview?.loadUrl(java.lang.String.format("javascript:getAppDetailData('%s','%s')", null, null))
                }
            }
        })
    }

    /**
     * 获取状态栏高度
     */
    @JavascriptInterface
    fun getStatusBarHeight():Int {
        return DimenUtil.getStatusBarHeight(activity!!)
    }

    /**
     * 开启权限详情页面
     */
    @JavascriptInterface
    fun startAppPermissionDetail(){
        // The toast appears only when there is no detail, or when both the permission URL and the
        // permission list are empty.
        if (appDetailResp?.appDetailInfo == null || (appDetailResp?.appDetailInfo?.permissionUrl.isNullOrEmpty() && appDetailResp?.appDetailInfo?.permission.isNullOrEmpty())){
            ToastUtil.showToast(R.string.app_not_provide_permission)
            return
        }
        // A permission URL takes precedence and opens in a web page. Otherwise the native
        // permission screen gets the permission and adType extras.
        if (!TextUtils.isEmpty(appDetailResp?.appDetailInfo?.permissionUrl)) {
            if (activity != null) {
                CommonWebViewActivity.start(activity!!, "web_action_other_privacy", getString(R.string.zy_app_permission_detail), appDetailResp?.appDetailInfo?.permissionUrl!!)
            }
        } else {
            val intent = Intent(activity, PermissionDetailActivity::class.java)
            intent.putExtra("permission", appDetailResp?.appDetailInfo?.permission)
            intent.putExtra("adType", appDetailResp?.appDetailInfo?.adType)
            startActivity(intent)
        }
    }

    /**
     * 开启应用描述页面
     */
    @SuppressLint("UseRequireInsteadOfGet")
    @JavascriptInterface
    fun startAppDescDialog(){
        if (appDetailResp?.appDetailInfo == null){
            ToastUtil.showToast(R.string.app_not_provide_introduction)
            return
        }
        // A second tap within the ClickUtil window is ignored, so the dialog cannot be opened
        // twice.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        // The dialog is built only once, so it keeps the detail it was built with, even if a later
        // getAppDetailData call replaces appDetailResp.
        if (introduceDialog == null) {
            introduceDialog = AppDetailIntroduceDialogFragment.Builder().setAppDetailInfoBto(appDetailResp?.appDetailInfo).setFrom("H5活动页").build()
        }
        // canShowDialog decides whether showing is allowed, given the activity and whether a
        // dialog with the same tag is already present.
        if (AppUtils.canShowDialog(activity, introduceDialog, AppDetailIntroduceDialogFragment.TAG)) {
            introduceDialog?.show(activity!!,
                AppDetailIntroduceDialogFragment.TAG
            )
        }
    }

    /**
     * 开启隐私政策详情页面
     */
    @JavascriptInterface
    fun startAppPrivacyAgreement(){
        // The toast appears when there is no detail or when its privacyAgreement URL is empty.
        if (appDetailResp?.appDetailInfo == null || appDetailResp?.appDetailInfo?.privacyAgreement.isNullOrEmpty()){
            ToastUtil.showToast(R.string.app_not_provide_privacy_policy)
            return
        }
        activity?.let { CommonWebViewActivity.start(it, "web_action_other_privacy", resources.getString(R.string.zy_privacy_policy), appDetailResp?.appDetailInfo?.privacyAgreement!!) }
    }

    /**
     * 开启点击应用下载应用或打开应用
     */
    @JavascriptInterface
    fun clickAppButton(){
         // SlientDownloadUtils handles the download-or-open action. The listener here only
         // receives the result of a reservation.
         SlientDownloadUtils.clickAppButton(this, activity, appDetailResp, scene!!, object : ReserveOperationManager.ReserveResultListener {
            override fun onSuccess(status: Int){
                if (appDetailResp == null || appDetailResp?.appDetailInfo == null) {
                    MarketLog.errorWithTag(TAG,"clickAppButton resp = null")
                    return
                }
                // The new status goes both into the in-memory detail and into the AppDownloadUtil
                // store under apkId. resume then pushes the refreshed status to the page.
                appDetailResp?.appDetailInfo?.orderInfo?.status = status
                AppDownloadUtil.putReserveStatus(appDetailResp?.appDetailInfo?.apkId!!, status)
                if (status == 2){
                    ToastUtil.showToast(R.string.zy_subscribe_tip_content, Toast.LENGTH_LONG)
                }
                resume()
            }
        })
    }

    /**
     * 回调应用下载状态
     */
    fun callBackAppDownStatus(downStatusJsonStr: String) {
        // Updates are dropped silently when they are empty, when no detail is loaded, or when they
        // belong to another package. For example, a status for a different package than the one
        // shown never reaches the page.
        if (TextUtils.isEmpty(downStatusJsonStr)) {
            return
        }
        if (appDetailResp?.appDetailInfo == null){
            return
        }
        // The input must be a JSON object containing pName; JSONObject and getString throw
        // otherwise.
        val downStatusJson = JSONObject(downStatusJsonStr)
        val pName = downStatusJson.getString("pName")
        if (!TextUtils.equals(pName,appDetailResp?.appDetailInfo?.pName)){
            return
        }
        if (zyAppCommonWebview != null) {
            zyAppCommonWebview?.evaluateJavascript(java.lang.String.format("callBackAppDownStatus(%s)", JSONObject.quote(downStatusJsonStr)), null)
        }
    }
}
