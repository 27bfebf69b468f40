/*
 * Submits a UserFeedbackReq through Repository.oneKeyFeedback. The caller hears back through three
 * callbacks: the BaseInfo result, an error code with message, or a loading signal.
 */
package com.obtezo.market.viewModel

import android.content.Context
import com.market.net.request.UserFeedbackReq
import com.market.net.response.BaseInfo
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.network.source.Repository

class OneKeyFeedbackViewModel : BaseViewModel() {
    fun oneKeyFeedback(
        context: Context?,
        req: UserFeedbackReq,
        successBack: (BaseInfo) -> Unit,
        errorBack: (Int, String) -> Unit,
        loadingBack: () -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // Works like commitComment: loadingBack and a true flag go to request, and a device with
        // no network gets error 1001 before this point.
        request(
            { Repository.oneKeyFeedback(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) },
            { loadingBack() },
            true
        )
    }

}
