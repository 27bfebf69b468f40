/*
 * Base activity that inflates a subclass's ViewBinding by reflection, wraps its root in an
 * optional toolbar layout and runs setup in a fixed order. onCreate sets orientation, calls
 * initStatusBarBefore, builds the binding, builds the root through initRootView, sets it as
 * content, calls initStatusBarAfter, optionally wraps the content in a loading and retry manager,
 * sets the title, then runs initView and initData only if initIntent accepts the launch. Toolbar
 * helpers work through topBarBinding, which exists only when topbarStyle is not NONE, so they do
 * nothing otherwise. Lifecycle callbacks are bracketed by page tracing calls.
 */
package com.obtezo.market.base

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.activity.search.SearchActivity
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.visible
import com.obtezo.market.base.loadretry.LoadingAndRetryManager
import com.obtezo.market.base.loadretry.OnLoadAndRetryListener
import com.obtezo.market.databinding.ZyLayoutViewBaseActivityToolbarBinding
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.StatusBarUtil
import com.obtezo.market.utils.ViewUtil
import me.jessyan.autosize.AutoSizeConfig
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import androidx.fragment.app.FragmentActivity

/**
 * 基于ViewBinding的Activity基类
 *
 */
abstract class BaseVBActivity<VB : ViewBinding> : AppCompatActivity(), OnLoadAndRetryListener {
    /**
     * Assigned during onCreate by initViewBinding; because it is lateinit, reading it before then
     * throws.
     */
    lateinit var binding: VB
        protected set
    protected lateinit var mRootView: View
    protected lateinit var mContentView: View
    protected var mLoadAndRetryManager: LoadingAndRetryManager? = null
    private lateinit var mInflater: LayoutInflater
    /**
     * Stays null when topbarStyle is NONE or before initRootView runs, which turns every safe-call
     * toolbar helper into a no-op.
     */
    private var topBarBinding: ZyLayoutViewBaseActivityToolbarBinding? = null
    var TAG = javaClass.canonicalName
    /**
     * Captured when the instance is constructed, so the log at the end of onCreate reports
     * milliseconds from construction to the end of setup.
     */
    private val setViewTime = System.currentTimeMillis()

    private fun initViewBinding(): View {
        // Requires the concrete subclass to extend BaseVBActivity<SomeBinding> directly, because
        // only the direct superclass's first type argument is read and cast to a Class.
        val type = javaClass.genericSuperclass as ParameterizedType
        val aClass = type.actualTypeArguments[0] as Class<*>
        var method: Method? = null
        try {
            // Generated ViewBinding classes expose a static inflate(LayoutInflater), so the method
            // is invoked with a null receiver.
            method = aClass.getDeclaredMethod("inflate", LayoutInflater::class.java)
            binding = method.invoke(null, layoutInflater) as VB
        } catch (e: Throwable) {
            // 反射失败时binding保持未初始化
        }

        return binding.root
    }

    /**
     * 是否是暗色模式 默认为true
     *
     * @return
     */
    open fun isDarkMode(): Boolean {
        return true
    }

    /**
     * TopBar样式
     *
     * NONE - 没有TopBar
     *
     * OVERLAY - 透明的TopBar 悬浮在内容之上
     *
     * TOP - 占用固定位置的TopBar
     */
    enum class TOPBAR_STYLE {
        NONE, OVERLAY, TOP
    }

    /**
     * 如果使用系统自带ToolBar，需要自行管理其与ContentView的关系
     */
    open val topbarStyle: TOPBAR_STYLE
        get() = TOPBAR_STYLE.TOP

    /**
     * 获取Toolbar标题
     */
    open fun getActivityTitle(): String {
        return ""
    }

    /**
     * 启动时传递过来的Intent参数处理
     *
     * @return true 参数正确，false 启动参数不正确，页面直接关闭
     */
    open fun initIntent(): Boolean {
        return true
    }

    open fun initListener() {}
    abstract fun initView()
    abstract fun initData()
    /**
     * By default the icon menu opens the search screen.
     */
    open fun onIconMenuClick(view: View) {
        SearchActivity.start(this)
    }

    open fun onTextMenuClick() {}
    open fun onBackNavBtnClick() {
        try {
            onBackPressed()
        } catch (e: Exception) {
            MarketLog.logError("onBackNavBtnClick error + ${e.message}")
        }
    }

    open fun setActivityTitle(title: String) {
        topBarBinding?.tvTitle?.text = title
    }

