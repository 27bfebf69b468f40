package com.obtezo.market.bean.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.data.InstallAppListReq
import com.market.net.request.BaseReq

/** Suggestions for the word being typed (API 101007). */
class SearchPreReq(
    @Expose @SerializedName("keyword") val keyword: String?
) : BaseReq()

/** One page of search results (API 101149): [size] results from position [cursor]. */
class SearchResultReq(
    @Expose @SerializedName("keyword") val keyword: String?,
    @Expose @SerializedName("cursor") val cursor: Int,
    @Expose @SerializedName("size") val size: Int,
    @Expose @SerializedName("appList") val appList: List<InstallAppListReq>?
) : BaseReq()
