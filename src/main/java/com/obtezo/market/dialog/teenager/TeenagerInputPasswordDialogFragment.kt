/*
 * Wraps TeenagerInputPasswordDialog in a dialog fragment. onCreateDialog builds that dialog with
 * the download flag from the arguments and hands it any listeners the Builder set. The fragment
 * adds no layout and no view logic of its own; all input handling lives in the wrapped dialog.
 */
package com.obtezo.market.dialog.teenager

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogTeenagerInputPasswordBinding
import com.obtezo.market.listener.OnPasswordCheckListener
import com.obtezo.market.listener.OnYesOrNoListener

/**
 * The teenager password dialog (TeenagerInputPasswordDialog) as a dialog fragment, for screens that
 * keep it across recreation. setDownload(true) only checks the password; false asks the server to
 * switch teenager mode off.
 */
class TeenagerInputPasswordDialogFragment : BaseVBDialogFragment<DialogTeenagerInputPasswordBinding>() {

    private var passwordCheckListener: OnPasswordCheckListener? = null
    private var yesOrNoListener: OnYesOrNoListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The flag is read from the arguments, which the framework keeps with the fragment. A
        // missing Bundle or key means false, the turn-off flow.
        val isDownload = arguments?.getBoolean(ARG_DOWNLOAD) ?: false
        val dialog = TeenagerInputPasswordDialog(requireActivity(), isDownload)
        // The listeners are plain fields set by the Builder; a null one is simply not set on the
        // dialog.
        passwordCheckListener?.let { dialog.setOnPasswordCheckListener(it) }
        yesOrNoListener?.let { dialog.setOnYesOrNoListener(it) }
        // Set on the fragment, which applies it to the dialog, so back presses and outside taps do
        // not close it.
        isCancelable = false
        return dialog
    }

    // The dialog shows its own view, so the fragment adds none.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun initView() {}

    override fun initData() {}

    class Builder {
        private var download = false
        private var passwordCheckListener: OnPasswordCheckListener? = null
        private var yesOrNoListener: OnYesOrNoListener? = null

        fun setDownload(download: Boolean): Builder {
            this.download = download
            return this
        }

        fun setOnPasswordCheckListener(listener: OnPasswordCheckListener?): Builder {
            passwordCheckListener = listener
            return this
        }

        fun setOnYesOrNoListener(listener: OnYesOrNoListener?): Builder {
            yesOrNoListener = listener
            return this
        }

        /**
         * Makes a fresh fragment on each call, putting the flag in the arguments and copying both
         * listeners into fields.
         */
        fun build(): TeenagerInputPasswordDialogFragment {
            val fragment = TeenagerInputPasswordDialogFragment()
            fragment.arguments = Bundle().apply { putBoolean(ARG_DOWNLOAD, download) }
            fragment.passwordCheckListener = passwordCheckListener
            fragment.yesOrNoListener = yesOrNoListener
            return fragment
        }
    }

    companion object {
        val TAG: String = TeenagerInputPasswordDialogFragment::class.java.simpleName
        private const val ARG_DOWNLOAD = "is_download"
    }
}
