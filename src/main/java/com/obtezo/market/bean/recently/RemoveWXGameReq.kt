package com.obtezo.market.bean.recently

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.request.BaseReq

/** Remove a mini game from the recently played list (API 101208). */
class RemoveWXGameReq(
    @Expose @SerializedName("wxUserName") val wxUserName: String?
) : BaseReq()
