/*
 * Prefetches the first home tab's page data and several home-screen ad results ahead of time, and
 * publishes each result through LiveData that screens read later. The two-argument
 * getHomeFirstPageData reads the cached frame layout and builds a request for the first tab it
 * finds. It hands that request to the lower-level overload, which calls Repository.getPageData on
 * the IO dispatcher and reports back through success and error callbacks on Main. Each ad preload
 * method puts a new LiveData holder in its field before passing it to HomeRecommendBiddingUtil, so
 * a getter returns only the holder from the latest preload, or null if none has run.
 */
package com.obtezo.market.network

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.market.net.BlockReq
import com.market.net.data.MarkerFrameBto
import com.market.net.response.ApkInstallAndVerifyResp
import com.market.net.response.GetPageAssemblyListResp
import com.obtezo.app.MarketApplication
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.HomeRecommendBiddingUtil
import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.network.source.Repository
import com.obtezo.market.utils.ListUtil
import com.obtezo.market.utils.PreferenceManager
import com.obtezo.market.utils.manage.MarketFrameInfoManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description: 预取各首页数据
 */
object HomeFirstGlobalReqManager {

    /**
     * Holds each launched page fetch until it completes. Adding and removing both lock on the
     * list, since completion handlers may run on a different thread than the launch.
     */
    private var jobs = mutableListOf<Job>()

