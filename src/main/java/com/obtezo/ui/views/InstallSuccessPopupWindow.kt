/*
 * Shows a full-width, non-focusable popup near the bottom of an activity after an app install,
 * with the app's icon, name, an open button and a close button, and removes it after a timeout.
 * The popup field allows only one popup at a time; show sets it and dismiss clears it. show places
 * the window above the system bars, then posts the exposure report and onShow, and schedules
 * dismissal after duration. The open button reports a click and launches the app through its deep
 * link, falling back to the md5 launch; the close button and the timer both go through dismiss,
 * which runs onDismiss.
 */
package com.obtezo.ui.views

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.download.task.DownloadEventInfo
import imageloader.ImageLoader
import com.market.statistics.unify.UnifyReportManager
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.common.util.BracketTextUtils
import com.obtezo.common.util.MarketLog
import com.obtezo.market.utils.CoroutinesUtil
import com.obtezo.market.utils.ResourcesUtil
import com.obtezo.market.view.shape.ShapeTextView

class InstallSuccessPopupWindow(private val activity: Activity) {
    private var popup: PopupWindow? = null
    private fun initView(view: View, info: DownloadEventInfo, onDismiss: () -> Unit) {
        val iconIv = view.findViewById<ImageView>(R.id.iv_icon)
        ImageLoader.getInstance().loadRoundImage(
            activity,
            iconIv,
            info.iconUrl,
            0,
            0,
            ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_8),
            R.drawable.ic_app_logo
        )
        val title = view.findViewById<TextView>(R.id.tv_name)
        val name: String = info.appName
        BracketTextUtils.applyAppName(title, name)
        // The open button does not dismiss the popup. The click report runs on an IO coroutine, so
        // it does not delay the launch.
        view.findViewById<ShapeTextView>(R.id.stv_open).setOnClickListener {

            CoroutinesUtil.launchIO {
                UnifyReportManager.get().reportInstallTip("installTipClick", info.topicId, info.scene)
            }

            // An empty or null deepLink goes straight to launchApp with md5. Otherwise launchApp
            // is used only when openDeepLink returns false.
            if (TextUtils.isEmpty(info.deepLink)) {
                AppUtils.launchApp(view.context.applicationContext, info.md5)
            } else {
                if (!AppUtils.openDeepLink(info.deepLink, view.context.applicationContext)) {
                    AppUtils.launchApp(view.context.applicationContext, info.md5)
                }
            }
        }
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            MarketLog.errorWithTag(TAG, "dismiss by close button")
            dismiss(onDismiss)
        }
    }

    private val TAG = "InstallSuccessPopupWindow"
    fun show(info: DownloadEventInfo, onShow: () -> Unit, onDismiss: () -> Unit, duration: Long = 5 * 1000L) {
        // While a popup is active, a second show is ignored, and that call's onShow and onDismiss
        // never run.
        if (popup != null) {
            MarketLog.errorWithTag(TAG, "still has popup will return")
            return
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_install_success, null)
        this.initView(view, info, onDismiss)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The popup is stored before the
        // insets check so that dismiss can release it there.
        val popup = PopupWindow(view, -1, -2, false)
        this.popup = popup
        popup.isFocusable = false
        popup.isOutsideTouchable = false
        val offset = ResourcesUtil.getDimensionPixelOffset(activity, R.dimen.dp_58)
        // With no insets yet, nothing is shown and the popup is released at once.
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
        if (insets == null) {
            dismiss(onDismiss)
            return
        }
        insets?.let {
            val systemBarInsets = it.getInsets(WindowInsetsCompat.Type.systemBars())
            // The y offset is the bottom system-bar inset plus dp_58. For example, an inset of 48
            // px and an offset of 174 px give 222.
            popup.showAtLocation(activity.window.decorView, 81, 0, systemBarInsets.bottom + offset)
        }
        // Posted, so onShow and the exposure report run after this call returns and the window has
        // been added.
        view.post{
            onShow()
            MarketLog.errorWithTag(TAG,"start expose")
            UnifyReportManager.get().reportInstallTip("installTipShow", info.topicId, info.scene)
        }
        // The identity check means the timer closes only the popup it was started for. If that
        // popup was already closed and a new one shown, the old timer leaves the new one alone.
        // The default duration is 5000 ms.
        view.postDelayed({ if (this.popup === popup) this.dismiss(onDismiss) }, duration)
    }

    fun dismiss(onDismiss: () -> Unit) {
        MarketLog.errorWithTag(TAG,"start dismiss popup")
        // onDismiss runs on every call, even when popup is already null. Clearing popup last lets
        // a later show create a new popup.
        popup?.dismiss()
        onDismiss()
        popup = null
    }
}
