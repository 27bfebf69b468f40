/*
 * Defines the row models of the app detail screens and the Gson request and response bodies of the
 * detail APIs. The row beans implement MultiItemEntity, whose itemType tells a multi-type list
 * adapter which row layout to use. itemType is a var, so a row can be given another type after it
 * is created. Requests extend BaseReq and responses extend BaseInfo. Every response field has a
 * default, so a field the server leaves out keeps that default.
 */
package com.obtezo.market.bean.detail

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.data.AppDetailInfoBto
import com.market.net.data.AppInfoBto
import com.market.net.data.InstallAppListReq
import com.market.net.request.BaseReq
import com.market.net.response.BaseInfo

/** One row of the deep-link detail page: the app itself (types 0-2) or a recommended app (3). */
data class AppDetailDeepLinkBean(
    val appDetailInfo: AppDetailInfoBto?,
    val appInfo: AppInfoBto?,
    val showTitle: Boolean,
    override var itemType: Int
) : MultiItemEntity

/** A preview of the detail page: a video (0) or a screenshot (1 large, 2 small). */
data class AppDetailPreviewBean(
    val videoUrl: String?,
    val imageUrl: String?,
    val isVertical: Boolean,
    var isLarge: Boolean,
    val isVideo: Boolean,
    val isFirst: Boolean,
    val isLast: Boolean,
    override var itemType: Int
) : MultiItemEntity

/** A tag under the app name: a recommend label (with its colours) or a plain label. */
data class AppDetailTagBean(
    val text: String?,
    val textColor: String?,
    val bgColor: String?,
    val isRecommendLabel: Boolean
)

/** One age grade of the age grading page. */
data class AppDetailAgeGradingBean(
    @Expose @SerializedName("age") val age: String?,
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("text") val text: String?
)

/** Request of the age grading texts (API 101174), sent with the version the client holds. */
class AppDetailAgeGradingReq(
    @Expose @SerializedName("curVer") val curVer: Int
) : BaseReq()

/** The age grading texts and their version (API 101174). */
class AppDetailAgeGradingResp(
    @Expose @SerializedName("curVer") var curVer: Int = 0,
    @Expose @SerializedName("ageIntroduce") var ageIntroduce: MutableList<AppDetailAgeGradingBean>? = null
) : BaseInfo()

/** Request of one page of the apps of a detail tag (API 101165). */
class AppDetailTagReq(
    @Expose @SerializedName("detailTag") val detailTag: String?,
    @Expose @SerializedName("next") val next: String?,
    @Expose @SerializedName("size") val size: Int
) : BaseReq() {
    /**
     * Not a constructor parameter, so callers set it after building the request; if they don't, it
     * stays null.
     */
    @Expose
    @SerializedName("appList")
    var appList: List<InstallAppListReq>? = null
}

/** One page of the apps of a detail tag (API 101165). */
class AppDetailTagResp(
    @Expose @SerializedName("appList") var appList: MutableList<AppInfoBto>? = null,
    @Expose @SerializedName("next") var next: String? = null,
    @Expose @SerializedName("haveMore") var haveMore: Boolean = false
) : BaseInfo()
