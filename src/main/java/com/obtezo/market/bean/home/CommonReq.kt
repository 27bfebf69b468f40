package com.obtezo.market.bean.home

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.request.BaseReq

/** A request that names only the block it asks for. */
class CommonReq(
    @Expose @SerializedName("blockId") val blockId: String?
) : BaseReq()
