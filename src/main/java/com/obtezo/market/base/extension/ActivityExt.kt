/*
 * Decides whether a context may still host UI work. It walks the ContextWrapper layers down to an
 * Activity and checks that activity's finishing and destroyed flags. Both public forms end in the
 * same receiver function.
 */
package com.obtezo.market.base.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind a context, unwrapping ContextWrappers; null for other contexts. */
private fun Context.findActivity(): Activity? {
    var ctx: Context? = this
    // Activity is itself a ContextWrapper, so it is tested inside the loop; the walk stops at the
    // first context that is not a wrapper.
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

/**
 * True when the context can't be used for UI work: null, or an activity that is finishing or
 * destroyed. A context that is no activity (the application) is usable.
 */
fun Context?.isActivityNoOk(): Boolean {
    if (this == null) return true
    val activity = findActivity() ?: return false
    return activity.isFinishing || activity.isDestroyed
}

/** The same check, called with the context as its argument. */
@JvmName("isActivityNoOkFor")
fun isActivityNoOk(context: Context?): Boolean = context.isActivityNoOk()
