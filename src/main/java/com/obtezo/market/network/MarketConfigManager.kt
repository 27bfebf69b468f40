/*
 * Starts the config request with both handlers on the shared scope and exposes the LiveData that
 * they fill.
 */
package com.obtezo.market.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.market.net.data.HotSearchInfoBto
import com.market.net.request.BaseReq

/**
 * Loads the market config (API 101139) at start. ConfigSuccessHandler stores and applies it and
 * posts its hot search words to [liveData]; a failure posts null.
 */
object MarketConfigManager {

    const val TAG = "MarketConfigManager"

    var liveData: MutableLiveData<List<HotSearchInfoBto>?>? = MutableLiveData()

    fun getMarketConfigResultLiveData(): MutableLiveData<List<HotSearchInfoBto>?>? = liveData

    fun getMarketConfig(context: Context) {
        // The application context, which outlives any screen, is used for both the request and the
        // handler; the given context is used only when it is null.
        val appContext = context.applicationContext ?: context
        GlobalRequestManager.getConfig(
            null, appContext, BaseReq(), ConfigSuccessHandler(appContext), ConfigFailureHandler
        )
    }
}
