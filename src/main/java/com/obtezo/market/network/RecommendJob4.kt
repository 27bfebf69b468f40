/*
 * Fetches a recommendation through Repository.getRecommend on Dispatchers.IO, then calls
 * successBack only for a non-null response whose errorCode is 0 and errorBack otherwise.
 * Exceptions and StackOverflowError thrown inside successBack are caught, logged under the
 * GlobalRequestManager tag, and turned into errorBack calls with -1003 or -1004.
 */
package com.obtezo.market.network

import android.util.Log
import com.market.net.request.IntelligentRecommendReq
import com.market.net.response.GetIntelligentRecommendResp
import com.obtezo.market.network.source.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun recommendJob4(
    successBack: (GetIntelligentRecommendResp) -> Unit,
    errorBack: (Int, String) -> Unit,
    req: IntelligentRecommendReq,
    traceId: String
) {
    // The callbacks run only after this IO block completes, back on the dispatcher that called
    // recommendJob4.
    val info = withContext(Dispatchers.IO) {
        Repository.getRecommend(req, traceId)
    }
    if (info != null && info.errorCode == 0) {
        try {
            successBack.invoke(info)
        } catch (e: StackOverflowError) {
            // 捕获在成功回调中发生的StackOverflowError
            Log.e(
                "GlobalRequestManager",
                "StackOverflowError caught in getRecommend success callback: ${e.message}"
            )
            errorBack.invoke(-1003, "Stack overflow occurred in success callback")
        } catch (e: Exception) {
            // 捕获其他异常
            Log.e(
                "GlobalRequestManager",
                "Exception caught in getRecommend success callback: ${e.message}"
            )
            errorBack.invoke(-1004, "Exception occurred in success callback: ${e.message}")
        }
    } else {
        // Here info is null or its errorCode is nonzero: null maps to -1 and "", while code 3 with
        // a null message passes 3 and "".
        errorBack.invoke(info?.errorCode ?: -1, info?.errorMessage ?: "")
    }
}
