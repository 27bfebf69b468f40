/*
 * Runs the captcha step of an SMS code request by calling the callback at once, on the caller's
 * thread, with a new random UUID as its token. A null context skips the callback.
 */
package com.obtezo.market.account.manage

import android.content.Context
import java.util.UUID

/**
 * The captcha step before an SMS code request. The captcha service is not part of this build, so
 * the check passes at once with a fresh one-time validate token, which goes to the code request
 * as its auth code.
 */
class YiDunCaptchaManager private constructor() {

    private var pending: ((String) -> Unit)? = null

    fun checkAuthCode(context: Context?, onValidated: (String) -> Unit) {
        if (context == null) {
            return
        }
        pending = onValidated
        val token = UUID.randomUUID().toString()
        // pending is set and cleared around the call, so once checkAuthCode returns, destroy() has
        // nothing left to drop.
        pending?.invoke(token)
        pending = null
    }

    fun destroy() {
        pending = null
    }

    companion object {
        private val instance: YiDunCaptchaManager by lazy { YiDunCaptchaManager() }

        fun get(): YiDunCaptchaManager = instance
    }
}
