/*
 * Sends every market request through two helpers: noNetwork checks connectivity first, and launch
 * starts a coroutine in the caller's scope, or a shared Main one, with an exception handler bound
 * to errorBack. request adds the common body, which fetches on IO and splits the answer on
 * errorCode. The page, recommend and game-promote calls hand off to pageDataJob4, recommendJob4
 * and gamePromoteJob4 instead. Every public call returns its Job so it can be passed to cancel.
 */
package com.obtezo.market.network

import android.content.Context
import com.market.net.BlockReq
import com.market.net.request.AppDetailReq
import com.market.net.request.BaseReq
import com.market.net.request.GamePromoteReq
import com.market.net.request.IntelligentRecommendReq
import com.market.net.response.ApkInstallAndVerifyResp
import com.market.net.response.AppDetailResp
import com.market.net.response.BaseInfo
import com.market.net.response.GamePromoteResp
import com.market.net.response.GetIntelligentRecommendResp
import com.market.net.response.GetNewOneKeyInstallListResp
import com.market.net.response.GetPageAssemblyListResp
import com.market.net.response.SelfUpdateResp
import com.market.net.response.SelfUpdateTimeResp
import com.obtezo.market.utils.NetworkUtils
import com.obtezo.market.bean.home.CommonReq
import com.obtezo.market.bean.teenager.TeenagerCheckPasswordReq
import com.obtezo.market.bean.teenager.TeenagerCheckPasswordResp
import com.obtezo.market.bean.teenager.TeenagerSwitchReq
import com.obtezo.market.network.source.Repository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Market API requests made outside a ViewModel (managers, adapters, dialogs, reports). Each runs
 * in the given scope (the process-wide one when null): the request on IO, then successBack with
 * the answer when its errorCode is 0, else errorBack(errorCode, errorMessage). A request that
 * throws reports -1002; no network reports 1001 "NoNetWork" without a request.
 */
object GlobalRequestManager {

    /**
     * SupervisorJob keeps one failed request from cancelling the others; this scope is never
     * cancelled, so its requests run to the end whatever screen started them.
     */
    private val globalScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * A null context skips the check and the request goes ahead; with no network, errorBack is
     * called at once on the calling thread, and true stops the caller from launching.
     */
    private fun noNetwork(context: Context?, errorBack: (Int, String) -> Unit): Boolean {
        if (context != null && NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
            errorBack(1001, "NoNetWork")
            return true
        }
        return false
    }

    /**
     * Exceptions thrown by the block go to GetGamePromoteExceptionHandler1, which is given
     * errorBack; a caller's scope also sets the dispatcher for the callbacks and cancels the
     * request along with itself.
     */
    private fun launch(
        scope: CoroutineScope?,
        errorBack: (Int, String) -> Unit,
        block: suspend CoroutineScope.() -> Unit
    ): Job = (scope ?: globalScope).launch(
        GetGamePromoteExceptionHandler1(CoroutineExceptionHandler, errorBack), block = block
    )

    /** Sends [request] and hands its answer on by errorCode, as the jobs of this package do. */
    private fun <T : BaseInfo> request(
        scope: CoroutineScope?,
        context: Context?,
        request: suspend () -> T?,
        successBack: (T) -> Unit,
        errorBack: (Int, String) -> Unit
    ): Job? {
        if (noNetwork(context, errorBack)) return null
        return launch(scope, errorBack) {
            // Only the call itself runs on IO; the callbacks below run back on the launching
            // scope's dispatcher, which is the main thread for the shared scope.
            val info = withContext(Dispatchers.IO) { request() }
            if (info != null && info.errorCode == 0) {
                successBack(info)
            } else {
                // A null answer gives errorBack(-1, ""); an answer with errorCode 7 and message
                // "busy" gives errorBack(7, "busy"), and a null message becomes "".
                errorBack(info?.errorCode ?: -1, info?.errorMessage ?: "")
            }
        }
    }

