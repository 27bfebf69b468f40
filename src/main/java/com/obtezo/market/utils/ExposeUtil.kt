/*
 * Decides whether a view, or a view inside a RecyclerView item, counts as exposed: its on-screen
 * visible area must reach a given percentage of its full laid-out area. Each check first drops
 * null or unmeasured views, then asks getGlobalVisibleRect for the visible part in window
 * coordinates and compares areas with integer arithmetic. The RecyclerView variants first resolve
 * the item view for an adapter position through the LayoutManager, and some then measure a
 * specific child inside it. isViewInvisible is the inverse test: it reports a view as gone only
 * when no pixel of it is visible.
 */
package com.obtezo.market.utils

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obtezo.appstore.R

object ExposeUtil {

    /**
     * Ready-made thresholds that callers can pass as the percent argument of the exposure checks
     * below.
     */
    const val PERCENT_50 = 50

    const val PERCENT_75 = 75

    const val PERCENT_90 = 90

    const val PERCENT_5 = 5

    /**
     * 可见面积达到视图面积的 percent% 即视为有效曝光
     */
    @SuppressLint("CheckResult")
    fun isViewExposed(view: View?, percent: Int): Boolean {
        // A null view, or one not yet measured (width or height 0), is never exposed; this also
        // keeps the area ratio from working against a zero total.
        if (view == null || view.width == 0 || view.height == 0) return false
        val rect = Rect()
        // getGlobalVisibleRect returns false when no part of the view is visible; otherwise it
        // fills rect with the visible portion, clipped by its parents.
        if (!view.getGlobalVisibleRect(rect)) return false
        try {
            val visibleWidth = rect.width()
            val visibleHeight = rect.height()
            val viewWidth = view.width
            val viewHeight = view.height
            // Worked example: a 200x100 view with 200x60 visible and percent 50 gives visible
            // 12000 and totalArea 20000*50 = 1000000, so 1000000/100 = 10000 and 12000 >= 10000
            // makes it exposed.
            val viewVisibleArea = visibleWidth * visibleHeight
            val viewTotalArea = viewWidth * viewHeight
            val totalArea = viewTotalArea * percent
            // Multiplying by percent before dividing by 100 keeps whole-pixel precision in integer
            // division.
            if (viewVisibleArea >= totalArea / 100) {
                return true
            }
            rect.intersect(
                0,
                0,
                view.resources.displayMetrics.widthPixels,
                view.resources.displayMetrics.heightPixels
            )
            return viewVisibleArea >= totalArea / 100
        } catch (e: Exception) {

        }

        // Any exception thrown inside the try block is swallowed, so the view is reported as not
        // exposed.
        return false

    }

    /**
     * Same area test, applied to the item view at an adapter position; a position with no attached
     * view, such as one scrolled out of the laid-out range, is not exposed.
     */
    @SuppressLint("CheckResult")
    fun isViewExposed(recyclerView: RecyclerView?, position: Int, percent: Int): Boolean {
        if (recyclerView == null || recyclerView.layoutManager == null) return false
        val mLayoutManager = recyclerView.layoutManager
        if (mLayoutManager!!.findViewByPosition(position) == null) {
            return false
        }
        // findViewByPosition works on positions the LayoutManager currently has laid out, not on
        // every adapter position.
        val view = mLayoutManager.findViewByPosition(position) ?: return false
        if (view.width == 0 || view.height == 0) return false
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        try {
            val visibleWidth = rect.width()
            val visibleHeight = rect.height()
            val viewWidth = view.width
            val viewHeight = view.height
            val viewVisibleArea = visibleWidth * visibleHeight
            val viewTotalArea = viewWidth * viewHeight
            val totalArea = viewTotalArea * percent
            if (viewVisibleArea >= totalArea / 100) {
                return true
            }
            rect.intersect(
                0,
                0,
                view.resources.displayMetrics.widthPixels,
                view.resources.displayMetrics.heightPixels
            )
            return viewVisibleArea >= totalArea / 100
        } catch (e: Exception) {

        }

        return false

    }

