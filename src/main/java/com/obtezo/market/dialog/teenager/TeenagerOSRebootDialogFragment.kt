/*
 * Reuses the common dialog layout with the title and the left and right buttons hidden, leaving
 * the tip text and one button. Back and outside taps are disabled, so that button is the only way
 * out, and it restarts the app right after dismissing.
 */
package com.obtezo.market.dialog.teenager

import android.view.Gravity
import android.view.View
import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogCommonBinding

/**
 * Shown when the phone's teenager (student) OS mode changed under the running market: the market must
 * start again to apply it, so the only button restarts the app. It cannot be cancelled.
 */
class TeenagerOSRebootDialogFragment : BaseVBDialogFragment<DialogCommonBinding>() {

    companion object {
        val TAG: String = TeenagerOSRebootDialogFragment::class.java.simpleName
    }

    override fun getGravity(): Int = Gravity.CENTER

    override fun cancelable() = false

    override fun canceledOnTouchOutside() = false

    override fun initView() {
        binding.tvTitle.visibility = View.GONE
        // The tip names this app by its label, which AppUtils reads from the context.
        binding.tvContent.text = getString(R.string.zy_teenager_os_reboot_tip, AppUtils.getAppName(requireContext()))
        binding.layoutDialogBottom.tvLeft.visibility = View.GONE
        binding.layoutDialogBottom.tvRight.visibility = View.GONE
        binding.layoutDialogBottom.tvSingle.setText(R.string.zy_teenager_os_reboot)
    }

    override fun initData() {
        binding.layoutDialogBottom.tvSingle.setOnClickListener {
            dismiss()
            AppUtils.restartApp(requireContext())
        }
    }
}
