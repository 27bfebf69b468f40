/*
 * Shows a one-off explanation dialog with two exits. Each exit calls the optional
 * OnYesOrNoListener and then closes with dismissAllowingStateLoss, which closes even after the
 * host has saved its state, instead of throwing.
 */
package com.obtezo.market.dialog.common

import android.view.Gravity
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogDiscountGameDescBinding
import com.obtezo.market.listener.OnYesOrNoListener

/**
 * Explains the discount-game block once: "experience" answers yes, the close button no; both
 * close the dialog.
 */
class DiscountGameDescDialogFragment : BaseVBDialogFragment<DialogDiscountGameDescBinding>() {

    /**
     * Set only through the Builder and kept in a plain field; when it is null, the clicks just
     * close the dialog.
     */
    private var yesOrNoListener: OnYesOrNoListener? = null

    public override fun initView() {
        binding.ivClose.debounceClick {
            yesOrNoListener?.clickNo()
            dismissAllowingStateLoss()
        }
        binding.vExperience.debounceClick {
            yesOrNoListener?.clickYes()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Nothing to load; all wiring happens in initView.
     */
    public override fun initData() {
    }

    override fun getGravity(): Int = Gravity.CENTER

    /**
     * Holds the listener until build, so one Builder can make several dialogs that share it.
     */
    class Builder {
        private var mYesOrNoListener: OnYesOrNoListener? = null

        fun setOnYesOrNoListener(yesOrNoListener: OnYesOrNoListener?): Builder {
            mYesOrNoListener = yesOrNoListener
            return this
        }

        fun build(): DiscountGameDescDialogFragment {
            val dialogFragment = DiscountGameDescDialogFragment()
            dialogFragment.yesOrNoListener = mYesOrNoListener
            return dialogFragment
        }
    }

    companion object {
        val TAG: String = DiscountGameDescDialogFragment::class.java.simpleName
    }
}