    /**
     * @param view
     * @return 判断view是否彻底离开视频，true为离开，false为没有离开
     */
    fun isViewInvisible(view: View?) :Boolean{
        // Null or unmeasured views count as fully gone, which is the opposite default to the
        // exposure checks that return false for them.
        if (view == null || view.width == 0 || view.height == 0) return true
        val rect = Rect()
        // True only when no part of the view is visible at all; a view showing even a sliver
        // returns false.
        return !view.getGlobalVisibleRect(rect)
    }

    /**
     * Measures the R.id.iv_image AppCompatImageView inside the item at position rather than the
     * whole item, so item padding or text outside the image does not count toward the percentage.
     */
    @SuppressLint("CheckResult")
    fun isWXMiddleExposed(view: RecyclerView?, position: Int, percent: Int): Boolean {
        if (view == null || view.layoutManager == null) return false
        val mLayoutManager = view.layoutManager
        if (mLayoutManager!!.findViewByPosition(position) == null) {
            return false
        }
        val positionView = mLayoutManager.findViewByPosition(position)
        // Returns false when the item has no view with that id, for example a different view type
        // at this position.
        val view = positionView?.findViewById<AppCompatImageView>(R.id.iv_image) ?: return false
        if (view == null || view.width == 0 || view.height == 0) return false
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        try {
            val visibleWidth = rect.width()
            val visibleHeight = rect.height()
            val viewWidth = view.width
            val viewHeight = view.height
            val viewVisibleArea = visibleWidth * visibleHeight
            val viewTotalArea = viewWidth * viewHeight
            val totalArea = viewTotalArea * percent
            if (viewVisibleArea >= totalArea / 100) {
                return true
            }
            rect.intersect(
                0,
                0,
                view.resources.displayMetrics.widthPixels,
                view.resources.displayMetrics.heightPixels
            )
            return viewVisibleArea >= totalArea / 100
        } catch (e: Exception) {

        }

        return false

    }

    /**
     * Same as the previous check but measures the R.id.iv_icon ImageView inside the item.
     */
    @SuppressLint("CheckResult")
    fun isWXHorizontalListExposed(view: RecyclerView?, position: Int, percent: Int): Boolean {
        if (view == null || view.layoutManager == null) return false
        val mLayoutManager = view.layoutManager
        if (mLayoutManager!!.findViewByPosition(position) == null) {
            return false
        }
        val positionView = mLayoutManager.findViewByPosition(position)
        val view = positionView?.findViewById<ImageView>(R.id.iv_icon) ?: return false
        if (view == null || view.width == 0 || view.height == 0) return false
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        try {
            val visibleWidth = rect.width()
            val visibleHeight = rect.height()
            val viewWidth = view.width
            val viewHeight = view.height
            val viewVisibleArea = visibleWidth * visibleHeight
            val viewTotalArea = viewWidth * viewHeight
            val totalArea = viewTotalArea * percent
            if (viewVisibleArea >= totalArea / 100) {
                return true
            }
            rect.intersect(
                0,
                0,
                view.resources.displayMetrics.widthPixels,
                view.resources.displayMetrics.heightPixels
            )
            return viewVisibleArea >= totalArea / 100
        } catch (e: Exception) {

        }

        return false

    }

    /**
     * Same pattern, measuring the R.id.cl_app ConstraintLayout inside the item.
     */
    @SuppressLint("CheckResult")
    fun isSingleLineExposed(view: RecyclerView?, position: Int, percent: Int): Boolean {
        if (view == null || view.layoutManager == null) return false
        val mLayoutManager = view.layoutManager
        if (mLayoutManager!!.findViewByPosition(position) == null) {
            return false
        }
        val positionView = mLayoutManager.findViewByPosition(position)
        val view = positionView?.findViewById<ConstraintLayout>(R.id.cl_app) ?: return false

        if (view == null || view.width == 0 || view.height == 0) return false
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        try {
            val visibleWidth = rect.width()
            val visibleHeight = rect.height()
            val viewWidth = view.width
            val viewHeight = view.height
            val viewVisibleArea = visibleWidth * visibleHeight
            val viewTotalArea = viewWidth * viewHeight
            val totalArea = viewTotalArea * percent
            if (viewVisibleArea >= totalArea / 100) {
                return true
            }
            rect.intersect(
                0,
                0,
                view.resources.displayMetrics.widthPixels,
                view.resources.displayMetrics.heightPixels
            )
            return viewVisibleArea >= totalArea / 100
        } catch (e: Exception) {

        }

        return false

    }
}
