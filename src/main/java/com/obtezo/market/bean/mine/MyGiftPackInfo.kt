package com.obtezo.market.bean.mine

import com.market.net.data.AppInfoBto

/**
 * 我的礼包
 */
data class MyGiftPackInfo(
    val apkName: String?,
    val packageName: String?,
    val apkIcon: String?,
    val giftId: Int,
    val giftIcon: String?,
    val giftName: String?,
    val giftBrief: String?,
    val endDate: Long,
    val code: String?,
    var itemType: Int,
    val appInfoBto: AppInfoBto? = null
)