    /**
     * Returns null only when there is no network; errorBack then runs synchronously on the
     * caller's thread with code 1001. With a non-null owner the job runs in its lifecycleScope and
     * is cancelled when that lifecycle is destroyed. With a null owner the fetch falls through to
     * GlobalScope, and only the returned Job can stop it.
     */
    fun getHomeFirstPageData(
        owner: LifecycleOwner? = null, context: Context?, req: BlockReq, traceId: String?,
        successBack: (GetPageAssemblyListResp) -> Unit,
        errorBack: (errorCode: Int, errorMsg: String) -> Unit
    ): Job? {
        // -1: no network available
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return null
        }
        // The handler sends any exception thrown by the repository call or by successBack to
        // errorBack with code -1 and the message, or an empty string when the message is null.
        return owner?.lifecycleScope?.launch(
            Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
                errorBack(-1, throwable.message ?: "")
            }
        ) {
            val baseResp = withContext(Dispatchers.IO) {
                Repository.getPageData(req, traceId)
            }
            // Success needs a non-null response with errorCode 0. A null response reports -1 with
            // an empty message, while a non-zero code passes the server's own code and message
            // through.
            if (baseResp != null && baseResp.errorCode == 0) {
                successBack(baseResp)
            } else {
                errorBack(baseResp?.errorCode ?: -1, baseResp?.errorMessage ?: "")
            }
        }?.apply {
            // The job is registered right after launch. invokeOnCompletion removes it whether the
            // job finishes, fails or is cancelled.
            synchronized(jobs) { jobs.add(this) }
            invokeOnCompletion { synchronized(jobs) { jobs.remove(this) } }
        } ?: GlobalScope.launch(
            Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
                errorBack(-1, throwable.message ?: "")
            }
        ) {
            // This is the same flow as the lifecycle branch, but it is not bound to any screen, so
            // it keeps running after the caller goes away.
            val baseResp = withContext(Dispatchers.IO) {
                Repository.getPageData(req, traceId)
            }
            if (baseResp != null && baseResp.errorCode == 0) {
                successBack(baseResp)
            } else {
                errorBack(baseResp?.errorCode ?: -1, baseResp?.errorMessage ?: "")
            }
        }.apply {
            synchronized(jobs) { jobs.add(this) }
            invokeOnCompletion { synchronized(jobs) { jobs.remove(this) } }
        }
    }

    val TAG = HomeFirstGlobalReqManager::class.java.simpleName
    /**
     * This holder is created once and never replaced, so observers stay attached across repeated
     * prefetches. It receives the response on success and null on any fetch error.
     */
    private var liveData: MutableLiveData<GetPageAssemblyListResp>? = MutableLiveData()
    /**
     * Each ad holder stays null until its preload method runs. The getters below can therefore
     * return null.
     */
    private var preReqFirstScreenYLHAdLiveData: MutableLiveData<MutableList<INativeAdResponse>>? =
        null
    private var preReqFirstScreenBDAdLiveData: MutableLiveData<MutableList<INativeAdResponse>>? =
        null
    private var preReqFirstScreenCSJAdLiveData: MutableLiveData<MutableList<INativeAdResponse>>? =
        null
    private var preReqHomeRecWNJXAdLiveData: MutableLiveData<MutableList<INativeAdResponse>>? =
        null
    private var preReqHomeRecSecendManualAdLiveData: MutableLiveData<String>? = null
    private var preReqHomeRecWNJXManualAdLiveData: MutableLiveData<String>? = null

    fun getHomeFirstPageLiveData(): LiveData<GetPageAssemblyListResp>? {
        return liveData
    }

    /**
     * Every path that gives up here sets isPreReqHomeFirstData to false. This method never sets it
     * to true.
     */
    fun getHomeFirstPageData(context: Context?, traceId: String?) {
        try {
            // The prefetch is skipped when teenager mode or the care version is on.
            if (!AppUtils.isTeenagerModeEnabled() && !AppUtils.isCareVersion()) {
                MarketLog.errorWithTag(TAG, "getHomeFirstPageData mFrameInfoStr")
                // All the work below runs inside this callback, so its timing and thread depend on
                // when loadLocalFrameInfo invokes it.
                MarketFrameInfoManager.loadLocalFrameInfo { jsonStr: String? ->
                    if (TextUtils.isEmpty(jsonStr)) {
                        MarketLog.errorWithTag(TAG, "getHomeFirstPageData frameInfoJson isEmpty")
                        Constants.isPreReqHomeFirstData = false
                        return@loadLocalFrameInfo
                    }
                    val mMarkerFrameBto: MarkerFrameBto? = Gson().fromJson(
                        jsonStr, MarkerFrameBto::class.java
                    )
                    if (mMarkerFrameBto == null) {
                        MarketLog.errorWithTag(
                            TAG, "getHomeFirstPageData mMarkerFrameBto = null"
                        )
                        Constants.isPreReqHomeFirstData = false
                        return@loadLocalFrameInfo
                    }
                    // The request is built from pageList[0].subMenu[0].tabMenuPageList[0]. An
                    // empty list or a null element anywhere on that path stops the prefetch. For
                    // example, a first page whose subMenu is empty ends here.
                    if (ListUtil.isEmpty(mMarkerFrameBto.pageList) || mMarkerFrameBto.pageList[0] == null
                        || ListUtil.isEmpty(mMarkerFrameBto.pageList[0].subMenu)
                        || mMarkerFrameBto.pageList[0].subMenu[0] == null || ListUtil.isEmpty(
                            mMarkerFrameBto.pageList[0].subMenu[0].tabMenuPageList
                        )
                    ) {
                        MarketLog.errorWithTag(TAG, "getHomeFirstPageData page data = null")
                        Constants.isPreReqHomeFirstData = false
                        return@loadLocalFrameInfo
                    }
                    val tabMenu = mMarkerFrameBto.pageList[0].subMenu[0].tabMenuPageList[0]
                    val blockReq = BlockReq.getBlockReq(tabMenu, null)
                    MarketLog.errorWithTag(TAG, "start getHomeFirstPageData...")
                    // The null owner sends the request into GlobalScope, so it outlives any
                    // screen. The returned Job is not kept here; it stays only in jobs until it
                    // completes.
                    getHomeFirstPageData(
                        null, context, blockReq, traceId, successBack = {
                            MarketLog.errorWithTag(TAG, "Get Home First Page Success>>>>>")
                            try {
                                // The response is posted before the blockList check, so observers
                                // receive it even when blockList is empty. The check below only
                                // changes what gets logged, and the labeled return leaves just
                                // this lambda.
                                liveData?.postValue(it)
                                if (ListUtil.isEmpty(it.blockList)) {
                                    MarketLog.errorWithTag(TAG, "getHomeFirstPageData resp = null")
                                    return@getHomeFirstPageData
                                }
                                MarketLog.errorWithTag(
                                    TAG, "Get Home First Page Success>>>>>" + it.blockList.size
                                )
                            } catch (e: java.lang.Exception){
                                MarketLog.errorWithTag(TAG, "Get Home First Page Exception>>>>>" + e.message)
                                e.printStackTrace()
                            }
                        }, errorBack = { code, msg ->
                            MarketLog.errorWithTag(
                                TAG, "Get Home First Page Fail>>>>>$code>>>$msg"
                            )
                            liveData?.postValue(null)
                        })
                }
            } else {
                // The teenager or care mode case also clears the flag, so no path here leaves it
                // as it was.
                Constants.isPreReqHomeFirstData = false
            }
        } catch (e: java.lang.Exception) {
            // Exceptions from the mode checks or from starting the frame load land here.
            // Exceptions inside the callback reach this handler only if loadLocalFrameInfo invokes
            // the callback synchronously.
            MarketLog.errorWithTag(TAG, "getHomeFirstPageData Exception = " + e.message)
            Constants.isPreReqHomeFirstData = false
        }
    }




    //下面是广告
    fun getPreReqFirstScreenYLHAdLiveData(): LiveData<MutableList<INativeAdResponse>>? {
        return preReqFirstScreenYLHAdLiveData
    }

    fun getPreReqFirstScreenBDAdLiveData(): LiveData<MutableList<INativeAdResponse>>? {
        return preReqFirstScreenBDAdLiveData
    }

    fun getPreReqFirstScreenCSJAdLiveData(): LiveData<MutableList<INativeAdResponse>>? {
        return preReqFirstScreenCSJAdLiveData
    }

    fun getPreReqHomeRecWNJXAdLiveData(): LiveData<MutableList<INativeAdResponse>>? {
        return preReqHomeRecWNJXAdLiveData
    }

    fun getPreReqHomeRecSecendManualAdLiveData(): LiveData<String>? {
        return preReqHomeRecSecendManualAdLiveData
    }

    fun getPreReqHomeRecWNJXManualAdLiveData(): LiveData<String>? {
        return preReqHomeRecWNJXManualAdLiveData
    }

    /**
     * Every call swaps in three new holders. Observers attached to the earlier holders will not
     * see the new results, so callers should call the getters again after preloading.
     */
    fun preLoadFirstScreenNativeAd(traceId: String?) {
        preReqFirstScreenYLHAdLiveData = MutableLiveData()
        preReqFirstScreenBDAdLiveData = MutableLiveData()
        preReqFirstScreenCSJAdLiveData = MutableLiveData()
        HomeRecommendBiddingUtil.preLoadFirstScreenNativeAd(
            MarketApplication.getRootContext(),
            preReqFirstScreenYLHAdLiveData,
            preReqFirstScreenBDAdLiveData,
            preReqFirstScreenCSJAdLiveData,
            traceId
        )
    }

    /**
     * Like the method above, this replaces its holder on every call before starting the load.
     */
    fun preLoadHomeRecHorWNJXAd(traceId: String?) {
        preReqHomeRecWNJXAdLiveData = MutableLiveData()
        HomeRecommendBiddingUtil.preLoadHomeHorWnjxAd(
            MarketApplication.getRootContext(), preReqHomeRecWNJXAdLiveData, traceId
        )
    }

    fun preReqHomeRecSecendManualAd(traceId: String?) {
        try {
            // The config JSON is read from preferences under the market config key. A missing
            // entry yields a null string, for which Gson.fromJson returns null. Malformed JSON
            // throws and is caught below.
            val resp = Gson().fromJson(
                PreferenceManager.getInstance().getString(AppUtils.getMarketConfigKey(), null),
                ApkInstallAndVerifyResp::class.java
            )
            // On this early return the field keeps its previous holder, or stays null if it was
            // never set.
            if (resp == null || resp.adPkgConfig == null) {
                MarketLog.errorWithTag(TAG, "preReqHomeRecSecendManualAd resp = null")
                return
            }
            // A new holder is created only after the config has been parsed and holds adPkgConfig.
            preReqHomeRecSecendManualAdLiveData = MutableLiveData()
            HomeRecommendBiddingUtil.preReqHomeSecendManualAd(
                MarketApplication.getRootContext(), preReqHomeRecSecendManualAdLiveData,
                resp.adPkgConfig,
                traceId
            )
        } catch (e: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "preReqHomeRecSecendManualAd Exception = " + e.message)
        }
    }

    fun preReqHomeRecWNJXManualAd(traceId: String?) {
        try {
            // The config is read the same way as for the second manual ad, and the same null and
            // parse rules apply.
            val resp = Gson().fromJson(
                PreferenceManager.getInstance().getString(AppUtils.getMarketConfigKey(), null),
                ApkInstallAndVerifyResp::class.java
            )
            if (resp == null || resp.adPkgConfig == null) {
                MarketLog.errorWithTag(TAG, "preReqHomeRecWNJXManualAd resp = null")
                return
            }
            // As with the second manual ad, the holder is replaced only once a valid adPkgConfig
            // is present.
            preReqHomeRecWNJXManualAdLiveData = MutableLiveData()
            HomeRecommendBiddingUtil.preReqHomeWnjxManualAd(
                MarketApplication.getRootContext(), preReqHomeRecWNJXManualAdLiveData,
                resp.adPkgConfig,
                traceId
            )
        } catch (e: java.lang.Exception) {
            MarketLog.errorWithTag(TAG, "preReqHomeRecWNJXManualAd Exception = " + e.message)
        }
    }
}
