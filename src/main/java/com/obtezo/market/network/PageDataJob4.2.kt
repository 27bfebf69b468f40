package com.obtezo.market.network

import com.market.net.BlockReq
import com.market.net.response.GetPageAssemblyListResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pageDataJob4(
    successBack: (GetPageAssemblyListResp) -> Unit,
    errorBack: (Int, String) -> Unit,
    req: BlockReq,
    traceID: String
) {
    // The request runs on the IO dispatcher, and the callbacks then run in the caller's context.
    val info = withContext(Dispatchers.IO) {
        pageDataResponse(req, traceID)
    }
    // Only errorCode 0 counts as success.
    if (info.errorCode == 0) {
        successBack.invoke(info)
    } else {
        // A null message is passed on as an empty string.
        errorBack.invoke(info.errorCode, info.errorMessage ?: "")
    }
}
