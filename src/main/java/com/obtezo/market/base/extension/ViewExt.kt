/*
 * Adds View helpers: a throttled click listener driven by a coroutine Flow, plus setters for
 * visibility, background color and text color that do nothing when the view or context is null.
 */
package com.obtezo.market.base.extension

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * View 点击防抖扩展函数
 *
 * @param interval 防抖时间间隔（毫秒），默认为 800ms
 * @param listener 点击事件监听器
 */
fun View.debounceClick(
    interval: Long = 800L,
    listener: (View) -> Unit
) {
    // 获取生命周期拥有者：优先从 View 树获取，fallback 到 Context 强转
    val lifecycleOwner = findViewTreeLifecycleOwner()
        ?: context as? LifecycleOwner

    // 创建点击事件流，并应用节流操作符
    callbackFlow { setOnClickListener { trySend(Unit) }
        // When the collecting coroutine is cancelled, as when the lifecycle scope ends, the click
        // listener is removed; the fallback Main scope is never cancelled here. With the default
        // 800 ms, clicks at elapsed times 10000, 10500 and 10900 ms call the listener for the
        // first and third only.
        awaitClose { setOnClickListener(null) } }
        .throttleFirst(interval)
        .onEach { listener(this) }
        .launchIn((lifecycleOwner?.lifecycleScope // 在生命周期作用域中启动 Flow 收集
            ?: CoroutineScope(Dispatchers.Main)))
}

/**
 * 隐藏视图 (View.GONE)
 */
fun View?.gone() {
    this?.visibility = View.GONE
}

/**
 * 设置视图不可见但占用空间 (View.INVISIBLE)
 */
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * 设置视图的背景颜色
 *
 * @param context 上下文
 * @param color 颜色资源 ID
 */
fun View?.setBgColor(context: Context?, @ColorRes color: Int) {
    if (this != null && context != null) {
        this.setBackgroundColor(ContextCompat.getColor(context, color))
    }
}

/**
 * 显示视图 (View.VISIBLE)
 */
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun TextView?.setColor(context: Context?, @ColorRes color: Int) {
    if (this != null && context != null) {
        this.setTextColor(ContextCompat.getColor(context, color))
    }
}
