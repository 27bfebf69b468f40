/*
 * Sends a request through Repository.removeWXGame only after AppUtils reports a network type other
 * than -1; with -1 it calls errorBack(1001, "NoNetWork") at once and never reaches the repository,
 * while otherwise the inherited request helper forwards the result or error to the callbacks.
 */
package com.obtezo.market.viewModel

import android.content.Context

import com.market.net.response.BaseInfo
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.bean.recently.RemoveWXGameReq
import com.obtezo.market.network.source.Repository

class SecondFloorViewModel : BaseViewModel() {

    fun deleteRecentPlay(
        context: Context?, req: RemoveWXGameReq,
        successBack: (BaseInfo) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.removeWXGame(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }
}
