/*
 * Puts a title bar above the activity's content or floats it over the content, depending on
 * getTopBarStyle. initView first runs the parent setup. For ABOVE, it moves the existing content
 * view into a RelativeLayout below a newly inflated toolbar. For FLOAT, it stacks the toolbar over
 * the content in a FrameLayout and makes the toolbar taller by the status bar height. NONE leaves
 * the layout as it is. getTitleBarView stores the toolbar binding in topBarBinding, and every
 * title and menu method below reaches it through safe calls, so those methods do nothing until a
 * toolbar exists. Loading and retry state views are off by default here.
 */
package com.obtezo.market.base.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding

import com.efs.sdk.launch.LaunchManager
import com.umeng.pagesdk.PageManger
import com.obtezo.appstore.R
import com.obtezo.common.util.MarketLog
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.extension.gone
import com.obtezo.market.base.extension.setColor
import com.obtezo.market.base.extension.visible
import com.obtezo.market.databinding.ZyLayoutViewBaseActivityToolbarBinding
import com.obtezo.market.utils.DimenUtil
import com.obtezo.market.utils.ViewUtil

abstract class BaseTitleVBActivity<VB : ViewBinding> : BaseStatesVBActivity<VB>() {


    /**
     * Assigned only in getTitleBarView, so it stays null for TITLE_STYLE_NONE and before initView.
     */
    private var topBarBinding: ZyLayoutViewBaseActivityToolbarBinding? = null

    enum class TitleStyle {
        TITLE_STYLE_NONE,
        TITLE_STYLE_FLOAT,
        TITLE_STYLE_ABOVE
    }


    private var titleStyle: TitleStyle = TitleStyle.TITLE_STYLE_ABOVE


    /**
     * FLOAT gets the floating status bar style to match initViewWhenTitleFloat, which extends the
     * toolbar under the status bar. Other styles use the parent's choice.
     */
    override fun getStatusBarStyle(): BaseVBActivity.StatusBarStyle {
        return if (getTopBarStyle() == TitleStyle.TITLE_STYLE_FLOAT) {
            BaseVBActivity.StatusBarStyle.STATUS_BAR_FLOAT
        } else {
            super.getStatusBarStyle()
        }
    }

    /**
     * 子类可以重写这个状态的获取
     */
    open fun getTopBarStyle(): TitleStyle {
        // This is read by getStatusBarStyle and again by initView, so an override should return
        // the same value each time or the two will disagree.
        return TitleStyle.TITLE_STYLE_ABOVE
    }


