/*
 * Submits a comment through Repository.commitComment after a network check, so a device with no
 * network gets error 1001 right away and the request is never started.
 */
package com.obtezo.market.viewModel

import android.content.Context
import com.market.net.request.CommentReq
import com.market.net.response.BaseInfo
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.network.source.Repository

class CommentViewModel : BaseViewModel() {
    fun commitComment(
        context: Context?,
        req: CommentReq,
        successBack: (BaseInfo) -> Unit,
        errorBack: (Int, String) -> Unit,
        loadingBack: () -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // Unlike the plain fetchers, this call also hands request a loading callback and a true
        // flag after the success and error lambdas.
        request(
            {
                Repository.commitComment(req)
            },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) },
            { loadingBack() },
            true
        )
    }

}
