/*
 * Shows a dialog that cannot be cancelled. Its title and body are chosen by an integer tip type,
 * and each occurrence of a fixed phrase in the body becomes a link that opens a web page. The
 * Builder stores the tip type in the arguments bundle and hands the listener straight to the
 * instance. initArgument reads the type back, and initData uses it to pick the strings, build the
 * spans and wire the bottom button. That button only forwards to the listener's clickYes.
 */
package com.obtezo.market.dialog.mine

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obtezo.appstore.R
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.fragment.BaseVBDialogFragment
import com.obtezo.market.databinding.DialogAssociateMemberSwitchTipBinding
import com.obtezo.market.listener.OnYesOrNoListener
import com.obtezo.ui.activity.homeactivity.CommonWebViewActivity

class AssociateMemberSwitchTipDialogFragment :
    BaseVBDialogFragment<DialogAssociateMemberSwitchTipBinding>(),
    View.OnClickListener {
    /**
     * The default 0 is neither ACCOUNT_SWITCH_TIP nor ACCOUNT_LOGOUT_TIP, so without arguments
     * initData falls into the login branch, as it does for 3 or any other value.
     */
    private var tipType = 0
    private var yesOrNoListener: OnYesOrNoListener? = null
    /**
     * Applies the color resource as the TextView's tap highlight. Nothing happens when the
     * fragment has no context or the view is not a TextView.
     */
    private fun avoidHintColor(view: View, color: Int) {
        context?.let {
            if (view is TextView) {
                view.highlightColor = ContextCompat.getColor(it, color)
            }
        }
    }

    /**
     * Starts CommonWebViewActivity with a fixed action key and the given title and URL. The call
     * is skipped when the fragment is detached.
     */
    private fun intent(title: String, url: String) {
        context?.let { ctx ->
            CommonWebViewActivity.start(
                ctx,
                "web_action_market_privacy",
                title,
                url
            )
        }
    }

    /**
     * The key must match the one written by Builder.build. A missing key leaves tipType at 0.
     */
    override fun initArgument(): Boolean {
        arguments?.let { bundle ->
            tipType = bundle.getInt("bundle_tip_type")
        }
        return super.initArgument()
    }

    override fun initData() {
        val contentStr: String
        when (tipType) {
            ACCOUNT_SWITCH_TIP -> {
                binding.tvTitle.setText(R.string.zy_account_switch_title)
                contentStr = getString(R.string.zy_account_switch_content)
            }

            ACCOUNT_LOGOUT_TIP -> {
                binding.tvTitle.setText(R.string.zy_account_logout_title)
                contentStr = getString(R.string.zy_account_logout_content)
            }

            else -> {
                binding.tvTitle.setText(R.string.zy_account_login_title)
                contentStr = getString(R.string.zy_account_login_content)
            }
        }
        // Every match of the phrase gets its own ClickableSpan. For example, with the phrase "X"
        // and content "A X B X", the loop links [2,3) and then [6,7), and the third indexOf
        // returns -1, which ends the loop.
        val span = SpannableString(contentStr)
        val enterInfo = getString(R.string.zy_unified_account_platform_system)
        var startIndex = 0
        do {
            startIndex = contentStr.indexOf(enterInfo, startIndex)
            if (startIndex != -1) {
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Every span opens the same page, titled by a fixed string, with the URL
                        // taken from AppUtils.getMarketUrl(8).
                        intent(
                            getString(R.string.zy_unified_account_platform_system_title),
                            AppUtils.getMarketUrl(8)
                        )
                    }

                    // Draws the link in a fixed blue with no underline and no shadow, replacing
                    // the default link look set by super.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(
                            context!!,
                            R.color.zy_common_color_0B5BFB
                        )
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
                span.setSpan(
                    clickableSpan,
                    startIndex,
                    startIndex + enterInfo.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Moves the search past this match, so the next indexOf cannot find the same
                // position again and overlapping matches are never linked.
                startIndex += enterInfo.length
            }
        } while (startIndex != -1)

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight hides the colored block that would otherwise flash on tap.
        binding.tvContent.also {
            avoidHintColor(it, R.color.transparent)
        }.movementMethod = LinkMovementMethod.getInstance()
        binding.tvContent.text = span
        binding.layoutDialogBottom.tvBottom.setOnClickListener(this)
        binding.layoutDialogBottom.tvBottom.text = getString(R.string.zy_i_see)
    }

    override fun initView() {}

    /**
     * With both overrides returning false, neither an outside touch nor back closes the dialog,
     * which leaves the bottom button as the exit.
     */
    override fun canceledOnTouchOutside(): Boolean {
        return false
    }

    override fun cancelable(): Boolean {
        return false
    }

    /**
     * Only tv_bottom reacts. With no listener set, a tap does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_bottom -> yesOrNoListener?.let {
                it.clickYes()
            }

            else -> {}
        }
    }

    fun setOnYesOrNoListener(yesOrNoListener: OnYesOrNoListener?): AssociateMemberSwitchTipDialogFragment {
        this.yesOrNoListener = yesOrNoListener
        return this
    }

    companion object {
        val TAG: String = AssociateMemberSwitchTipDialogFragment::class.java.simpleName

        /**
         * 账号切换提示
         */
        const val ACCOUNT_SWITCH_TIP = 1

        /**
         * 账号登出提示
         */
        const val ACCOUNT_LOGOUT_TIP = 2

        /**
         * 账号登录提示
         */
        const val ACCOUNT_LOGIN_TIP = 3
    }

    /**
     * The tip type travels in the arguments bundle, while the listener is set on the instance
     * directly and is not part of the arguments.
     */
    class Builder {
        private var mTipType = 0
        private var mYesOrNoListener: OnYesOrNoListener? = null
        fun setTipType(mTipType: Int): Builder {
            this.mTipType = mTipType
            return this
        }

        fun setOnYesOrNoListener(mYesOrNoListener: OnYesOrNoListener?): Builder {
            this.mYesOrNoListener = mYesOrNoListener
            return this
        }

        fun build(): AssociateMemberSwitchTipDialogFragment {
            val fragment = AssociateMemberSwitchTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("bundle_tip_type", mTipType)
            fragment.arguments = bundle
            fragment.setOnYesOrNoListener(mYesOrNoListener)
            return fragment
        }
    }
}
