/*
 * Runs callbacks on a coroutine, optionally after a delay, tied to a LifecycleOwner's scope when
 * one is given and to GlobalScope otherwise. Each returned Job can be passed to cancel.
 */
package com.obtezo.market.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object CoroutinesUtil {

    /**
     * With an owner, the job is cancelled when its lifecycle is destroyed; without one,
     * GlobalScope with no dispatcher runs on Dispatchers.Default, not IO.
     */
    @JvmStatic
    fun delayIO(owner: LifecycleOwner? = null, time: Long, callback: () -> Unit): Job =
        owner?.lifecycleScope?.launch(Dispatchers.IO) {
            delay(time)
            callback()
        } ?: GlobalScope.launch {
            delay(time)
            callback()
        }

    /**
     * lifecycleScope defaults to Dispatchers.Main.immediate, so both branches run the callback on
     * the main thread.
     */
    @JvmStatic
    fun delayUI(owner: LifecycleOwner? = null, time: Long, callback: () -> Unit): Job =
        owner?.lifecycleScope?.launch {
            delay(time)
            callback()
        } ?: GlobalScope.launch(Dispatchers.Main) {
            delay(time)
            callback()
        }

    @JvmStatic
    fun launchIO(owner: LifecycleOwner? = null, callback: () -> Unit): Job =
        owner?.lifecycleScope?.launch(Dispatchers.IO) {
            callback()
        } ?: GlobalScope.launch {
            callback()
        }

    @JvmStatic
    fun launchMain(owner: LifecycleOwner? = null, callback: () -> Unit): Job =
        owner?.lifecycleScope?.launch(Dispatchers.Main) {
            callback()
        } ?: GlobalScope.launch(Dispatchers.Main) {
            callback()
        }

    /**
     * Accepts null; a job that is already cancelled is left alone.
     */
    fun cancel(job: Job?) {
        if (job != null && !job.isCancelled) {
            job.cancel()
        }
    }
}
