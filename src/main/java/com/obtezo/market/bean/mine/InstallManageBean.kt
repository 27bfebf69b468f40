/*
 * Row with an optional downloading or completed download entry, a showTitle flag and an itemType.
 */
package com.obtezo.market.bean.mine

import com.obtezo.market.appManage.download.DownloadDisplayInfo

data class InstallManageBean(
    val downloadingItem:DownloadDisplayInfo?,
    val downloadCompleteItem:DownloadDisplayInfo?,
    val showTitle: Boolean,
    var itemType: Int
)
