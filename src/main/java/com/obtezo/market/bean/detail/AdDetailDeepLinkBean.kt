/*
 * Multi-type list row holding optional ad detail and app info, plus a showTitle flag; itemType
 * selects the adapter layout.
 */
package com.obtezo.market.bean.detail

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.market.net.data.AdDetailInfoBto
import com.market.net.data.AppInfoBto

data class AdDetailDeepLinkBean(
    val adDetailInfo: AdDetailInfoBto?,
    val appInfo: AppInfoBto?,
    val showTitle: Boolean,
    override var itemType: Int
): MultiItemEntity
