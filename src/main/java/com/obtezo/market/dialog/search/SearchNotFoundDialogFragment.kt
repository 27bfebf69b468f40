/*
 * Shows a centred, wrap-height dialog with a text field, a clear button and a cancel/confirm pair,
 * and passes the two button taps to an OnYesOrNoListener. The listener is set through Builder or
 * setOnYesOrNoListener before the dialog is shown. initView reads it only when a button is tapped,
 * so it can be replaced later. Callers use et and confirm to read the typed text or restyle the
 * confirm button.
 */
package com.obtezo.market.dialog.search

import android.view.Gravity
import android.widget.EditText

import androidx.appcompat.widget.AppCompatTextView

import com.obtezo.appstore.R
import com.obtezo.market.base.extension.debounceClick
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogSearchNotFoundBinding
import com.obtezo.market.listener.OnYesOrNoListener

class SearchNotFoundDialogFragment : BaseVBDialogFragment<DialogSearchNotFoundBinding>() {

    private var yesOrNoListener: OnYesOrNoListener? = null

    val et: EditText
        get() = binding.et

    val confirm: AppCompatTextView
        get() = binding.layoutDialogBottom.tvRight

    public override fun initView() {
        binding.ivClear.debounceClick { binding.et.setText("") }
        // Cancel calls clickNo and dismisses only when a listener is set; with none, tapping it
        // leaves the dialog open.
        binding.layoutDialogBottom.tvLeft.debounceClick {
            yesOrNoListener?.let {
                it.clickNo()
                dismiss()
            }
        }
        binding.layoutDialogBottom.tvLeft.setText(R.string.zy_cancel)
        // Confirm only calls clickYes and never dismisses, so closing the dialog after a yes is
        // left to the listener.
        binding.layoutDialogBottom.tvRight.debounceClick {
            yesOrNoListener?.let {
                it.clickYes()
            }
        }
        binding.layoutDialogBottom.tvRight.setText(R.string.zy_detail_user_commit)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isHeightWrap(): Boolean {
        return true
    }

    public override fun initData() {
    }

    class Builder {

        private var mYesOrNoListener: OnYesOrNoListener? = null

        fun setOnYesOrNoListener(yesOrNoListener: OnYesOrNoListener?): Builder {
            mYesOrNoListener = yesOrNoListener
            return this
        }

        fun build(): SearchNotFoundDialogFragment {
            val dialogFragment = SearchNotFoundDialogFragment()
            dialogFragment.setOnYesOrNoListener(mYesOrNoListener)
            return dialogFragment
        }
    }

    fun setOnYesOrNoListener(yesOrNoListener: OnYesOrNoListener?): SearchNotFoundDialogFragment {
        this.yesOrNoListener = yesOrNoListener
        return this
    }

    companion object {
        val TAG: String = SearchNotFoundDialogFragment::class.java.simpleName
    }
}
