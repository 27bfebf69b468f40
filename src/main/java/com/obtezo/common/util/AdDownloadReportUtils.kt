package com.obtezo.common.util

import android.text.TextUtils
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.market.ad.base.api.INativeAdResponse
import com.obtezo.market.utils.PreferenceManager

object AdDownloadReportUtils {

    private const val KEY_PREFIX = "ad_download_state_report_"

    @JvmStatic
    @JvmOverloads
    fun reportIfNeed(
        downloadState: String?,
        nativeAdsResponse: INativeAdResponse?,
        packageName: String?,
        reportPage: String?,
        reportPosText: String?,
        reportPosSn: String?,
        adCodeId: String?,
        errorReason: Int?,
        message: String? = null,
    ) {
        try {
            val reportName = when (downloadState) {
                "complete" -> "adDownloadFinish"
                "open" -> "adInstallFinish"
                "downloadfail" -> "adDownloadFail"
                else -> return
            }
            if (nativeAdsResponse == null) {
                MarketLog.errorWithTag("AdDownloadReportUtils",
                    "reportIfNeed nativeAdsResponse is null")
                return
            }
            val traceId = nativeAdsResponse.traceId
            val resolvedPackageName = if (!TextUtils.isEmpty(nativeAdsResponse.packageName)) {
                nativeAdsResponse.packageName
            } else {
                packageName
            }
            if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(resolvedPackageName)) {
                MarketLog.errorWithTag("AdDownloadReportUtils",
                    "reportIfNeed traceId or pkgName is empty")
                return
            }
            val reportKey = "$KEY_PREFIX${reportName}_${traceId}_$resolvedPackageName"
            synchronized(AdDownloadReportUtils::class.java) {
                val preferenceManager = PreferenceManager.getInstance()
                if (preferenceManager.getBoolean(reportKey, false)) {
                    MarketLog.errorWithTag("AdDownloadReportUtils",
                        "reportIfNeed $reportKey already reported")
                    return
                }
                preferenceManager.putBoolean(reportKey, true, true)
            }
            if (errorReason == null && TextUtils.isEmpty(message)) {
                UnifyReportManager.get().reportAd(reportName, reportPage,
                    nativeAdsResponse.adId, resolvedPackageName, nativeAdsResponse.price,
                    reportPosText, traceId, nativeAdsResponse.adUniqueId,
                    nativeAdsResponse.adSourceId, reportPosSn,
                    adCodeId ?: nativeAdsResponse.adCodeId)
            } else {
                UnifyReportManager.get().reportAd(reportName, reportPage,
                    nativeAdsResponse.adId, resolvedPackageName, nativeAdsResponse.price,
                    reportPosText, traceId, nativeAdsResponse.adUniqueId,
                    nativeAdsResponse.adSourceId, reportPosSn,
                    adCodeId ?: nativeAdsResponse.adCodeId, errorReason ?: 0, message)
            }
        } catch (e: Exception) {
            MarketLog.errorWithTag("AdDownloadReportUtils",
                "reportIfNeed Exception = ${e.message}")
        }
    }
}
