/*
 * Handles a failed config request by logging its code and message, telling ConfigResultDispatcher
 * that the fetch failed and posting null to MarketConfigManager.liveData.
 */
package com.obtezo.market.network

import policy.NetworkPolicy

import com.obtezo.common.util.MarketLog

import dispatch.ConfigResultDispatcher

internal object ConfigFailureHandler : (Int, String) -> Unit {
    override fun invoke(code: Int, errorMessage: String) {
        MarketLog.e(MarketConfigManager.TAG, "Get Config Fail>>>>>$code>>>$errorMessage")
        NetworkPolicy.getInstance()
        ConfigResultDispatcher.getInstance().onConfigFailed()
        MarketConfigManager.liveData?.postValue(null)
    }
}
