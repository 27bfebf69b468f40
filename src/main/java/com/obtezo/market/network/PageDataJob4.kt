/*
 * Fetches the page assembly list on the IO dispatcher, forwarding traceID unchanged, then resumes
 * on the caller's context. A non-null response with errorCode 0 goes to successBack, and any other
 * result goes to errorBack. Exceptions from the request are not caught here.
 */
package com.obtezo.market.network

import com.market.net.BlockReq
import com.market.net.response.GetPageAssemblyListResp
import com.obtezo.market.network.source.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pageDataJob4(successBack: (GetPageAssemblyListResp) -> Unit,
                                 errorBack: (Int, String) -> Unit,
                                 req: BlockReq, traceID: String) {
    val info = withContext(Dispatchers.IO){
        Repository.getPageData(req, traceID)
    }
    if (info != null && info.errorCode == 0) {
        successBack(info)
    } else {
        // A null response reports -1 and an empty message; otherwise the response's own code and
        // message are passed.
        errorBack(info?.errorCode ?: -1, info?.errorMessage ?: "")
    }
}