    open fun setActivityTitle(@StringRes titleRes: Int) {
        topBarBinding?.tvTitle?.setText(titleRes)
    }

    /**
     * A backIconRes of 0 or less keeps the current icon and only toggles visibility.
     */
    open fun showBackNavBtn(show: Boolean,backIconRes:Int = R.drawable.zy_app_top_bar_back) {
        topBarBinding?.apply {
            if (backIconRes > 0) {
                ivLeft.setImageResource(backIconRes)
            }
            clLeft.visibility = if  (show) View.VISIBLE else View.GONE
        }
    }

    open fun showCloseNavBtn(show: Boolean, iconRes:Int = R.drawable.zy_app_top_bar_close) {
        topBarBinding?.apply {
            if (iconRes > 0) {
                ivClose.setImageResource(iconRes)
            }
            clClose.visibility = if  (show) View.VISIBLE else View.GONE
        }
    }

    open fun onCloseNavBtnClick() {
        finish()
    }

    /**
     * Unlike showTextMenu, this always sets the image, so the resource must be valid.
     */
    open fun showIconMenu(iconRes: Int) {
        topBarBinding?.apply {
            ivRight2.setImageResource(iconRes)
            ivRight2.visible()
        }
    }

    /**
     *
     * @param iconRes Int icon图标
     * @param show Boolean   是否展示
     */
    open fun showIconMenu(show: Boolean, iconRes: Int) {
        topBarBinding?.apply {
            ivRight2.setImageResource(iconRes)
            ivRight2.visibility = if  (show) View.VISIBLE else View.GONE
        }
    }

    open fun  hideIconMenu(){
            topBarBinding?.ivRight2?.gone()
    }

    open fun setIconMenuEnabled(enable: Boolean) {
        topBarBinding?.ivRight2?.isEnabled = enable
    }

    /**
     * Passing 0 keeps whatever text is already shown; showTextMenu(0) only reveals the menu.
     */
    open fun showTextMenu(textRes: Int) {
        topBarBinding?.apply {
            if (textRes > 0) {
                tvRight.setText(textRes)
            }
            tvRight.visible()
        }
    }

    open fun setTextMenuEnable(enable: Boolean) {
        topBarBinding?.apply {
            tvRight.isEnabled = enable
        }
    }

    abstract fun initStatusBarBefore()

    abstract fun initStatusBarAfter()

    override fun customEmptyLayoutId(): Int {
        return 0
    }

    override fun customRetryLayoutId(): Int {
        return 0
    }

    override fun onEmptyViewCreated(emptyView: View) {}
    override fun customEmptyView(): View? {
        return null
    }

    override fun customLoadingLayoutId(): Int {
        return 0
    }

    override fun onLoadingViewCreated(loadingView: View) {}
    override fun customLoadingView(): View? {
        return null
    }

    override fun onRetryViewCreated(retryView: View) {}
    override fun customRetryView(): View? {
        return null
    }

    /**
     * Each of these show methods does nothing unless supportLoadAndRetry returned true during
     * onCreate, since only then is the manager created.
     */
    fun showLoadingView() {
        if (mLoadAndRetryManager != null) mLoadAndRetryManager!!.showLoading()
    }

    fun showEmptyView() {
        if (mLoadAndRetryManager != null) mLoadAndRetryManager!!.showEmpty()
    }

    fun showContentView() {
        if (mLoadAndRetryManager != null) mLoadAndRetryManager!!.showContent()
    }

    fun showRetryView() {
        if (mLoadAndRetryManager != null) mLoadAndRetryManager!!.showRetry()
    }

    open fun supportLoadAndRetry(): Boolean {
        return false
    }

