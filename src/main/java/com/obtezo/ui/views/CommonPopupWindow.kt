/*
 * A popup that shows one text item with a click listener, placed at screen coordinates worked out
 * from an anchor view. The constructor inflates the layout, sets the text and listener, wraps the
 * content size and makes the window focusable and dismissible by outside touch. Each show measures
 * the content, puts x at the screen width minus content width minus offsetValue, and puts y below
 * the anchor, or above it when there is too little room below. Both values go into the shared
 * windowPos array, which is then passed to showAtLocation with gravityType.
 */
package com.obtezo.ui.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.obtezo.appstore.R
import com.obtezo.market.utils.DimenUtil

class CommonPopupWindow(var context: Context?, var offsetValue: Int, var gravityType: Int, var onSwitchClickListener: View.OnClickListener, var text: String) : PopupWindow() {
    private val popupView:View
    private var windowPos = IntArray(2)

    init {
        popupView= LayoutInflater.from(context).inflate(R.layout.layout_popup_window,null)
        val menuSwitch=popupView.findViewById<TextView>(R.id.menu_switch_full_mode)
        menuSwitch.text = text
        menuSwitch.setOnClickListener(onSwitchClickListener)
        contentView = popupView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        isFocusable = true

    }

    private fun calculatePopWindowPos(anchorView: View, popupContent: View): IntArray {
        val anchorLoc = IntArray(2)
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc)
        val anchorHeight = anchorView.height
        // 获取屏幕的高宽
        val screenHeight = DimenUtil.getHeightInPx()
        val screenWidth = DimenUtil.getWidthInPx()
        // A spec of 0 is UNSPECIFIED with size 0, so the content reports its natural size before
        // it is shown.
        popupContent.measure(0, 0)
        // 测量contentView
        val contentViewHeight = popupContent.measuredHeight
        val contentViewWidth = popupContent.measuredWidth
        // 计算contentView的高宽
        var isNeedReverse: Boolean = screenHeight - anchorLoc[1] - anchorHeight < contentViewHeight
        // Example: screen width 1080, content width 400 and offsetValue 20 give x = 660.
        windowPos[0] = (screenWidth - contentViewWidth) - offsetValue // 控制x
        if (isNeedReverse) {
            // 如果下方空间不足，弹到View上面
            windowPos[1] = anchorLoc[1] - contentViewHeight // 控制y
        } else {
            // 否则，弹到View的下方
            windowPos[1] = anchorLoc[1] + anchorHeight
        }
        // The show methods read windowPos directly and ignore this return value.
        return windowPos
    }

    fun show(anchorView: View) {
        calculatePopWindowPos(anchorView,popupView)
        showAtLocation(
            anchorView,
            gravityType,
            windowPos[0],
            windowPos[1]
        )
    }
    fun show(anchorView: View,offsetValue:Int) {
        // The new offset is kept, so later calls to show(anchorView) use it too.
        this.offsetValue = offsetValue
        calculatePopWindowPos(anchorView,popupView)
        showAtLocation(
            anchorView,
            gravityType,
            windowPos[0],
            windowPos[1]
        )
    }
}
