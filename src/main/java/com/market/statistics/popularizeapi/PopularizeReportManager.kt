package com.market.statistics.popularizeapi

import com.market.net.response.BaseInfo
import com.market.statistics.ChannelReportManager
import com.obtezo.market.network.source.Repository

/** Reports the events of promoted apps (adType 1009) to the market server (API 101104). */
class PopularizeReportManager private constructor() : ChannelReportManager("popularize", 1009, TAG) {

    override suspend fun send(payload: String): BaseInfo? = Repository.reportPopularize(payload)

    companion object {
        private const val TAG = "PopularizeReportManager"
        private val instance by lazy { PopularizeReportManager() }

        fun get(): PopularizeReportManager = instance
    }
}
