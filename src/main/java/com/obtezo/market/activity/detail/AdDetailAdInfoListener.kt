/*
 * Receives the ad detail lookup result; a null detail is logged and dropped, otherwise it is
 * stored on the activity before getData runs, so getData can read it.
 */
package com.obtezo.market.activity.detail

import com.obtezo.common.util.MarketLog
import com.obtezo.market.ad.base.api.IAdAppDetailInfo
import com.obtezo.market.ad.base.api.IAdError
import com.obtezo.market.ad.base.listener.IMarketOnAppDetailGetListener

// 广告数据回调
class AdDetailAdInfoListener(
    private val activity: AdDetailActivity
) : IMarketOnAppDetailGetListener {

    override fun onGetResult(adError: IAdError, adAppDetailInfo: IAdAppDetailInfo?) {
        if (adAppDetailInfo == null) {
            MarketLog.errorWithTag(activity.TAG, "ad detail info is null")
            return
        }
        activity.originAdInfo = adAppDetailInfo
        activity.getData()
    }
}
