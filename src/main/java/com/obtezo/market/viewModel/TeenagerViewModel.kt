/*
 * Wraps the teenager-mode repository calls in one shared pattern. A network type of -1 from
 * AppUtils ends a call at once with errorBack(1001, "NoNetWork"). Otherwise the matching
 * Repository call runs through the inherited request helper, which passes the result, or the code
 * and message, straight to the caller's callbacks. The class keeps no state between calls, so the
 * methods can be called in any order.
 */
package com.obtezo.market.viewModel

import android.content.Context

import com.market.net.response.BaseInfo
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.bean.teenager.TeenagerQuestionAnswerReq
import com.obtezo.market.bean.teenager.TeenagerQuestionAnswerResp
import com.obtezo.market.bean.teenager.TeenagerSwitchReq
import com.obtezo.market.bean.teenager.TeenagerUpdatePasswordReq
import com.obtezo.market.network.source.Repository

class TeenagerViewModel : BaseViewModel() {

    fun queryTeenagerQuestionAnswer(
        context: Context?, req: TeenagerQuestionAnswerReq,
        successBack: (TeenagerQuestionAnswerResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        // The check runs before the repository is reached, so with no network the question lookup
        // fails with 1001 and no request is sent.
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.queryTeenagerQuestionAnswer(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }

    /**
     * Success arrives as a plain BaseInfo, the same type updateTeenagerPassword returns.
     */
    fun switchTeenager(
        context: Context?, req: TeenagerSwitchReq,
        successBack: (BaseInfo) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.switchTeenager(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }

    /**
     * Only the offline case is reported with 1001 here. Failures after the request is sent come
     * through request's error lambda with whatever code it supplies.
     */
    fun updateTeenagerPassword(
        context: Context?, req: TeenagerUpdatePasswordReq,
        successBack: (BaseInfo) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.updateTeenagerPassword(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }
}
