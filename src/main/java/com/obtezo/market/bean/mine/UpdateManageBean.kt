/*
 * Row model for an update-management list: one optional update, display-state flags and a mutable
 * item type.
 */
package com.obtezo.market.bean.mine

import com.market.download.updates.UpdateAppInfo

data class UpdateManageBean(
    val updateItem: UpdateAppInfo?,
    val showTitle: Boolean,
    val isLoading: Boolean,
    val isEmpty: Boolean,
    val isAuth: Boolean,
    var isExpand: Boolean,
    var itemType: Int,
)
