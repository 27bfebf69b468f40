/*
 * Handles a back press. When DownloadManager still lists uninstalled downloads, it shows an
 * exit-or-install dialog; otherwise a second press within two seconds exits. The activity is held
 * as a weak reference, so finishActivity can close it later without keeping it alive.
 */
package com.obtezo.market.utils

import androidx.fragment.app.FragmentActivity
import com.obtezo.app.MarketApplication
import com.obtezo.appstore.R
import com.obtezo.common.constant.Constants
import com.obtezo.common.util.ToastUtil
import com.obtezo.common.util.AppUtils.canShowDialog
import com.obtezo.market.dialog.common.CommonDialogFragment
import download.DownloadManager
import java.lang.ref.WeakReference

object MarketExitUtil {
    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private var exitTime: Long = 0
    private var reference: WeakReference<FragmentActivity>? = null
    fun onBackClick(reference: WeakReference<FragmentActivity>?, commonDialog: CommonDialogFragment?, listener: CommonDialogFragment.DialogListener?) {
        // Stored even when null, in which case a later finishActivity does nothing.
        this.reference = reference
        if (reference != null) {
            val activity = reference.get()
            if (!ListUtil.isEmpty(
                    DownloadManager.getInstance()
                        .getUninstalledList(activity?.applicationContext)
                )
            ) {
                showInstallDialog(activity, commonDialog, listener)
            } else {
                showExistToast(activity)
            }
        }
    }

    private fun showExistToast(activity: FragmentActivity?) {
        // Example: a press at 0 ms shows the toast and one at 1500 ms exits, while a second press
        // at 2500 ms toasts again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000L) {
            ToastUtil.showToast(R.string.zy_exit_press_again)
            exitTime = System.currentTimeMillis()
        } else {
            MarketApplication.getInstance().applicationExit()
            activity?.finish()
        }
    }

    private fun showInstallDialog(activity: FragmentActivity?, fragment: CommonDialogFragment?, listener: CommonDialogFragment.DialogListener?) {
        // A repeat within 500 ms, as ClickUtil judges it, returns without showing the dialog
        // again.
        if (ClickUtil.isFastDoubleClick(500)) {
            return
        }
        // A dialog supplied by the caller is used as is; otherwise one is built with exit and
        // install buttons that report to listener.
        val dialog = fragment ?: CommonDialogFragment.Builder()
            .setContent(activity?.getString(R.string.zy_market_exit_not_install_tip))
            .setLeftBtnText(activity?.getString(R.string.zy_dialog_exit))
            .setRightBtnText(activity?.getString(R.string.zy_app_install))
            .setOnClickListener(listener)
            .build()

        if (canShowDialog(activity, dialog, Constants.TAG_UNINSTALL_EXIT)) {
            dialog.show(activity as FragmentActivity, Constants.TAG_UNINSTALL_EXIT)
        }
    }

    fun finishActivity() {
        if (reference?.get() != null) {
            reference!!.get()!!.finish()
        }
    }
}
