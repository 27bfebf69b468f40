/*
 * Exposes the search screen's network calls and a list of coroutine jobs that callers can cancel
 * together. Each fetch method first asks AppUtils for the network type, and on -1 it reports code
 * 1001 with "NoNetWork" through errorBack without calling the repository. Otherwise it passes the
 * matching Repository call and both callbacks to the inherited request helper. The fetch methods
 * never touch the job list, so callers register their jobs through add.
 */
package com.obtezo.market.viewModel

import android.content.Context

import com.market.net.request.BaseReq
import com.market.net.request.NoSearchReq
import com.market.net.response.GetSearchHotRecommendResp
import com.market.net.response.NoSearchResp
import com.market.net.response.SearchHotWordsResp
import com.market.net.response.SearchPreResp
import com.market.net.response.SearchResultResp
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.bean.home.CommonReq
import com.obtezo.market.bean.search.SearchPreReq
import com.obtezo.market.bean.search.SearchResultReq
import com.obtezo.market.network.source.Repository
import com.obtezo.market.utils.ListUtil

import kotlinx.coroutines.Job

class SearchViewModel : BaseViewModel() {

    /**
     * Holds the jobs registered through add, nulls included. Entries are never removed, so
     * cancelled jobs stay in the list.
     */
    private val jobs: MutableList<Job?> = mutableListOf<Job?>()

    fun add(job: Job?) {
        try {
            jobs.add(job)
        } catch (e: Exception) {}
    }

    /**
     * Cancels one job and leaves the list as it is. A null job or one that is already cancelled is
     * skipped.
     */
    fun cancel(job: Job?) {
        if (job != null && !job.isCancelled) {
            job.cancel()
        }
    }

    fun cancelAll() {
        if (ListUtil.isEmpty(jobs)) {
            return
        }
        // Only non-null jobs that are not yet cancelled are cancelled. For [A cancelled, null, B
        // active], only B is cancelled, and a second call cancels nothing new.
        for (job in jobs) {
            if (job != null && !job.isCancelled) {
                job.cancel()
            }
        }
    }

    fun getSearchHotRecommend(
        context: Context?, req: CommonReq,
        successBack: (GetSearchHotRecommendResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        // A network type of -1 is taken as no network. Every fetch method below repeats the same
        // early exit with 1001.
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // The repository call is wrapped in a lambda, so request decides when it runs. The result,
        // or the error code and message, reach the caller's callbacks unchanged.
        request(
            { Repository.getSearchHotRecommend(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }

    fun getSearchHotWords(
        context: Context?, req: BaseReq,
        successBack: (SearchHotWordsResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.getSearchHotWords(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }


    fun getSearchPre(
        context: Context?,
        req: SearchPreReq,
        successBack: (SearchPreResp) -> Unit,
        errorBack: (Int, String) -> Unit,
        traceId: String?
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // traceId may be null and is passed straight to the repository along with req.
        request(
            { Repository.getSearchPre(req, traceId) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }

    fun getSearchResult(
        context: Context?,
        req: SearchResultReq,
        successBack: (SearchResultResp) -> Unit,
        errorBack: (Int, String) -> Unit,
        traceId: String?
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.getSearchResult(req, traceId) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }

    fun noAppFoundCommit(
        context: Context?, req: NoSearchReq,
        successBack: (NoSearchResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.noAppFoundCommit(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }
}
