/*
 * Holds display options that a Builder writes straight into a new fragment before it is shown.
 * initView turns those options into visibility, text and gravity, and initData wires the click
 * handlers. All options live in plain fields, not in the arguments Bundle.
 */
package com.obtezo.market.dialog.common

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogCommonBinding

/**
 * The market's common dialog: an optional title, a content text and either two buttons (left/right) or one
 * single button, built with [Builder]. Each button reports to the [DialogListener] and closes the dialog,
 * except the right one when `setRightDismiss(false)` is given; every close is reported as onDialogDismiss.
 */
class CommonDialogFragment : BaseVBDialogFragment<DialogCommonBinding>() {

    interface DialogListener {
        fun onSingleClick() {}
        fun onLeftClick() {}
        fun onRightClick() {}
        fun onDialogDismiss() {}
    }

    private var title: String? = null
    private var content: CharSequence? = null
    private var leftBtnText: String? = null
    private var rightBtnText: String? = null
    private var singleBtnText: String? = null
    private var isCancelableDialog = true
    private var isCancelOnTouchOutside = true
    private var isRightDismiss = true
    private var isClickContainer = false
    private var isContentCenter = false
    private var isShowClose = false
    private var listener: DialogListener? = null

    override fun getGravity(): Int = Gravity.CENTER

    override fun cancelable() = isCancelableDialog

    override fun canceledOnTouchOutside() = isCancelOnTouchOutside

    override fun initView() {
        binding.tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvTitle.text = title
        binding.tvContent.text = content
        binding.tvContent.gravity = if (isContentCenter) Gravity.CENTER else Gravity.START
        binding.ivClose.visibility = if (isShowClose) View.VISIBLE else View.GONE
        val bottom = binding.layoutDialogBottom
        // A non-empty single-button text picks the one-button layout and hides left and right.
        // With singleBtnText null or empty, the left and right buttons show even when their own
        // texts are null.
        val single = !singleBtnText.isNullOrEmpty()
        bottom.tvSingle.visibility = if (single) View.VISIBLE else View.GONE
        bottom.tvLeft.visibility = if (single) View.GONE else View.VISIBLE
        bottom.tvRight.visibility = if (single) View.GONE else View.VISIBLE
        bottom.tvSingle.text = singleBtnText
        bottom.tvLeft.text = leftBtnText
        bottom.tvRight.text = rightBtnText
    }

    override fun initData() {
        val bottom = binding.layoutDialogBottom
        bottom.tvSingle.setOnClickListener {
            dismiss()
            listener?.onSingleClick()
        }
        bottom.tvLeft.setOnClickListener {
            dismiss()
            listener?.onLeftClick()
        }
        bottom.tvRight.setOnClickListener {
            // With setRightDismiss(false) the dialog stays open after onRightClick. The listener
            // must close it, or the user must use the close icon, or back or an outside tap where
            // those are allowed.
            if (isRightDismiss) {
                dismiss()
            }
            listener?.onRightClick()
        }
        binding.ivClose.setOnClickListener { dismiss() }
        // Only with setClickContainer(true): a tap on the window's decor view outside the card
        // calls dismiss directly. That closes the dialog even when setCancelOnTouchOutside(false)
        // was given.
        if (isClickContainer) {
            // The card itself swallows taps so that only the area around it closes the dialog.
            binding.container.setOnClickListener { }
            dialog?.window?.decorView?.setOnClickListener { dismiss() }
        }
    }

    /**
     * Runs on every close path: a button, the close icon, back, an outside tap or a decor tap. A
     * listener that handles both a click and onDialogDismiss therefore sees two calls for one
     * button press.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDialogDismiss()
    }

    /**
     * Each setter writes into the one fragment this Builder created, so build returns the same
     * instance every time; use one Builder per dialog.
     */
    class Builder {
        private val fragment = CommonDialogFragment()

        fun setTitle(title: String?) = apply { fragment.title = title }
        fun setContent(content: CharSequence?) = apply { fragment.content = content }
        fun setLeftBtnText(text: String?) = apply { fragment.leftBtnText = text }
        fun setRightBtnText(text: String?) = apply { fragment.rightBtnText = text }
        fun setSingleBtnText(text: String?) = apply { fragment.singleBtnText = text }
        fun setCancelable(cancelable: Boolean) = apply { fragment.isCancelableDialog = cancelable }
        fun setCancelOnTouchOutside(cancel: Boolean) = apply { fragment.isCancelOnTouchOutside = cancel }
        fun setRightDismiss(dismiss: Boolean) = apply { fragment.isRightDismiss = dismiss }
        fun setClickContainer(clickContainer: Boolean) = apply { fragment.isClickContainer = clickContainer }
        fun setContentCenter(center: Boolean) = apply { fragment.isContentCenter = center }
        fun setShowClose(show: Boolean) = apply { fragment.isShowClose = show }
        fun setOnClickListener(listener: DialogListener?) = apply { fragment.listener = listener }
        fun build(): CommonDialogFragment = fragment
    }
}
