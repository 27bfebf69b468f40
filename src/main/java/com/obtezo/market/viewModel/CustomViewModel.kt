/*
 * Gathers five network fetches for page content, and each one follows the same path. It checks the
 * network type first, then either reports error 1001 with "NoNetWork" or hands a Repository call
 * to the inherited request helper. Results go back only through the caller's callbacks. The class
 * declares no fields of its own, so each call is independent of the others.
 */
package com.obtezo.market.viewModel

import android.content.Context
import com.market.net.BlockReq
import com.market.net.request.BaseReq
import com.market.net.request.GetLabelAppListReq
import com.market.net.request.GetSingleRecommendDdReq
import com.market.net.response.GetIntelligentRecommendResp
import com.market.net.response.GetLabelAppListResp
import com.market.net.response.GetPageAssemblyListResp
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.bean.detail.AppDetailTagReq
import com.obtezo.market.bean.detail.AppDetailTagResp
import com.obtezo.market.network.source.Repository

class CustomViewModel : BaseViewModel() {

    /**
     * Only this fetch passes a traceId, which may be null, on to Repository.getPageData. Like the
     * other fetches here, it gives request no loading callback.
     */
    fun getPageData(
        context: Context?,
        req: BlockReq,
        successBack: (GetPageAssemblyListResp) -> Unit,
        errorBack: (Int, String) -> Unit,
        traceId: String?
    ) {
        // A network type of -1 ends the call here: errorBack receives 1001 and request is never
        // reached, so successBack is not called.
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            {
                Repository.getPageData(req, traceId)
            },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }


    /**
     * Takes the generic BaseReq and yields a GetLabelAppListResp, the same response type as
     * getClassificationHorizontalAppsMore.
     */
    fun getYYBGames(
        context: Context?,
        req: BaseReq,
        successBack: (GetLabelAppListResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            {
                Repository.getYYBGames(req)
            },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }

    /**
     * Sends an AppDetailTagReq through Repository.getAppDetailTagList and passes the resulting
     * AppDetailTagResp to successBack unchanged.
     */
    fun getAppDetailTagList(
        context: Context?,
        req: AppDetailTagReq,
        successBack: (AppDetailTagResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            {
                Repository.getAppDetailTagList(req)
            },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }


    /**
     * Returns a GetIntelligentRecommendResp even though the request type is
     * GetSingleRecommendDdReq.
     */
    fun getSinlgRecommendDdList(
        context: Context?,
        req: GetSingleRecommendDdReq,
        successBack: (GetIntelligentRecommendResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            {
                Repository.getSinlgRecommendDdList(req)
            },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }

    /**
     * Sends a GetLabelAppListReq and returns the same response type as getYYBGames, so one success
     * handler can serve both.
     */
    fun getClassificationHorizontalAppsMore(
        context: Context?,
        req: GetLabelAppListReq,
        successBack: (GetLabelAppListResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            {
                Repository.getClassificationHorizontalAppsMore(req)
            },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }
}
