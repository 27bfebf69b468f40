/*
 * Fetches the start page data through Repository.getStartPage. When AppUtils returns network type
 * -1, the caller gets errorBack(1001, "NoNetWork") and no request is made. Otherwise the
 * repository call runs through the inherited request helper, and its result, or its error code and
 * message, reach the two callbacks unchanged.
 */
package com.obtezo.market.viewModel

import android.content.Context

import com.market.net.request.BaseReq
import com.market.net.response.GetStartPageResp
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.network.source.Repository

class SplashViewModel : BaseViewModel() {

    /**
     * 获取启动页
     */
    fun getStartPage(
        context: Context?, req: BaseReq,
        successBack: (GetStartPageResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.getStartPage(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }
}
