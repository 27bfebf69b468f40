/*
 * Serves as a base Activity that inflates its content from the ViewBinding class given as the type
 * argument and runs a fixed setup order in onCreate. That order is theme and orientation, then
 * status bar colors, then super.onCreate, then initIntent. Only when initIntent returns true does
 * it inflate the binding by reflection, set it as content and call initView, initListener and
 * initData in that order. Each lifecycle callback is wrapped in launch and page timing calls to
 * the two tracing libraries.
 */
package com.obtezo.market.base.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.common.util.AppUtils
import com.obtezo.market.utils.ImmersionBarUtil
import com.obtezo.market.utils.NightModeUtil
import me.jessyan.autosize.AutoSizeConfig
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

/**
 * 封装 ViewBinding 的 Activity 基类，提供常用的生命周期回调和 ViewBinding 初始化支持
 *
 * @param VB ViewBinding 类型
 */
abstract class BaseVBActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Holds the runtime class's canonical name, so logs name the concrete subclass; it is null for
     * classes without one, such as anonymous classes, and subclasses may reassign it.
     */
    var TAG = javaClass.canonicalName                                  // 当前类名

    /**
     * Set at construction, before onCreate runs; e.g. built at 1000 ms with onCreate ending at
     * 1250 ms, the log shows 250.
     */
    private val setViewTime: Long = System.currentTimeMillis()         // 记录 Activity 创建时间

    lateinit var binding: VB                                           // ViewBinding 成员变量
        /**
         * Only this class and subclasses may assign it; reading it before initViewBinding
         * succeeds, or after initIntent returned false, throws
         * UninitializedPropertyAccessException.
         */
        protected set

    protected lateinit var mInflater: LayoutInflater                   // 布局填充器
    protected lateinit var mContentView: View                          // 根布局视图

    /**
     * 初始化 ViewBinding，通过反射获取 VB 的 inflate 方法
     * @return 根视图
     */
    private fun initViewBinding(): View {
        // Reads VB from the direct superclass, so the concrete activity must itself extend
        // BaseVBActivity<SomeBinding>; for a deeper subclass the superclass is not parameterized
        // and this cast throws outside the try, reaching the catch in onCreate.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val aClass = type as Class<*>
        try {
            val inflate: Method = aClass.getDeclaredMethod(
                "inflate", LayoutInflater::class.java
            )
            // Calls the generated static inflate(LayoutInflater) with a null receiver, using the
            // Activity's own layoutInflater rather than mInflater.
            binding = inflate.invoke(null, layoutInflater) as VB
        } catch (e: Throwable) {
            MarketLog.errorWithTag(TAG, "initViewBinding: $e")
            // Rethrown wrapped, so the catch in onCreate logs it and skips initView, initListener
            // and initData.
            throw RuntimeException("Failed to initialize ViewBinding", e)
        }
        return binding.root
    }

    /**
     * 沉浸式状态栏的一些适配
     */
    private fun setFullscreenWindow() {
        // Any Throwable raised while changing window flags is caught and dropped, so onCreate
        // continues with whatever flags were already applied.
        try {
            // LAYOUT_FULLSCREEN lets content draw beneath the status bar, and LAYOUT_STABLE keeps
            // the insets given to the layout fixed as system bars show or hide.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                if (NightModeUtil.isDarkMode()) {
                    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                } else {
                    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                }
                window.statusBarColor = Color.TRANSPARENT;
            }
            else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.parseColor("#00000000")
            }

        } catch (e: Throwable) {

        }
    }

    /**
     * 是否使用灰色背景，默认不使用，子类可重写
     *
     * @return 是否为灰色背景
     */
    open fun isGrayBackground(): Boolean = false

    enum class StatusBarStyle {
        STATUS_BAR_NONE,
        STATUS_BAR_FLOAT,                         // 全屏沉浸，背景从状态栏开始（沉浸式）
        STATUS_BAR_ABOVE                          // 背景从状态栏以下开始（默认）
    }

    /**
     * 获取状态栏和导航栏样式（默认为 STATUS_BAR_ABOVE），子类可重写以实现沉浸式效果
     *
     * @return 样式枚举
     */
    open fun getStatusBarStyle() = StatusBarStyle.STATUS_BAR_ABOVE

    /**
     * 设置状态栏和导航栏颜色样式
     */
    open fun initStatusNavigationBar() {
        // Follows the same isGrayBackground choice as initTheme.
        val color = if (isGrayBackground()) R.color.zy_window_background_color
        else com.fenvezo.sdk.union.R.color.white
        // Every style sets the status bar color; only STATUS_BAR_FLOAT also makes the window draw
        // under the bar.
        when (getStatusBarStyle()) {
            StatusBarStyle.STATUS_BAR_NONE -> ImmersionBarUtil.setStatusBar(this, color)
            StatusBarStyle.STATUS_BAR_FLOAT -> {
                ImmersionBarUtil.setStatusBar(this, color)
                setFullscreenWindow()               // 全屏沉浸
            }
            else -> ImmersionBarUtil.setStatusBar(this, color)
        }
    }

    /**
     * 初始化主题样式
     */
    open fun initTheme() {
        // 设置主题，普通或灰色背景
        if (isGrayBackground()) setTheme(R.style.zy_style_activity_base_gray)
        else setTheme(R.style.zy_style_activity_base)

        // 根据设备类型设置屏幕方向和 AutoSize 功能
        if (!AppUtils.isPadApp()) {
            // 手机 APP 不用横屏
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            // Pad 横竖屏都支持且去掉 autosize 自适应
            AutoSizeConfig.getInstance().stop(this)
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * Activity 创建入口
     * @param savedInstanceState Bundle 对象
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 埋点，友盟冷启动和页面计时
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)

        // Theme and window setup run before super.onCreate, since setTheme has to take effect
        // before any views are created.
        initTheme()                                      // 初始化应用主题
        initStatusNavigationBar()                        // 初始化状态栏可导航栏
        super.onCreate(savedInstanceState)

        // Returning false finishes the activity before inflation, so binding and mContentView stay
        // uninitialized and only the page trace is closed.
        if (!initIntent()) {                             // 获取传递的数据
            finish()
            PageManger.onTracePageEnd(this, "onCreate", true)
            return
        }
        val inflater = LayoutInflater.from(this)
        mInflater = inflater

        // An Exception from inflation or any of the three hooks is logged and swallowed; the
        // remaining hooks are skipped and the activity stays open, possibly without content.
        try {
            // 初始化 ViewBinding 和视图
            mContentView = initViewBinding()
            setContentView(mContentView)
            initView()                                   // 初始化视图
            initListener()                               // 事件监听
            initData()                                   // 初始化数据
        } catch (e: Exception) {
            MarketLog.errorWithTag(TAG, "Error in onCreate: $e")
        }
        // Measures from construction to here, covering theme, intent handling, inflation and the
        // init hooks.
        Log.d(TAG, "base activity oncreate run time is ${System.currentTimeMillis() - setViewTime} =================> ")
        PageManger.onTracePageEnd(this, "onCreate", true) ///友盟统计
    }

    /**
     * 获取数据，子类可重写。需要放置到 setContentView 之前执行
     *
     * @return 返回 false 时结束当前 Activity
     */
    open fun initIntent() = true

    /**
     * 初始化数据，子类可重写，在 onCreate 方法中调用
     */
    open fun initData() {
    }

    /**
     * 初始化控件，子类可重写，在 onCreate 方法中调用
     */
    open fun initView() {
    }

    /**
     * 事件监听，子类可重写，在 onCreate 方法中调用
     */
    open fun initListener() {
    }
    //------------------------------------------------------------------冷启动时间统计
    override fun onStart() {
        // The page begin and end calls bracket super, so the timing covers the framework's own
        // work in each callback.
        LaunchManager.onTracePage(this, "page_onStart", true)      // 埋点，冷启动时间
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)        // 页面耗时统计
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)         // 页面耗时统计
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)       // 埋点，冷启动时间
        super.onStop()
    }

}
