/*
 * Each request call launches one coroutine in a scope the view model owns. The block runs on the
 * IO dispatcher, the coroutine then resumes on the main dispatcher, and exactly one of success or
 * error is called there. Clearing the view model cancels the scope, so no callback fires after
 * that.
 */
package com.obtezo.market.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the screens' server calls: the call on the IO dispatcher, the answer or the error back on
 * the main thread, all cancelled when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    /** The view model's own scope on the main thread, cancelled in onCleared. */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCleared() {
        // The SupervisorJob keeps one failed request from cancelling the others; cancelling here
        // stops every request still running.
        scope.cancel()
        super.onCleared()
    }

    companion object {
        /** The call threw (no connection, timeout, bad answer). */
        const val ERROR_REQUEST = -1

        /** The call gave no answer. */
        const val ERROR_EMPTY = -2
    }

    /**
     * block's answer goes to success; a thrown exception or a null answer goes to error with a code
     * and message. With isShowLoading, loading runs first.
     */
    fun <T> request(
        block: suspend () -> T?,
        success: (T) -> Unit,
        error: (Int, String) -> Unit,
        loading: () -> Unit = {},
        isShowLoading: Boolean = false
    ) {
        if (isShowLoading) loading()
        scope.launch {
            val result = try {
                withContext(Dispatchers.IO) { block() }
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so a cleared view model reports nothing instead of
                // calling error.
                throw e
            } catch (e: Exception) {
                // An exception without a message falls back to its class name: a
                // SocketTimeoutException with no message gives "SocketTimeoutException".
                error(ERROR_REQUEST, e.message ?: e.javaClass.simpleName)
                return@launch
            }
            if (result == null) error(ERROR_EMPTY, "empty response") else success(result)
        }
    }
}
