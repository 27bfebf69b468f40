/*
 * Applies preset status-bar and navigation-bar looks to an Activity through the ImmersionBar
 * builder. Each preset starts from ImmersionBar.with, chains colors, dark-font or dark-icon flags,
 * or hide flags, and takes effect only at the closing init call. Most presets first return early
 * when isActivityNoOk rejects the activity. The two setStatusBar overloads let the caller supply
 * colors, with the shorter one swapping to black bars in dark mode, while the longer one maps two
 * visibility flags onto a BarHide mode.
 */
package com.obtezo.market.utils

import android.app.Activity
import androidx.annotation.ColorRes
import com.fenvezo.sdk.union.R
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.obtezo.market.base.extension.isActivityNoOk

/**
 * 沉浸式的工具类
 */
object ImmersionBarUtil {
    /**
     * Clears whatever bar config was applied to this activity and re-applies the empty state;
     * unlike the other presets it takes a non-null Activity and does not run the isActivityNoOk
     * check.
     */
    fun reset(activity: Activity) {
        ImmersionBar.with(activity)
            .reset()
            .init()
    }

    fun transparentStatusBar(activity: Activity?) {
        if (isActivityNoOk(activity)) return
        // The !! runs only after isActivityNoOk has let activity through. white and black here
        // resolve from the imported com.fenvezo.sdk.union.R, not the app's resource class.
        ImmersionBar.with(activity!!)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    /**
     * Like the one-argument version, but flag picks dark or light status-bar text; the navigation
     * bar stays white with dark icons.
     */
    fun transparentStatusBar(activity: Activity?, flag: Boolean) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .transparentStatusBar()
            .statusBarDarkFont(flag)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    /**
     * Black navigation bar with light icons (dark icon false); status bar transparent with flag
     * choosing dark text.
     */
    fun transparentStatusBarBlackNavigationBar(activity: Activity?, flag: Boolean) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .transparentStatusBar()
            .statusBarDarkFont(flag)
            .navigationBarColor(R.color.black)
            .navigationBarDarkIcon(false)
            .init()
    }

    /**
     * Both bars are transparent, and the single flag sets both the status text and the navigation
     * icons dark or light together.
     */
    fun transparentBar(activity: Activity?, flag: Boolean) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .transparentStatusBar()
            .statusBarDarkFont(flag)
            .transparentNavigationBar()
            .navigationBarDarkIcon(flag)
            .init()
    }

    fun whiteStatusBar(activity: Activity?) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    /**
     * The status-bar color comes from the app's own com.obtezo.appstore R, while the navigation
     * color comes from the imported R.
     */
    fun noWhiteStatusBar(activity: Activity?) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .statusBarColor(com.obtezo.appstore.R.color.zy_window_background_color)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    /**
     * Only the colors are set; this chain leaves font and icon darkness unset.
     */
    fun blackBar(activity: Activity?) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.black)
            .init()
    }

    fun hideStatusBarBlackNavigationBar(activity: Activity?) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .navigationBarColor(R.color.black)
            .init()
    }

    fun hideStatusBarWhiteNavigationBar(activity: Activity?) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    /**
     * FLAG_HIDE_BAR hides both the status and the navigation bar.
     */
    fun hideStatusBarAndNavigationBar(activity: Activity?) {
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity!!)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    /**
     * 注意statusBarColor和statusBarColorDarkFont的配置,要保持一致
     */
    fun setStatusBar(
        activity: Activity,
        @ColorRes statusBarColor: Int,
        statusBarDarkFont: Boolean = !NightModeUtil.isDarkMode()
    ) {
        // In dark mode both bars become black regardless of statusBarColor; the default for
        // statusBarDarkFont is computed per call, so in light mode it is dark text on the given
        // color.
        if (isActivityNoOk(activity)) return
        ImmersionBar.with(activity)
            .statusBarColor(if (NightModeUtil.isDarkMode()) R.color.black else statusBarColor)
            .statusBarDarkFont(statusBarDarkFont)
            .navigationBarColor(if (NightModeUtil.isDarkMode()) R.color.black else statusBarColor)
            .navigationBarDarkIcon(statusBarDarkFont)
            .init()
    }

    /**
     * 含参数的状态栏设置
     * @param activity 当前的Activity
     * @param isDarkMode 是否深色模式
     * @param isTopBarShow 页面是否显示顶部状态栏文字颜色
     * @param statusBarColor 状态栏背景色
     * @param isStatusBarFontColorDark 状态栏文字是否深色
     * @param isBottomBarShow 页面是否显示底部导航栏文字颜色
     * @param navigationBarColor 底部导航栏背景色
     * @param isNavigationBarColorDark 底部导航栏文字是否深色
     */
    fun setStatusBar(
        activity: Activity,
        isDarkMode: Boolean,
        isTopBarShow: Boolean,
        @ColorRes statusBarColor: Int,
        isStatusBarFontColorDark: Boolean,
        isBottomBarShow: Boolean,
        @ColorRes navigationBarColor: Int,
        isNavigationBarColorDark: Boolean
    ) {
        // This overload has no isActivityNoOk check; auto dark-mode handling is switched on only
        // when isDarkMode is false.
        val immersionBar = ImmersionBar.with(activity)
            .autoDarkModeEnable(!isDarkMode)

        // Branch order matters: both flags false must be caught first, e.g. top false and bottom
        // true hides only the status bar, and both true shows both bars.
        when {
            !isTopBarShow && !isBottomBarShow -> immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
            !isTopBarShow -> immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            !isBottomBarShow -> immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            else -> immersionBar.hideBar(BarHide.FLAG_SHOW_BAR)
        }
        // Colors and font flags are set even on a hidden bar, so they are already in place if the
        // bar is later shown again.
        immersionBar.statusBarColor(statusBarColor)
        immersionBar.navigationBarColor(navigationBarColor)
        immersionBar.statusBarDarkFont(isStatusBarFontColorDark)
        immersionBar.navigationBarDarkIcon(isNavigationBarColorDark)
        immersionBar.init()
    }
}
