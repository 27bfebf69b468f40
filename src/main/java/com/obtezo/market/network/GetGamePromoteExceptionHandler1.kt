/*
 * Turns an uncaught coroutine exception into an errorBack call, passing the exception's message or
 * an empty string when the message is null.
 */
package com.obtezo.market.network

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Registering under the handler key lets a coroutine started with this element send its uncaught
 * failures here.
 */
class GetGamePromoteExceptionHandler1(key: CoroutineExceptionHandler.Key,
    private val errorBack: (Int, String) -> Unit): AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // -1002 is reported when the request itself threw
        errorBack(-1002, exception.message ?: "")
    }
}
