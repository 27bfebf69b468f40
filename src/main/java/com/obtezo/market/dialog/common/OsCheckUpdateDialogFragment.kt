/*
 * Shows a fixed-text system update prompt and reports which of its two buttons was pressed, or a
 * close without a choice. The clicked flag, set before dismiss, keeps onDialogDismiss from
 * following a button press.
 */
package com.obtezo.market.dialog.common

import android.content.DialogInterface
import android.view.Gravity
import com.obtezo.appstore.R
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogOsCheckUpdateBinding

/**
 * Tells a Coolpad phone's user that a newer system is out: the top button checks for the system update,
 * the bottom one passes; closing the dialog otherwise reports [DialogListener.onDialogDismiss].
 */
class OsCheckUpdateDialogFragment : BaseVBDialogFragment<DialogOsCheckUpdateBinding>() {

    interface DialogListener {
        fun onTopClick()
        fun onBottomClick()
        fun onDialogDismiss()
    }

    private var listener: DialogListener? = null
    /**
     * Becomes true once either button is tapped, so onDismiss can tell a choice from a back press
     * or an outside tap.
     */
    private var clicked = false

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        binding.tvContent.setText(R.string.zy_os_check_update_content)
        binding.tvCheckUpdate.setText(R.string.zy_os_check_update_now)
        binding.tvBesides.setText(R.string.zy_os_check_update_later)
    }

    override fun initData() {
        binding.tvCheckUpdate.setOnClickListener {
            clicked = true
            dismiss()
            listener?.onTopClick()
        }
        binding.tvBesides.setOnClickListener {
            clicked = true
            dismiss()
            listener?.onBottomClick()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!clicked) {
            listener?.onDialogDismiss()
        }
    }

    /**
     * Creates the fragment up front and sets its listener directly, so build hands out that same
     * instance.
     */
    class Builder {
        private val fragment = OsCheckUpdateDialogFragment()

        fun setOnClickListener(listener: DialogListener?) = apply { fragment.listener = listener }
        fun build(): OsCheckUpdateDialogFragment = fragment
    }
}