    /**
     * Read once, when the toolbar is inflated; to change the title later, call setActivityTitle.
     */
    open fun getActivityTitle():String{
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * super.initView runs before the title layout is built. A subclass that turns this back on
     * therefore has the content wrapped by the state manager before that content is moved under
     * the toolbar.
     */
    override fun supportLoadAndRetry(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        when (getTopBarStyle()) {
            TitleStyle.TITLE_STYLE_ABOVE -> {
                initViewWhenTitleAbove()
            }
            TitleStyle.TITLE_STYLE_FLOAT -> {
                initViewWhenTitleFloat()
            }
            TitleStyle.TITLE_STYLE_NONE -> {
                initViewWhenTitleNone()
            }
        }
    }

    private fun initViewWhenTitleNone(){}

    open fun onIconMenuClick(menuIndex: Int, view: View){}

    open fun onBackNavBtnClick(){
        // Skips onBackPressed on a finishing or destroyed activity. Any exception it throws is
        // logged and swallowed.
        if (!isFinishing && !isDestroyed){
            try {
                onBackPressed()
            } catch (e: Exception) {
                MarketLog.logError("onBackNavBtnClick error + ${e.message}")
            }
        }
    }

    open fun onCloseNavBtnClick(){
        finish()
    }

    open fun onTextMenuClick(){}

    /**
     * 设置标题
     */
    open fun setActivityTitle(title: String) {
        topBarBinding?.tvTitle?.text = title
    }

    open fun setActivityTitle(@StringRes titleRes: Int) {
        topBarBinding?.tvTitle?.setText(titleRes)
    }


    open fun setTextMenuContent(textRes: Int) {
        topBarBinding?.tvRight?.let {
            // Zero or negative ids are ignored and the current text is kept.
            if (textRes > 0) {
                it.setText(textRes)
            }
        }

    }


    open fun setTextMenuContent(content: String?) {
        topBarBinding?.tvRight?.text = content
    }

    open fun setTextMenuSize(size: Float) {
        topBarBinding?.tvRight?.let {
            // The size is in sp; zero or negative sizes are ignored.
            if (size > 0) {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            }
        }

    }

    open fun setTextMenuColor(color: Int) {
        topBarBinding?.tvRight?.let {
            // Only positive values are applied and are passed with this context to the setColor
            // extension. A packed ARGB colour with alpha of 0x80 or more is a negative Int and
            // would be skipped.
            if (color > 0) {
                it.setColor(this, color)
            }
        }
    }

    open fun enableTextMenu(enabled:Boolean){
        topBarBinding?.tvRight?.isEnabled = enabled
    }

    /**
     * Indices 1 and 2 map to ivRight1 and ivRight2, the same numbering onIconMenuClick reports;
     * any other index is ignored.
     */
    open fun enableIconMenu(menuIndex: Int, enabled: Boolean) {
        when (menuIndex) {
            1 -> {
                topBarBinding?.ivRight1?.isEnabled = enabled

            }
            2 -> {
                topBarBinding?.ivRight2?.isEnabled = enabled
            }
        }

    }

    /**
     * A non-positive iconRes keeps the current image. Visibility is set on clLeft, the container
     * that receives the click.
     */
    open fun showBackNavBtn(show: Boolean, @DrawableRes iconRes: Int = R.drawable.ic_back_black) {
        topBarBinding?.ivLeft?.let {
            if (iconRes > 0) {
                it.setImageResource(iconRes)
            }
        }
        topBarBinding?.clLeft?.visibility = if(show) View.VISIBLE else View.GONE
    }

    open fun showCloseNavBtn(show: Boolean, @DrawableRes iconRes: Int = R.drawable.zy_app_top_bar_close) {
        topBarBinding?.ivClose?.let {
            if (iconRes > 0) {
                it.setImageResource(iconRes)
            }
        }
        topBarBinding?.clClose?.visibility = if(show) View.VISIBLE else View.GONE
    }

    /**
     * Hiding leaves the icon unchanged. Showing sets iconRes with no check on its value.
     */
    open fun showIconMenu(menuIndex: Int, @DrawableRes iconRes: Int, show: Boolean = true) {

        when (menuIndex) {
            1 -> {
                if (show) {
                    topBarBinding?.ivRight1?.let {
                        it.setImageResource(iconRes)
                        it.visible()
                    }
                } else {
                    topBarBinding?.ivRight1?.gone()
                }
            }
            2 -> {
                if (show) {
                    topBarBinding?.ivRight2?.let {
                        it.setImageResource(iconRes)
                        it.visible()
                    }
                } else {
                    topBarBinding?.ivRight2?.gone()
                }
            }
        }

    }

    open fun showTextMenu(show: Boolean) {
        topBarBinding?.tvRight?.let {
            if (show) {
                it.visible()
            } else {
                it.gone()
            }
        }
    }


    private fun getTitleBarView(viewGroup: ViewGroup): View {
        // Inflated with attachToRoot false; the caller adds the root to the parent itself.
        val topBarBinding = ZyLayoutViewBaseActivityToolbarBinding.inflate(mInflater, viewGroup, false)
        topBarBinding.tvTitle.text = getActivityTitle()
        topBarBinding.clLeft.debounceClick(listener = {
            onBackNavBtnClick()
        })
        topBarBinding.clClose.debounceClick(listener = {
            onCloseNavBtnClick()
        })
        topBarBinding.ivRight1.debounceClick(listener = {
            onIconMenuClick(1, it)
        })
        topBarBinding.ivRight2.debounceClick(listener = {
            onIconMenuClick(2, it)
        })
        topBarBinding.tvRight.debounceClick(listener = {
            onTextMenuClick()
        })
        // Replaces any earlier binding, so the setters always act on the most recently inflated
        // toolbar.
        this.topBarBinding = topBarBinding
        return topBarBinding.root
    }


    @CallSuper
    private fun initViewWhenTitleAbove() {
        val fullParentLayout = RelativeLayout(this)
        fullParentLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        val toolbarView = getTitleBarView(fullParentLayout)
        fullParentLayout.addView(toolbarView)
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            // Placement depends on the toolbar root having an id. With View.NO_ID there is no
            // anchor and the content is not pushed below it.
            addRule(RelativeLayout.BELOW, toolbarView.id)
        }
        // This takes the first child of the framework content container as the activity's layout,
        // so a content view must already be set. The child has to be removed from its parent
        // before addView, or Android throws IllegalStateException.
        val content = findViewById<View>(android.R.id.content) as ViewGroup
        val contentView = content.getChildAt(0)
        content.removeView(contentView)
        fullParentLayout.addView(contentView, layoutParams)
        topBarBinding?.toolbarContainer?.let {
            // A top margin equal to the status bar height moves the toolbar out from under the
            // status bar.
            ViewUtil.setMargins(it, 0, DimenUtil.getStatusBarHeight(this), 0, 0)
        }
        // The new root replaces the now-empty content container's children.
        setContentView(fullParentLayout)
    }


    @CallSuper
    private fun initViewWhenTitleFloat() {
        val fullParentLayout = FrameLayout(this)
        fullParentLayout.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        val content = findViewById<View>(android.R.id.content) as ViewGroup
        val contentView = content.getChildAt(0)
        content.removeView(contentView)
        val contentLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        fullParentLayout.addView(contentView, contentLayoutParams)
        // The toolbar is added after the content, so it is drawn on top of it.
        fullParentLayout.addView(getTitleBarView(fullParentLayout))
        topBarBinding?.let {
            val container = it.toolbarContainer
            val layoutParams = container.layoutParams
            // For example, a 150px toolbar with a 72px status bar becomes 222px, letting the
            // toolbar extend under the status bar. This assumes a fixed pixel height, because
            // MATCH_PARENT and WRAP_CONTENT are negative constants.
            layoutParams.height += DimenUtil.getStatusBarHeight(this)
            container.layoutParams = layoutParams
            container.requestLayout()
        }
        setContentView(fullParentLayout)
    }
}
