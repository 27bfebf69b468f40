/*
 * Forwards tab selection changes from the pager indicator to MainActivity, so a bottom tab redraws
 * its icon, update-count badge and label when it becomes selected or deselected. Enter and leave
 * callbacks fired while scrolling do nothing; only the final selected or deselected state triggers
 * a redraw through loadBottomView.
 */
package com.obtezo.ui.activity.main

import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 底部框架标题事件监听
 */
internal class BottomTabTitleListener(
    private val activity: MainActivity,
    private val tabImg: ImageView,
    private val updateCount: TextView,
    private val tabText: TextView,
) : CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    /**
     * Requires API 23 (M) or higher; the two handlers differ only in the isSelect value passed
     * along with the activity's mMarkerFrameBto, this tab's views and its index.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onSelected(index: Int, totalCount: Int) {
        activity.loadBottomView(activity.mMarkerFrameBto,
            tabImg,
            updateCount,
            tabText,
            index,
            false,
            isSelect = true
        )
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onDeselected(index: Int, totalCount: Int) {
        activity.loadBottomView(activity.mMarkerFrameBto,
            tabImg,
            updateCount,
            tabText,
            index,
            false,
            isSelect = false
        )
    }

}
