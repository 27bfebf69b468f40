/*
 * Reports the given ad event via UnifyReportManager, reading the activity's ad fields when invoked
 * rather than when constructed, so later updates are included.
 */
package com.obtezo.market.activity.detail

import com.market.statistics.unify.UnifyReportManager

class AdDetailReportAction(
    private val event: String,
    private val activity: AdDetailActivity
) : () -> Unit {

    override fun invoke() {
        UnifyReportManager.get().reportAd(
            event, "", activity.adId,activity.mPackageName, activity.adPrice, "", activity.traceId,
            activity.adUniqueId, activity.adSourceId, activity.detailScene, activity.adCodeId
        )
    }
}
