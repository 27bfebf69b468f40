/*
 * Three request methods share one shape: a network check through AppUtils.getNetworkType, then
 * BaseViewModel.request with a Repository call. A success passes the typed response to
 * successBack, and a failure passes its code and message to errorBack.
 */
package com.obtezo.market.viewModel

import android.content.Context
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.bean.mine.GetGiftPackReq
import com.obtezo.market.bean.mine.GetGiftPackResp
import com.obtezo.market.bean.mine.MoreGiftPackReq
import com.obtezo.market.bean.mine.MoreGiftPackResp
import com.obtezo.market.bean.mine.MyGiftPackReq
import com.obtezo.market.bean.mine.MyGiftPackResp
import com.obtezo.market.network.source.Repository

/**
 * Gift pack requests: claim one gift (API 101206), the gifts of one app (101207) and the user's
 * claimed gifts (101205). Without a network errorBack gets 1001 "NoNetWork" and nothing is sent.
 */
class GiftPackViewModel : BaseViewModel() {

    fun getGiftPack(
        context: Context?, req: GetGiftPackReq,
        successBack: (GetGiftPackResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        // -1 from getNetworkType is the only value treated as offline. Any other network type lets
        // the request go out.
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // The lambdas only forward, so the callbacks run wherever BaseViewModel.request delivers
        // its results.
        request({ Repository.getGiftPack(req) }, { successBack(it) }, { code, msg -> errorBack(code, msg) })
    }

    fun getMoreGiftPack(
        context: Context?, req: MoreGiftPackReq,
        successBack: (MoreGiftPackResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // Same flow as getGiftPack, for the gift list of one app.
        request({ Repository.getMoreGiftPack(req) }, { successBack(it) }, { code, msg -> errorBack(code, msg) })
    }

    fun getMyGiftPack(
        context: Context?, req: MyGiftPackReq,
        successBack: (MyGiftPackResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // Same flow, for the gifts the user has already claimed.
        request({ Repository.getMyGiftPack(req) }, { successBack(it) }, { code, msg -> errorBack(code, msg) })
    }
}
