/*
 * Reads the system display and font settings and reduces each to a -1, 0 or 1 state.
 * displaySizeScaled compares the current density with the initial one from defaultDisplayDensity,
 * textSizeScaled checks the font scale, and isShowZoom combines both.
 */
package com.obtezo.market.utils

import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

/**
 * @Description 屏幕显示相关
 */
object DisplayUtil {
    /**
     * 获取默认显示器的初始密度，失败时返回 -1
     */
    val defaultDisplayDensity: Int
        get() {
            var density = -1
            try {
                // Hidden framework API reached by reflection; any failure is caught and -1 is
                // returned.
                val wmg = Class.forName("android.view.WindowManagerGlobal")
                var getService = wmg.getMethod("getWindowManagerService")
                getService.isAccessible = true
                // getWindowManagerService is static, so the receiver passed to invoke is ignored.
                val wms = getService.invoke(wmg)
                getService = wms.javaClass.getMethod(
                    "getInitialDisplayDensity",
                    Int::class.javaPrimitiveType
                )
                getService.isAccessible = true
                // Display id 0 is the default display.
                density = getService.invoke(wms, 0) as Int
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return density
        }

    /**
     * 获取显示大小设置 1:显示内容放大；0:显示内容正常；-1:显示内容缩小
     */
    val displaySizeScaled: Int
        get() {
            var state = 0
            try {
                val defaultDisplayDensity = defaultDisplayDensity
                // Without the initial density, API 24 and later fall back to
                // DENSITY_DEVICE_STABLE, and older versions to 1.0, which reads as normal.
                val percent: Float = if (defaultDisplayDensity == -1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        (Resources.getSystem().displayMetrics.densityDpi).toFloat() /
                                DisplayMetrics.DENSITY_DEVICE_STABLE
                    } else {
                        1.0f
                    }
                } else {
                    (Resources.getSystem().displayMetrics.densityDpi).toFloat() / defaultDisplayDensity
                }
                // Example: a current 480 dpi over an initial 420 gives about 1.14, so state 1;
                // equal densities give 0.
                if (percent > 1.0) {
                    state = 1
                } else if (percent < 1.0) {
                    state = -1
                }
            } catch (e: Exception) {
            }
            return state
        }

    val screenWidthDp: Int
        get() = Resources.getSystem().configuration.screenWidthDp

    /**
     * 获取系统字体大小   1:系统大字体；0:系统正常字体；-1:系统小字体
     */
    val textSizeScaled: Int
        get() {
            var state = 0
            try {
                // Example: a fontScale of 1.15 gives 1, and 0.85 gives -1.
                val k = Resources.getSystem().configuration.fontScale.toDouble()
                if (k > 1.0) {
                    state = 1
                } else if (k == 1.0) {
                    state = 0
                } else {
                    state = -1
                }
            } catch (e: Exception) {
            }
            return state
        }

    /**
     * Only enlargement counts; reduced text or display size gives false.
     */
    fun isShowZoom(): Boolean {
            val textSize = textSizeScaled
            val displaySize = displaySizeScaled
            return textSize == 1 || displaySize == 1
        }
}
