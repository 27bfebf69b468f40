package com.obtezo.market.bean.teenager

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.market.net.request.BaseReq
import com.market.net.response.BaseInfo

/** Check the teenager-mode password (API 101171); the password is sent as its MD5. */
class TeenagerCheckPasswordReq(
    @Expose @SerializedName("password") val password: String?
) : BaseReq()

/** Whether the password sent matches the one the server keeps (API 101171). */
class TeenagerCheckPasswordResp(
    @Expose @SerializedName("isSame") var isSame: Boolean = false
) : BaseInfo()

/**
 * Switch teenager mode (API 101172): on with a new password (MD5) and its security question and
 * answer, off with the current password. switch: 1 on, 0 off.
 */
class TeenagerSwitchReq(
    @Expose @SerializedName("password") val password: String?,
    @Expose @SerializedName("question") val question: String?,
    @Expose @SerializedName("answer") val answer: String?,
    @Expose @SerializedName("switch") val switch: Int
) : BaseReq()

/** Request of the security question and answer kept for teenager mode (API 101170). */
class TeenagerQuestionAnswerReq : BaseReq()

/** The security question and answer kept for teenager mode (API 101170). */
class TeenagerQuestionAnswerResp(
    @Expose @SerializedName("question") var question: String? = null,
    @Expose @SerializedName("answer") var answer: String? = null
) : BaseInfo()

/** Set a new teenager-mode password (MD5) after the security answer was checked (API 101173). */
class TeenagerUpdatePasswordReq(
    @Expose @SerializedName("password") val password: String?,
    @Expose @SerializedName("answer") val answer: String?
) : BaseReq()
