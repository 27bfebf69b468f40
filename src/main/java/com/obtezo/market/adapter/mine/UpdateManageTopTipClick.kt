package com.obtezo.market.adapter.mine

import android.view.View
import com.obtezo.market.base.extension.gone
import com.obtezo.market.utils.PreferenceManager

/**
 * Hides the top tip of the update manage list and remembers that choice.
 */
internal class UpdateManageTopTipClick(val holder: UpdateManageAdapter.UpdateViewHolder) :
    Function1<View, Unit> {
    /**
     * The flag is stored in preferences, so the choice outlives this list. Here it only hides this
     * holder's tip.
     */
    override fun invoke(it: View) {
        PreferenceManager.getInstance().putBoolean("sp_is_hide_update_manage_top_tip", true)
        holder.clTopTip.gone()
    }
}