    /**
     * Unlike the others this takes no context, so it is sent even without network; a null traceId
     * is passed on as an empty string.
     */
    fun getPageData(
        scope: CoroutineScope?,
        req: BlockReq,
        traceId: String?,
        successBack: (GetPageAssemblyListResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ): Job = launch(scope, errorBack) { pageDataJob4(successBack, errorBack, req, traceId.orEmpty()) }

    fun getRecommend(
        scope: CoroutineScope?,
        context: Context?,
        req: IntelligentRecommendReq,
        successBack: (GetIntelligentRecommendResp) -> Unit,
        errorBack: (Int, String) -> Unit,
        traceId: String?
    ): Job? {
        if (noNetwork(context, errorBack)) return null
        // recommendJob4 receives both callbacks itself and decides how the answer is split.
        return launch(scope, errorBack) { recommendJob4(successBack, errorBack, req, traceId.orEmpty()) }
    }

    fun getGamePromote(
        scope: CoroutineScope?,
        context: Context?,
        req: GamePromoteReq,
        successBack: (GamePromoteResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ): Job? {
        if (noNetwork(context, errorBack)) return null
        // The same pattern without a traceId: gamePromoteJob4 receives the request and both
        // callbacks.
        return launch(scope, errorBack) { gamePromoteJob4(successBack, errorBack, req) }
    }

    /**
     * This call and the ones below all go through request, so their success and failure handling
     * is the same; only the Repository method differs.
     */
    fun getOneKeyInstall(
        scope: CoroutineScope?, context: Context?, req: CommonReq,
        successBack: (GetNewOneKeyInstallListResp) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.getOneKeyInstall(req) }, successBack, errorBack)

    fun getAppDetail(
        scope: CoroutineScope?, context: Context?, req: AppDetailReq,
        successBack: (AppDetailResp) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.getAppDetail(req) }, successBack, errorBack)

    fun getConfig(
        scope: CoroutineScope?, context: Context?, req: BaseReq,
        successBack: (ApkInstallAndVerifyResp) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.getConfig(req) }, successBack, errorBack)

    fun checkSelfUpdate(
        scope: CoroutineScope?, context: Context?, req: BaseReq,
        successBack: (SelfUpdateResp) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.checkSelfUpdate(req) }, successBack, errorBack)

    fun getSelfUpdateTimes(
        scope: CoroutineScope?, context: Context?, req: BaseReq,
        successBack: (SelfUpdateTimeResp) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.getSelfUpdateTimes(req) }, successBack, errorBack)

    /**
     * The answer reaches successBack only when its errorCode is 0; any other code goes to
     * errorBack, whatever the server means by it.
     */
    fun checkTeenagerPassword(
        scope: CoroutineScope?, context: Context?, req: TeenagerCheckPasswordReq,
        successBack: (TeenagerCheckPasswordResp) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.checkTeenagerPassword(req) }, successBack, errorBack)

    fun switchTeenager(
        scope: CoroutineScope?, context: Context?, req: TeenagerSwitchReq,
        successBack: (BaseInfo) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.switchTeenager(req) }, successBack, errorBack)

    /**
     * Each report call sends a payload string that is already built; its BaseInfo answer is
     * checked only for errorCode.
     */
    fun reportM1(
        scope: CoroutineScope?, context: Context?, payload: String,
        successBack: (BaseInfo) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.reportM1(payload) }, successBack, errorBack)

    fun reportM3(
        scope: CoroutineScope?, context: Context?, payload: String,
        successBack: (BaseInfo) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.reportM3(payload) }, successBack, errorBack)

    fun reportUnify(
        scope: CoroutineScope?, context: Context?, payload: String,
        successBack: (BaseInfo) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.reportUnify(payload) }, successBack, errorBack)

    fun reportOldDownload(
        scope: CoroutineScope?, context: Context?, payload: String,
        successBack: (BaseInfo) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.reportOldDownload(payload) }, successBack, errorBack)

    fun reportOldInstall(
        scope: CoroutineScope?, context: Context?, payload: String,
        successBack: (BaseInfo) -> Unit, errorBack: (Int, String) -> Unit
    ): Job? = request(scope, context, { Repository.reportOldInstall(payload) }, successBack, errorBack)

    /** Stops a request started here (its callbacks are then not called). */
    fun cancel(job: Job?) {
        // Cancelling while the IO call runs makes withContext throw CancellationException when it
        // returns, which ends the coroutine quietly without reaching either callback; a null job
        // is ignored.
        job?.cancel()
    }
}
