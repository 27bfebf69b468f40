/*
 * Fetches app detail, age grading and game bar data and hands the results to callers through
 * callbacks. Each method first asks AppUtils for the network type. A result of -1 sends code 1001
 * with "NoNetWork" to errorBack and returns without a request. Otherwise the method gives the
 * inherited request helper three lambdas: one calls Repository with the given req, one passes the
 * response to successBack, and one passes the error code and message to errorBack.
 */
package com.obtezo.market.viewModel

import android.content.Context
import com.market.net.request.AppDetailReq
import com.market.net.request.GameBarReq
import com.market.net.response.AppDetailResp
import com.market.net.response.GameBarResp
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.bean.detail.AppDetailAgeGradingReq
import com.obtezo.market.bean.detail.AppDetailAgeGradingResp
import com.obtezo.market.network.source.Repository

class AppDetailViewModel : BaseViewModel() {

    // 获取详情
    fun getAppDetail(
        context: Context?,
        req: AppDetailReq,
        successBack: (AppDetailResp) -> Unit,
        errorBack: (Int?, String?) -> Unit
    ) {
        // The check runs before any request, so with no network successBack is never called and
        // errorBack receives this fixed code and message.
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack.invoke(1001, "NoNetWork")
            return
        }
        request(
            {
                Repository.getAppDetail(req)
            },
            {
                successBack.invoke(it)
            },
            { code, msg ->
                errorBack.invoke(code, msg)
            }
        )
    }

    // 年龄分级
    fun getAgeGrading(
        context: Context?,
        req: AppDetailAgeGradingReq,
        successBack: (AppDetailAgeGradingResp) -> Unit,
        errorBack: (Int?, String?) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack.invoke(1001, "NoNetWork")
            return
        }
        request(
            {
                // The req object is passed to Repository unchanged.
                Repository.getAgeGrading(req)
            },
            {
                successBack.invoke(it)
            },
            { code, msg ->
                errorBack.invoke(code, msg)
            }
        )
    }

    // 获取GameBar列表
    fun getGameBarList(
        context: Context?,
        req: GameBarReq,
        successBack: (GameBarResp) -> Unit,
        errorBack: (Int?, String?) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack.invoke(1001, "NoNetWork")
            return
        }
        request(
            {
                // Same flow as the other two methods; only the Repository call and the response
                // type differ.
                Repository.getGameBarList(req)
            },
            {
                successBack.invoke(it)
            },
            { code, msg ->
                errorBack.invoke(code, msg)
            }
        )
    }
}
