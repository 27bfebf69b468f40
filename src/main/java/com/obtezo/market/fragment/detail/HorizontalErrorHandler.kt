/*
 * Callback for a failed horizontal recommendation request. It logs the error code and message,
 * then hides the horizontal list placeholder, but only while the activity is still usable.
 */
package com.obtezo.market.fragment.detail

import androidx.fragment.app.FragmentActivity
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.isActivityNoOk

internal class HorizontalErrorHandler(
    private val activity: FragmentActivity,
    private val fragment: AppDetailFragment
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        MarketLog.errorWithTag(
            AppDetailFragment.TAG,
            "Get Detail Introduce Horizontal Fail>>>>>errorCode=$errorCode, errorMessage=$errorMessage"
        )
        // The log is written even when the activity is gone; views are touched only after this
        // check.
        if (activity.isActivityNoOk()) return
        fragment.binding?.layoutHorizontalListPlaceholder2?.root?.gone()
    }
}
