package com.market.statistics.tencentGame

import com.obtezo.common.util.AppUtils
import com.obtezo.app.MarketApplication
import com.market.net.data.AppOneKeyBto
import com.market.net.response.BaseInfo
import com.market.statistics.ChannelReportManager
import com.obtezo.market.network.source.Repository

/** Reports the events of Tencent games (adType 1010) to the market server (API 101105). */
class TencentGameReportManager private constructor() : ChannelReportManager("tencentGame", 1010, TAG) {

    override suspend fun send(payload: String): BaseInfo? = Repository.reportTencentGame(payload)

    /** The apps of the one-key install list. */
    fun reportOneKeyInstall(list: List<AppOneKeyBto?>?, event: String?, pageName: String?) {
        val context = MarketApplication.getRootContext()
        list?.filterNotNull()?.filter { it.adType == adType }?.forEach {
            report(it.apkName, it.packageName, it.versionCode, pageName,
                AppUtils.isInstalledVersionOlder(context, it.packageName, it.versionCode), event, it.dl_calback)
        }
    }

    companion object {
        private const val TAG = "TencentGameReportManager"
        private val instance by lazy { TencentGameReportManager() }

        fun get(): TencentGameReportManager = instance
    }
}
