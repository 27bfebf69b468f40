/*
 * Runs the game promotion request on the IO dispatcher and resumes on the caller's context to
 * report through one callback. successBack gets only a non-null response with errorCode 0, and
 * errorBack gets every other outcome. Exceptions from the request are not caught here.
 */
package com.obtezo.market.network

import com.market.net.request.GamePromoteReq
import com.market.net.response.GamePromoteResp
import com.obtezo.market.network.source.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun gamePromoteJob2(successBack: (GamePromoteResp) -> Unit,
                                    errorBack: (Int, String) -> Unit,
                                    req: GamePromoteReq) {
    val info = withContext(Dispatchers.IO){
        Repository.getGamePromote(req)
    }
    if (info != null && info.errorCode == 0) {
        successBack(info)
    } else {
        // A null response reports -1 with an empty message.
        errorBack(info?.errorCode ?: -1, info?.errorMessage ?: "")
    }
}
