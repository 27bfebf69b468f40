/*
 * Loads the reserve list through Repository.getMyReserveList and passes the MyReserveResp to
 * successBack.
 */
package com.obtezo.market.viewModel

import android.content.Context
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.bean.mine.MyReserveReq
import com.obtezo.market.bean.mine.MyReserveResp
import com.obtezo.market.network.source.Repository

class MyReserveViewModel : BaseViewModel() {
    fun getMyReserveList(
        context: Context?,
        req: MyReserveReq,
        successBack: (MyReserveResp) -> Unit,
        errorBack: (Int, String) -> Unit
    ) {
        // When getNetworkType returns -1, the caller gets errorBack(1001, "NoNetWork") and no
        // request is made.
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack(1001, "NoNetWork")
            return
        }
        // The trailing comma after the error lambda is valid Kotlin and adds no argument, so
        // request gets no loading callback here.
        request(
            { Repository.getMyReserveList(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) },
        )
    }
}
