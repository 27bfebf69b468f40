/*
 * Fetches the install-manage ranking through Repository.getInstallManageRanking and passes the
 * GetSearchHotRecommendResp to successBack.
 */
package com.obtezo.market.viewModel

import android.content.Context
import com.market.net.response.GetSearchHotRecommendResp
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.bean.home.CommonReq
import com.obtezo.market.network.source.Repository

class InstallManageViewModel:BaseViewModel() {

    fun getInstallManageRanking(context: Context?,req: CommonReq, successBack:(GetSearchHotRecommendResp)->Unit, errorBack:(Int,String)->Unit){
        // The network check comes first: when getNetworkType returns -1, errorBack gets code 1001
        // with "NoNetWork" and the repository call is skipped.
        if(AppUtils.getNetworkType(context) == -1){
            errorBack(1001, "NoNetWork")
            return
        }
        request(
            { Repository.getInstallManageRanking(req) },
            { successBack(it) },
            { code, msg -> errorBack(code, msg) }
        )
    }
}