    /**
     * The content view is stored in mContentView before wrapping; with NONE it becomes the root
     * itself.
     */
    protected fun initRootView(contentView: View): View {
        mContentView = contentView
        val rootView: View
        if (topbarStyle != TOPBAR_STYLE.NONE) {
            rootView = RelativeLayout(this)
            rootView.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            val toolbarView: View = mInflater.inflate(
                R.layout.zy_layout_view_base_activity_toolbar, rootView, false
            )
            // The top margin equals the status bar height, so the toolbar sits just below the
            // status bar.
            ViewUtil.setMargins(toolbarView, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
            // Click listeners are attached once here and route to the open callbacks, so
            // subclasses change behaviour by overriding those callbacks.
            topBarBinding = ZyLayoutViewBaseActivityToolbarBinding.bind(toolbarView)
            topBarBinding?.apply {
                clLeft.setOnClickListener { onBackNavBtnClick() }
                clClose.setOnClickListener { onCloseNavBtnClick() }
                ivRight2.setOnClickListener { onIconMenuClick(it) }
                tvRight.setOnClickListener { onTextMenuClick() }
            }
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // Only TOP places the content below the toolbar; with OVERLAY the content fills the
            // whole root and the toolbar floats over it.
            if (topbarStyle == TOPBAR_STYLE.TOP) {
                params.addRule(RelativeLayout.BELOW, toolbarView.id)
            }
            // Content is added first and the toolbar second because RelativeLayout draws children
            // in order, which keeps the toolbar on top.
            rootView.addView(mContentView, params)
            rootView.addView(toolbarView)
        } else {
            rootView = contentView
        }
        return rootView
    }

    fun setTitleMaskAlpha(alpha: Float) {
        topBarBinding?.apply {
            tvTitle.alpha = alpha
            vMask.alpha = alpha
        }
    }

    /**
     * 是否透明toolBar 改变
     *
     * boolean darkMode
     */
    fun setTopBarTransparent(boolean: Boolean) {
        // The parameter is passed on as the status bar dark-mode flag; the container height is
        // also recomputed.
        if (topbarStyle != TOPBAR_STYLE.NONE)
            topBarBinding?.toolbarContainer?.apply {
                StatusBarUtil.setStatusBarDarkMode(this@BaseVBActivity, boolean)
                val params = this.layoutParams
                // Height is the title bar dimension plus the status bar height; for example, 144
                // px plus 72 px gives 216 px, truncated by toInt.
                params.height = (this@BaseVBActivity.resources.getDimension(R.dimen.title_bar_height) + DimenUtil.getStatusBarHeight(this@BaseVBActivity)).toInt()
                this.layoutParams = params
            }

        // Only OVERLAY clears the container background, so a TOP bar keeps its own background.
        if (topbarStyle == TOPBAR_STYLE.OVERLAY) topBarBinding?.toolbarContainer?.setBackgroundColor(Color.TRANSPARENT)
    }

    protected fun setTopBarWithColor(color: Int, darkMode: Boolean) {
        // The mask colour changes only when there is a toolbar, but the status bar colour is
        // applied for every style.
        if (topbarStyle != TOPBAR_STYLE.NONE) topBarBinding?.vMask?.setBackgroundColor(color)
        StatusBarUtil.setStatusBarColor(this, color, Color.TRANSPARENT, darkMode)
    }

    protected open fun isActivityNoOk(activity: FragmentActivity?): Boolean {
        // True when the activity is null, finishing or destroyed.
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    override fun onResume() {
        // Begin and end calls wrap super so the trace covers the framework's own work in each
        // callback.
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        /**
         * 页面可见时埋点
         */
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()

    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        // Phones are locked to portrait; on a pad, auto-size adaptation is stopped for this
        // activity and orientation is left unspecified.
        if (!AppUtils.isPadApp()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            AutoSizeConfig.getInstance().stop(this)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        super.onCreate(savedInstanceState)
        // mInflater must be set before initRootView, which inflates the toolbar with it.
        mInflater = LayoutInflater.from(this)
        initStatusBarBefore()
        val view: View = initViewBinding()
        mRootView = initRootView(view)
        setContentView(mRootView)
        initStatusBarAfter()
        // The manager wraps the binding root rather than mRootView, which keeps the toolbar
        // outside the loading and retry states.
        if (supportLoadAndRetry()) {
            mLoadAndRetryManager = LoadingAndRetryManager()
            mLoadAndRetryManager!!.wrapContentView(view, this)
        }
        // The title is set here because topBarBinding only exists after initRootView.
        if (topbarStyle != TOPBAR_STYLE.NONE) topBarBinding?.tvTitle?.text = getActivityTitle()
        // A rejected launch finishes before initView and initData run, and it still closes the
        // onCreate trace.
        if (!initIntent()) {
            finish()
            PageManger.onTracePageEnd(this, "onCreate", true)
            return
        }
        initView()
        initData()
        MarketLog.errorWithTag(
            TAG, "base activity oncreate run time is ${System.currentTimeMillis() - setViewTime} =================> "
        )
        PageManger.onTracePageEnd(this, "onCreate", true)


    }


}
