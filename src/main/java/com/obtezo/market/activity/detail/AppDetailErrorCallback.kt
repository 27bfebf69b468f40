/*
 * App detail getData failure callback; discards the error code and message.
 */
package com.obtezo.market.activity.detail

// getData 失败回调，不做处理
object AppDetailErrorCallback : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        return
    }
}
